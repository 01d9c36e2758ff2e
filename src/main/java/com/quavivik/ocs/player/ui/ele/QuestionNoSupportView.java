/*
 * Shows a placeholder page for a question element that the player cannot render, with one button
 * that lets the learner pass it. Pressing the button first records the question in the shared
 * PlayProgress singleton as correctly answered, then sends command 1006 with argument 0 to the
 * listener. The question id and stored answer come from the element info during construction, so
 * they are set before any click can happen.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.layout.PageView;
import com.quavivik.ocs.player.ui.OcsUiCallback;
import com.quavivik.ocs.progress.PlayProgress;

@SuppressLint("ViewConstructor")
public class QuestionNoSupportView extends RelativeLayout {

	private Button passButton;
	private OcsUiCallback.CommandListener commandListener;

    private String questionId;
    private String answer;

	public QuestionNoSupportView(Context context, QuestionElementInfo info, OcsUiCallback.CommandListener listener) {
		super(context);

        commandListener = listener;

        bindInfo(info);
	}

    /**
     * Skips when there is no question id, or when an answer is already stored for it, so repeated
     * presses credit the question only once. putAnswer runs last and is what makes every later
     * call return early.
     */
    private void recordAnswer() {
        if(questionId == null || questionId.isEmpty())
            return;

        if(PlayProgress.getInstance().getAnswer(questionId) != null)
            return;

        PlayProgress.getInstance().addScore(100); // award 100 points
        PlayProgress.getInstance().incrementCorrectCount();
        PlayProgress.getInstance().skipFirstPending();
        PlayProgress.getInstance().putAnswer(questionId, answer);
    }

	private void bindInfo(final QuestionElementInfo info) {
        // 设置页面布局参数
        setLayoutParams(createLayoutParams());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ocs_player_ele_question_no_support_layout, this);

        passButton = (Button) findViewById(R.id.btn_pass_page);
        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordAnswer();
                commandListener.notifyCommand(1006, new int[]{0}, null);
            }
        });

        // With null info, questionId stays null, so a press records nothing and only sends the
        // command.
        if(info != null) {
            questionId = info.getQuestionId();
            answer = info.getAnswer();
        }

	}

    private LayoutParams createLayoutParams() {
        return PageView.createLayoutParams(0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

}
