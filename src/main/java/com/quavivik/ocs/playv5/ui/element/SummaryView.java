/*
 * Shows the end-of-lesson summary, choosing one of three layouts from whether the app has no
 * questions, whether the lesson is complete and whether the progress has questions. Each
 * showSummary removes the old children, reads the completion and rating-submitted flags again,
 * then inflates the chosen layout, binds it and adds it. A direct refresh sends code 1004 to the
 * listener when the lesson is complete or has no questions; a refresh started by execute does not.
 * The rating button sends 1007 with three scores and the restudy button sends 1010.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.RatingBarView;
import com.quavivik.ocs.player.ui.RoundProgressScoreBar;
import com.quavivik.ocs.player.util.DialogUtils;
import com.quavivik.ocs.player.util.PreferenceUtils;
import com.quavivik.ocs.player.util.ViewUtils;
import com.quavivik.ocs.playv5.listener.DataCallback;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.progress.PlayProgress;

/**
 * 用以显示本课的课后小结
 *
 */
@SuppressLint("ViewConstructor")
public class SummaryView extends LinearLayout implements TaskCallback {

    /**
     * 是否是无题目应用
     */
    private boolean withoutQuestion;
    //是否已评价
    private boolean ratingSubmitted;

    /**
     * Receives codes 1004 (summary shown), 1007 (rating scores) and 1010 (restudy) from this view.
     */
    private DataCallback listener;

    private Context context;

    /**
     * 是否正在刷新
     */
    private boolean pendingRefresh;

    /**
     * Read again on every showSummary; the constructor's value is used only to store the
     * study-completed preference.
     */
    private boolean completed;

    /**
     * No layout is inflated here; nothing is shown until refresh or execute calls showSummary.
     */
    public SummaryView(Context context, DataCallback listener) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.listener = listener;
        this.context = context;

        withoutQuestion = OCSPlayerModel.getInstance().isSpecialType();
        ratingSubmitted = PreferenceUtils.getBooleanDefault(OCSPlayerModel.getInstance().getScoreOverKey(), false);
        completed = OCSPlayerModel.getInstance().isLessonCompleted();

