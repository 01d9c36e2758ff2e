/*
 * Shows a notice for a question type that is not supported, with one button that lets the learner
 * move on. On first use, pressing the button credits the question in PlayProgress as fully
 * correct; every press then reports code 1006 to the DataCallback. execute() reapplies the tip's
 * text size.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.playv5.listener.DataCallback;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.progress.PlayProgress;

/**
 * <p>
 * 暂不支持题型
 * <p>
 */
@SuppressLint("ViewConstructor")
public class QuestionNoSupportView extends LinearLayout implements TaskCallback {

    private DataCallback listener;

    private TextView tipsView = null;
    private Button submitButton = null;
    private String questionId = null;
    private String answer;

    public QuestionNoSupportView(Context ctx, QuestionElementInfo questionInfo, DataCallback callback) {
        super(ctx);
        this.listener = callback;
        bindQuestion(questionInfo);
    }

    /**
     * Acts only when there is a question id and no stored answer, so repeated presses add the 100
     * score and the correct count once; the configured answer is stored as the learner's.
     */
    private void submitAnswer(){
        if(!TextUtils.isEmpty(questionId)){
            String answer = PlayProgress.getInstance().getAnswer(questionId);
            if (answer == null) { // 首次做题
                PlayProgress.getInstance().addScore(100);
                PlayProgress.getInstance().incrementCorrectCount();
                PlayProgress.getInstance().skipFirstPending();
                PlayProgress.getInstance().putAnswer(questionId, this.answer);
            }
        }
    }

    private void bindQuestion(QuestionElementInfo questionInfo) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.ocs_player_v5_ele_question_no_support_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        tipsView = (TextView) rootView.findViewById(R.id.txtTips);

        submitButton = (Button) rootView.findViewById(R.id.btn_pass_page);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer();
                // The code is reported on every press, even when submitAnswer recorded nothing.
                listener.onDataResult(1006, new int[]{0}, null);
            }
        });

        // A null question info leaves questionId null, so submitAnswer records nothing.
        if (questionInfo != null) {
            questionId = questionInfo.getQuestionId();
            answer = questionInfo.getAnswer();
        }

        applyTextSize();
    }

    /**
     * The tip's size is taken in pixels straight from the dimension resource, without the scaling
     * that the fill view applies.
     */
    private void applyTextSize(){
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ocs_exe_text_no_support));
    }

    @Override
    public void execute() {
        applyTextSize();
    }
}
