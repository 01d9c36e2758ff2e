/*
 * Builds the end-of-lesson summary page by choosing one of three layouts from lesson state held in
 * OCSPlayerModel, PlayProgress and stored preferences. The constructor only reads that state;
 * nothing is shown until refresh() runs rebuild. rebuild clears the children, re-reads the
 * completion and rated flags, and inflates and binds the chosen layout. When the lesson is
 * completed or has no questions, command 1004 goes to the listener before the layout is built.
 * Rating bars appear only while a network is connected and no rating was stored before; submitting
 * them stores that flag and sends the three scores as command 1007.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.layout.PageView;
import com.quavivik.ocs.player.ui.OcsUiCallback;
import com.quavivik.ocs.player.ui.RatingBarView;
import com.quavivik.ocs.player.ui.RoundProgressScoreBar;
import com.quavivik.ocs.player.util.PreferenceUtils;
import com.quavivik.ocs.player.util.ScreenAdapter;
import com.quavivik.ocs.player.util.ViewUtils;
import com.quavivik.ocs.progress.PlayProgress;
import com.quavivik.stats.OcsStatistics;

/**
 * 封装总结页面实现
 */
@SuppressLint("ViewConstructor")
public class SummaryView extends RelativeLayout {
    private OcsUiCallback.CommandListener commandListener;
    /**
     * True when every page of the lesson is completed; re-read on each rebuild.
     */
    private boolean finished;
    /**
     * True once ratings were submitted, read from the preference under the score-over key.
     */
    private boolean rated;
    /**
     * Set only in the constructor and not re-read by rebuild, so it stays fixed for this view's
     * lifetime.
     */
    private boolean noQuestions;
    private Context context;

    public SummaryView(Context context, OcsUiCallback.CommandListener commandListener) {
        super(context);

        this.commandListener = commandListener;
        this.context = context;

        noQuestions = OCSPlayerModel.getInstance().isSpecialType();

        // 是否已评测
        rated = PreferenceUtils.getBooleanDefault(OCSPlayerModel.getInstance().getScoreOverKey(), false);

        // 该课件所有页已学完
        finished = OCSPlayerModel.getInstance().isLessonCompleted();
        // Persists study completion under its own key; rebuild repeats this, so a lesson finished
        // after construction is also recorded.
        if(finished) {
            PreferenceUtils.putBooleanDefault(OCSPlayerModel.getInstance().getStudyCompletedKey(), true);
        }

    }

    public void refresh() {
        rebuild();
    }

    /**
     * Layout choice: a no-question lesson gets the without-question layout; otherwise an
     * unfinished lesson gets the uncomplete layout, a finished one with questions gets the summary
     * page, and a finished one without questions gets the without-question layout.
     */
    private void rebuild() {
        // Without clearing, each refresh would stack another layout on top of the previous one.
        removeAllViews();

        // 该课件所有页已学完
        finished = OCSPlayerModel.getInstance().isLessonCompleted();

        // 是否已评测
        rated = PreferenceUtils.getBooleanDefault(OCSPlayerModel.getInstance().getScoreOverKey(), false);

        if(finished) {
            PreferenceUtils.putBooleanDefault(OCSPlayerModel.getInstance().getStudyCompletedKey(), true);
        }

        // 支持评测，即已完成或者特殊课程时，传递给客户端去处理评测
        if(finished || noQuestions){
            // Sent on every rebuild that meets the condition, so repeated refreshes send it again.
            commandListener.notifyCommand(1004, null, null);
        }

        // 无题the lesson has no question
        if(noQuestions) {
            inflateLayout(R.layout.ocs_player_ele_summary_without_question);
        }
        else {
            if(!finished) {
                inflateLayout(R.layout.ocs_player_ele_summary_uncomplete);
            }
            else {
                if(PlayProgress.getInstance().hasQuestions()) {
                    inflateLayout(R.layout.ocs_player_ele_summary_page);
                }
                else {
                    inflateLayout(R.layout.ocs_player_ele_summary_without_question);
                }
            }
        }
    }

    private void inflateLayout(int layoutResId) {
        // The view is bound before it is attached, and binding depends on the layout id passed
        // alongside it.
        View container =  ViewUtils.inflate(getContext(), layoutResId);
        bindLayout(layoutResId, container);
        addView(container);
    }

    private void bindLayout(int layoutResId, View container) {
        if(layoutResId == R.layout.ocs_player_ele_summary_page) {
            bindSummaryPage(container);
        }
        else if(layoutResId == R.layout.ocs_player_ele_summary_uncomplete) {
            bindRestudyButton(container);
        }
        else if(layoutResId == R.layout.ocs_player_ele_summary_without_question) {
            bindWithoutQuestion(container);
        }

        // Each of the three layouts must contain this container; if it is missing, findViewById
        // returns null and the next step throws.
        LinearLayout summaryPageContainer = (LinearLayout) container.findViewById(R.id.ll_summaryPage_container);

        // Stretches the inner container to fill the page and centres its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        summaryPageContainer.setLayoutParams(params);
    }

