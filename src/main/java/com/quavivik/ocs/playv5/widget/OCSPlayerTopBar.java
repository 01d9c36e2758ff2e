/*
 * Top bar of the player with a back button, a title, an area for extra views on the right and a
 * help button. A back click calls the controller's onStop. The help button, visible only in
 * landscape, opens one reused FeedbackDialog. Opening it pauses playback and locks the activity to
 * landscape; the dialog's dismiss listener resumes playback and restores the earlier orientation.
 * The view's context must be an Activity for the help flow.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.listener.PlaybackListener;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.ui.element.BaseElementView;

/**
 * Description：播放器顶部标题栏
 */
public class OCSPlayerTopBar extends LinearLayout implements View.OnClickListener {

    private ImageView exitButton;
    private ImageView questionButton;
    private PlaybackListener controller;
    private LinearLayout topRightLayout;
    private Button studyButton;
    private TextView titleView;
    /**
     * Records whether the player was playing when the help dialog opened; the dismiss listener
     * reads it to decide whether to resume.
     */
    private boolean wasPlaying;
    private FeedbackDialog questionDialog;
    private Context context;
    /**
     * Orientation the activity requested before the help dialog forced landscape; it is restored
     * on dismiss.
     */
    private int savedOrientation;
    private QuestionListener questionListener;

    public OCSPlayerTopBar(Context context) {
        this(context, null);
    }

    public OCSPlayerTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSPlayerTopBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ocs_player_top_bar_vertical, this);

        setGravity(Gravity.CENTER_VERTICAL);

        exitButton = (ImageView) view.findViewById(R.id.btn_exit_play);
        questionButton = (ImageView) view.findViewById(R.id.iv_question);
        studyButton = (Button) view.findViewById(R.id.btn_set_study);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        topRightLayout = (LinearLayout) view.findViewById(R.id.top_right_layout);

        exitButton.setOnClickListener(this);
        studyButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);

        // Applies the orientation once at creation; later changes take effect only if the host
        // calls updateOrientation again.
        updateOrientation(getResources().getConfiguration().orientation);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public LinearLayout getTopRightLayout() {
        return topRightLayout;
    }

    /**
     * Landscape uses the landscape back icon and shows the help button. Any other orientation uses
     * the vertical icon and sets help to GONE, which frees its space.
     */
    public void updateOrientation(int orientation) {
        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        exitButton.setImageResource(isLandscape ? R.drawable.ocs_btn_landscape_back_selector :
                R.drawable.ocs_btn_vertical_back_selector);

        questionButton.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_exit_play) {
            if (controller != null) {
                controller.onStop();
            }
        } else if (id == R.id.iv_question) {
            if (questionListener != null) {
                questionListener.onQuestionClick();
            }

            // Created once and reused, so the dismiss listener is attached only once.
            if (null == questionDialog) {
                questionDialog = new FeedbackDialog(getContext());

                questionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Playback restarts only if it was playing when the dialog opened and the
                        // player does not report itself paused at dismiss time.
                        if (!PlayerFacade.getInstance().isPaused()) {
                            if (wasPlaying) {
                                PlayerFacade.getInstance().start();
                            }
                        }
                        ((Activity) context).setRequestedOrientation(savedOrientation);
                    }
                });
            }
            questionDialog.show();
            PlayerManager.getInstance().applyViewState((BaseElementView) null);
            // Read after show and before pause, so it holds the state the user left.
            wasPlaying = PlayerFacade.getInstance().isPlaying();
            if (wasPlaying) {
                PlayerFacade.getInstance().pause();
            }

            // Saved before the next statement forces sensor landscape, so dismiss returns the
            // activity to its earlier orientation rather than leaving it in landscape.
            savedOrientation = ((Activity) context).getRequestedOrientation();
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (id == R.id.btn_set_study) {

        }
    }

    /**
     * Receives the exit action; with no controller set, back clicks do nothing.
     */
    public void setController(PlaybackListener controller) {
        this.controller = controller;
    }

    /**
     * Notified at the start of each help-button click, before the dialog opens.
     */
    public interface QuestionListener {
        void onQuestionClick();
    }

    public void setQuestionListener(QuestionListener questionListener) {
        this.questionListener = questionListener;
    }
}