        // A completed lesson is stored under the study-completed key each time a summary view is
        // built.
        if (completed) {
            PreferenceUtils.putBooleanDefault(OCSPlayerModel.getInstance().getStudyCompletedKey(), true);
        }
    }

    public void refresh() {
        showSummary();
    }

    private void showSummary() {
        // Old children are removed so that repeated refreshes never stack layouts.
        removeAllViews();
        completed = OCSPlayerModel.getInstance().isLessonCompleted();
        ratingSubmitted = PreferenceUtils.getBooleanDefault(OCSPlayerModel.getInstance().getScoreOverKey(), false);

        //如果是第一次显示，并且是无题目应用或者已完课，通知显示顶部课程完成信息
        if (!pendingRefresh && (completed || withoutQuestion)) {
            //小结显示通知
            listener.onDataResult(1004, null, null);
        }

        // Cleared after each pass, so only the showSummary that execute starts skips the 1004
        // notice.
        pendingRefresh = false;

        // Example: a completed lesson whose progress has no questions gets the without-question
        // layout, the same one a special-type app always gets.
        if (withoutQuestion) {
            inflateLayout(R.layout.ocs_player_v5_ele_summary_without_question);
        } else if (!completed) {
            inflateLayout(R.layout.ocs_player_v5_ele_summary_uncomplete);
        } else if (!PlayProgress.getInstance().hasQuestions()) {
            inflateLayout(R.layout.ocs_player_v5_ele_summary_without_question);
        } else {
            inflateLayout(R.layout.ocs_player_v5_ele_summary_page);
        }
    }

    private void inflateLayout(int summaryLayout) {
        View layoutSummary = ViewUtils.inflate(getContext(), summaryLayout);
        bindLayout(summaryLayout, layoutSummary);
        addView(layoutSummary);
    }


    /**
     * Whatever the type-specific binding does, each of the three layouts must contain
     * ll_summaryPage_container, which is then made to fill the parent and is centred.
     */
    private void bindLayout(int summaryLayout, View layoutSummary) {
        if (summaryLayout == R.layout.ocs_player_v5_ele_summary_page) {
            bindSummaryPage(layoutSummary);
        } else if (summaryLayout == R.layout.ocs_player_v5_ele_summary_uncomplete) {
            bindUncomplete(layoutSummary);
        } else if (summaryLayout == R.layout.ocs_player_v5_ele_summary_without_question) {
            bindWithoutQuestion(layoutSummary);
        }
        LinearLayout llSummaryPage = layoutSummary.findViewById(R.id.ll_summaryPage_container);

        LinearLayout.LayoutParams layoutSummaryParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutSummaryParams.gravity = Gravity.CENTER;
        llSummaryPage.setLayoutParams(layoutSummaryParams);
    }

    /**
     * 绑定有题目的应用布局
     *
     * @param layoutSummary 小结父布局
     */
    private void bindSummaryPage(View layoutSummary) {
        TextView tvStudyLearnRate = layoutSummary.findViewById(R.id.tv_summarypage_rate);
        final TextView tvStudyScore = layoutSummary.findViewById(R.id.tv_summarypage_score);
        final RoundProgressScoreBar mRoundProgressScore = layoutSummary.findViewById(R.id.round_progress_score);
        // The ring's maximum is the question count and its progress is the correct count, so 3
        // correct out of 5 fills three fifths of it.
        mRoundProgressScore.setMax(PlayProgress.getInstance().getQuestionCount());

        //已经完成所有课程且没有评分才显示评分部分及相关布局
        if (NetworkUtils.isNetworkAvailable(context) && !ratingSubmitted) {
            bindRating(layoutSummary);
        } else {
            LinearLayout llSummaryPageRating = layoutSummary.findViewById(R.id.ll_summaryPage_rating);
            llSummaryPageRating.setVisibility(View.GONE);
        }

        int correctPercent = PlayProgress.getInstance().getScorePercent();
        mRoundProgressScore.setProgress(PlayProgress.getInstance().getCorrectCount());
        // The percentage and the stars both come from PlayProgress and are shown as plain text,
        // for example "80%" and "3".
        tvStudyLearnRate.setText(correctPercent + "%");
        tvStudyScore.setText(PlayProgress.getInstance().getStars() + "");
    }

    /**
     * 绑定无题目应用时的小结布局
     */
    private void bindWithoutQuestion(View layoutSummary) {
        TextView tvStudyScore = layoutSummary.findViewById(R.id.tv_summarypage_score);
        // This layout always shows a score of 10.
        tvStudyScore.setText(String.valueOf(10));

        // Because this needs withoutQuestion to be false, only a completed lesson without
        // questions can rate here; in that case the done image is hidden, and in every other case
        // the whole done section is hidden.
        if (NetworkUtils.isNetworkAvailable(context) && !withoutQuestion && !ratingSubmitted) {
            ImageView ivStudyScore = layoutSummary.findViewById(R.id.iv_summarypage_cccat_done);
            ivStudyScore.setVisibility(View.GONE);
            bindRating(layoutSummary);
        } else {
            LinearLayout llSummaryPageCCCatDone = layoutSummary.findViewById(R.id.ll_summaryPage_cccatdone);
            llSummaryPageCCCatDone.setVisibility(View.GONE);
        }
    }

    //重新学习按钮
    private void bindUncomplete(View layoutSummary) {
        Button btnRestudy = layoutSummary.findViewById(R.id.btnReStudy);
        btnRestudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress is released and loaded again, and study time is set to 0, before
                // the listener learns of the restart through code 1010.
                PlayProgress.getInstance().release();
                PlayProgress.getInstance().load();
                OCSPlayerModel.getInstance().setStudyTime(0);
                listener.onDataResult(1010, null, null);
            }
        });
    }

    private void bindRating(View layoutSummary) {
        final RatingBarView rbTeacherPlayer = layoutSummary.findViewById(R.id.rb_teacher_player);
        final RatingBarView rbContentPlayer = layoutSummary.findViewById(R.id.rb_content_player);
        final RatingBarView rbDesignPlayer = layoutSummary.findViewById(R.id.rb_design_player);

        // The bars are made clickable here so they can be scored, and they are locked again after
        // submission.
        rbTeacherPlayer.setClickable(true);
        rbContentPlayer.setClickable(true);
        rbDesignPlayer.setClickable(true);

        final Button btnSubmit = layoutSummary.findViewById(R.id.btn_submit_player);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交评分
                PreferenceUtils.putBooleanDefault(OCSPlayerModel.getInstance().getScoreOverKey(), true);
                // The score order is teacher, content, design, and code 1007 carries it as the
                // payload.
                int[] rates = {rbTeacherPlayer.getScore(), rbContentPlayer.getScore(), rbDesignPlayer.getScore()};
                listener.onDataResult(1007, rates, null);

                // The button and the bars are disabled so the same view cannot send a second
                // rating.
                view.setEnabled(false);
                rbTeacherPlayer.setClickable(false);
                rbContentPlayer.setClickable(false);
                rbDesignPlayer.setClickable(false);
                btnSubmit.setText("已提交");
                DialogUtils.showShortToast(getContext(), "提交成功");
            }
        });
    }

    @Override
    public void execute() {
        // Marks this pass so showSummary skips the 1004 notice while still building the layout
        // again.
        pendingRefresh = true;
        showSummary();
    }
}