    private void bindSummaryPage(View container) {
        TextView correctRatePercentTextView = (TextView) container.findViewById(R.id.tv_summarypage_rate);
        TextView scoreTextView = (TextView) container.findViewById(R.id.tv_summarypage_score);

        // 设置进度
        RoundProgressScoreBar roundProgress= (RoundProgressScoreBar) container.findViewById(R.id.round_progress_score);
        // The ring's maximum is the question count and its progress is the correct count, so 7
        // correct out of 10 questions fills seven tenths of the ring.
        roundProgress.setMax(PlayProgress.getInstance().getQuestionCount());

        // 判断是否弹出评分
        if(!isNetworkConnected() || rated) {
            // The rating block is hidden when offline or already rated; otherwise the bars are
            // bound and the evaluation is reported.
            LinearLayout llscore= (LinearLayout) container.findViewById(R.id.ll_summaryPage_rating);
            llscore.setVisibility(View.GONE);
        } else {
            bindRatingBars(container);
        }

        // The percentage comes straight from PlayProgress and is shown with a "%" suffix; the
        // score text shows the star count.
        int correctPercent = PlayProgress.getInstance().getScorePercent();

        roundProgress.setProgress(PlayProgress.getInstance().getCorrectCount());

        // 设置正确率
        correctRatePercentTextView.setText(correctPercent + "%");
        // 设置得分
        scoreTextView.setText("" + PlayProgress.getInstance().getStars());
    }

    private void bindWithoutQuestion(View container) {
        // 设置我的得分
        TextView scoreTextView = (TextView) container.findViewById(R.id.tv_summarypage_score);

        // A fixed score of 10 is shown whatever the recorded progress is.
        scoreTextView.setText(String.valueOf(10));

        // 判断是否弹出评分
        if(!isNetworkConnected() || noQuestions || rated) {
            // A no-question lesson always takes this branch, so here the rating bars appear only
            // for a finished lesson without questions, online and not yet rated.
            LinearLayout llProgress = (LinearLayout) container.findViewById(R.id.ll_summaryPage_cccatdone);
            llProgress.setVisibility(View.GONE);

        } else {
            ImageView imageView = (ImageView) container.findViewById(R.id.iv_summarypage_cccat_done);
            // In the rating branch only the done image is hidden, and the rest of the done block
            // stays visible.
            imageView.setVisibility(View.GONE);
            bindRatingBars(container);
        }
    }

    private void bindRestudyButton(View container) {
        // 重新学习的点击事件
        Button buttonReStudy = (Button) container.findViewById(R.id.btnReStudy);
        buttonReStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 重新学习，清除内存中的记录,并设置从第一页开始播放
                PlayProgress.getInstance().release();
                // Progress is released and reloaded and study time is zeroed before command 1010
                // is sent, so the reset has already happened when the command goes out.
                PlayProgress.getInstance().load();
                OCSPlayerModel.getInstance().setStudyTime(0);
                commandListener.notifyCommand(1010, null, null);
            }
        });
    }

    /**
     * Reports that the evaluation page was shown. Any exception, including a null current item, is
     * printed and swallowed so that binding the rating bars continues.
     */
    private void reportLesson() {
        // 评测页面统计
        try {
            OcsStatistics.showEvaluation(context,
                    OCSPlayerModel.getInstance().getCurrentItem().mClassID + "",
                    OCSPlayerModel.getInstance().getCurrentItem().mLessonID + "",
                    OCSPlayerModel.getInstance().getCurrentItem().mUserID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindRatingBars(View container) {
        // The report runs on each binding, so every rebuild that shows the rating bars reports
        // again.
        reportLesson();

        final RatingBarView teacherBar = (RatingBarView) container.findViewById(R.id.rb_teacher_player);
        final RatingBarView contentBar = (RatingBarView) container.findViewById(R.id.rb_content_player);
        final RatingBarView designBar = (RatingBarView) container.findViewById(R.id.rb_design_player);

        teacherBar.setClickable(true);
        contentBar.setClickable(true);
        designBar.setClickable(true);

        final Button submitButton = (Button) container.findViewById(R.id.btn_submit_player);
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rated flag is stored first, so the next rebuild hides the rating block even
                // if the listener fails.
                PreferenceUtils.putBooleanDefault(OCSPlayerModel.getInstance().getScoreOverKey(), true);
                int teacherScore = teacherBar.getScore();
                int contentScore = contentBar.getScore();
                int designScore = designBar.getScore();
                // Scores are sent in the fixed order teacher, content, design.
                commandListener.notifyCommand(1007, new int[]{teacherScore, contentScore, designScore}, null);
                // Disabling the button and bars limits each bound rating block to one submission.
                v.setEnabled(false);

                // 设置为不可点击
                teacherBar.setClickable(false);
                contentBar.setClickable(false);
                designBar.setClickable(false);

                // 提交评分之后，提交按钮变已提交
                submitButton.setText("已提交");
                // Toast提示评测完成
                Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Converts design coordinates and sizes to screen pixels through ScreenAdapter before building
     * the page layout parameters.
     */
    private void applyLayoutParams(int x, int y, int width, int height) {
        setLayoutParams(PageView.createLayoutParams(
                ScreenAdapter.getInstance(getContext()).toScreenX(x),
                ScreenAdapter.getInstance(getContext()).toScreenY(y),
                ScreenAdapter.getInstance(getContext()).scaleWidth(width),
                ScreenAdapter.getInstance(getContext()).scaleHeight(height)));
    }

    /**
     * 判断网络是否连通
     */
    private boolean isNetworkConnected() {
        // Returns true as soon as any network reports CONNECTED; a missing manager or an empty
        // network list gives false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
        if (networkInfo != null && networkInfo.length > 0) {
            for (NetworkInfo net : networkInfo) {
                if (net.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }
}
