/*
 * A page element that plays one video inside a scaled, positioned container, with a play button, a
 * mask and a loading indicator laid over it. Construction inflates the views, puts a
 * TextureMediaPlayer's render view in the container, then resolves the element URL against the
 * current item's media path and builds an EffectPlayer when effects are given. A single tap starts
 * playback, pausing the page-level PlayerFacade first, or, while playing, moves the render view
 * into a VideoDialog until the dialog is cancelled. Message 1 on a WeakHandler re-posts itself
 * each second while playing to refresh the dialog's progress. At end of media the video rewinds
 * when in full screen, or a page flip is scheduled when auto-flip is on.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.util.ScreenshotUtils;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.player.util.WeakHandler;
import com.quavivik.ocs.playv5.listener.MediaListener;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.device.EffectPlayer;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.playv5.device.ServerPaths;
import com.quavivik.ocs.playv5.media.Player;
import com.quavivik.ocs.playv5.media.TextureMediaPlayer;
import com.quavivik.ocs.playv5.ui.VideoDialog;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;

import java.util.List;

public class VideoElementView2 extends BaseElementView implements WeakHandler.MessageListener,
        TaskCallback,
        ElementListeners.ElementStateCallback,
        ElementListeners.ElementDataCallback {
    private EffectPlayer effectPlayer = null;
    private ImageView playButton = null;
    private GestureDetector gestureDetector = null;
    /**
     * The same instance as this, handed to PlayerManager.applyViewState when playback starts.
     */
    private VideoElementView2 self;
    private String url;
    private TextureMediaPlayer mediaPlayer = null;
    /**
     * Position and size in design units, read once from the layout attributes; applyLayout scales
     * them to pixels each time the element is restored.
     */
    private int layoutX = 0;
    private int layoutY = 0;
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private List<Trigger> triggers;
    private String label;
    private VideoDialog fullScreenDialog;
    private View maskLayout;
    private OCSPlayerLoadingView loadingView;
    private VideoElementInfo elementInfo;
    private LayoutAttributes layoutAttributes;
    private List<EffectInfo> effects;
    private ViewGroup containerView;
    /**
     * Created at the end of initViews; the player callbacks that use it run only once playback is
     * under way, so it is set by the time they fire.
     */
    private WeakHandler playHandler;

    public VideoElementView2(Context context, VideoElementInfo videoElementInfo, LayoutAttributes layoutAttributes, List<EffectInfo> effects) {
        super(context);
        this.elementInfo = videoElementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;

        // initViews must run first: setupMedia hands the URL to mediaPlayer and sizes playButton,
        // and both are created in initViews.
        initViews();
        setupMedia();

        self = this;
        // onDown returns true so the detector keeps receiving the rest of the gesture; the action
        // runs in onSingleTapConfirmed, which fires only once the tap cannot become a double tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mediaPlayer.isPlaying()) {
                    showFullScreen();
                } else {
                    startPlayback();
                }
                return true;
            }
        });
    }

    /**
     * Does nothing when already playing. The page-level player is paused before the video starts,
     * so the two do not sound together.
     */
    public void startPlayback() {
        if (mediaPlayer == null || mediaPlayer.isPlaying()) return;
        // Hides button and mask, then showLoading makes the mask visible again beneath the spinner
        // until the player reports it is ready or prepared.
        updateControlVisibility(false);
        showLoading();

        if (PlayerFacade.getInstance().isPlaying()) {
            PlayerFacade.getInstance().pause();
        }
        mediaPlayer.play();
        PlayerManager.getInstance().applyViewState(self);
    }

    /**
     * The casts drop fractions, so a width of 120.7 becomes 120.
     */
    private void loadLayoutFromAttributes() {
        this.layoutX = (int) layoutAttributes.getX();
        this.layoutY = (int) layoutAttributes.getY();
        this.layoutWidth = (int) layoutAttributes.getWidth();
        this.layoutHeight = (int) layoutAttributes.getHeight();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation while full screen lets the dialog recompute its own layout.
        if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
            fullScreenDialog.reset();
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.ocs_player_v5_ele_video_layout, this);
        setGravity(Gravity.CENTER);

        containerView = (ViewGroup) rootView.findViewById(R.id.videoContainer);
        maskLayout = rootView.findViewById(R.id.mask_layout);

        playButton = (ImageView) rootView.findViewById(R.id.btnPlay);
        // Not clickable, so the button does not consume taps and they fall through to this view's
        // onTouchEvent and its gesture detector.
        playButton.setClickable(false);
        loadingView = (OCSPlayerLoadingView) rootView.findViewById(R.id.loadingLayout);

        mediaPlayer = new TextureMediaPlayer(getContext());

        // The render view lives here unless showFullScreen has moved it into the dialog.
        containerView.addView(mediaPlayer.getRenderView());

        mediaPlayer.setController(new ReadyListener() {

            @Override
            public void onReady() {
                // Starts the once-a-second progress loop handled in onHandleMessage.
                hideLoading();
                playHandler.sendEmptyMessageDelayed(1, 1000);
            }
        });

        mediaPlayer.setListener(new MediaListener() {
            @Override
            public void onSeekStarted(Player mp, int milliseconds) {

            }

            @Override
            public void onSeekCompleted(Player mp, int milliseconds) {
                if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
                    // When a seek completes in full screen, playback restarts only if the dialog recorded
                    // it as playing and the player does not report completed.
                    if ((fullScreenDialog.isWasPlaying() && !mediaPlayer.isCompleted())) {
                        mediaPlayer.play();
                    }
                }
            }

            @Override
            public void onMediaConnecting(Player mp) {

            }

            @Override
            public void onMediaProgress(Player mp, int percent) {

            }

            @Override
            public void onMediaInfo(Player mp, int what, int extra) {

            }

            @Override
            public void onMediaPrepared(Player mp) {
                hideLoading();
            }

            // Reports the error as a toast and zeroes the dialog's progress; returning false
            // passes the error on as not handled here.
            @Override
            public boolean onError(OCSPlayerErrors error) {
                hideLoading();
                if (getContext() != null) {
                    ToastUtils.show(getContext(), error.toString());
                }
                if (fullScreenDialog != null) {
                    fullScreenDialog.updateProgress(0, 0);
                }
                return false;
            }

            // End of media: the progress loop stops and controls reappear. In full screen the
            // video rewinds and the bar shows 0 of the full duration, so it can be replayed there;
            // the page flips only outside full screen.
            @Override
            public void onPlayAll() {
                updateControlVisibility(true);
                playHandler.removeMessages(1);
                if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
                    int duration = mediaPlayer.getDuration();
                    mediaPlayer.seekTo(0);
                    fullScreenDialog.updateProgress(0, duration);
                } else if (elementInfo.getIsAutoFlip()) {
                    scheduleAutoFlip();
                }
            }

            @Override
            public void onMediaPaused() {
                // Pausing ends the progress loop; onReady starts it again on the next play.
                playHandler.removeMessages(1);
                if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
                    fullScreenDialog.updatePlayButton(false);
                }
            }
        });

        playHandler = new WeakHandler(this);
    }

    // Refreshes the full-screen progress once a second while the video plays
    @Override
    public void onHandleMessage(Message msg) {
        // Position and duration are read on every tick; once the player stops, the pending tick is
        // removed and the loop ends until onReady posts a new one.
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (mediaPlayer.isPlaying()) {
            if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
                fullScreenDialog.updateProgress(position, duration);
            }
            playHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            playHandler.removeMessages(1);
        }
    }

    /**
     * With a blank URL nothing is laid out, no data source is set and no effect player is created,
     * so setEffects and seekTo then do nothing.
     */
    private void setupMedia() {
        loadLayoutFromAttributes();

        url = elementInfo.getUrl();

        if (!StringUtils.isBlank(url)) {
            applyLayout(layoutX, layoutY, layoutWidth, layoutHeight);
            OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();
            // With no current item an empty media path is passed on to ServerPaths.
            String mediaPath = item != null ? item.mMediaPath : "";
            String dataSource = ServerPaths.getElementPath(mediaPath);
            // The data source is set only when a base path comes back; the element URL is joined
            // to it through ensureLeadingSeparator.
            if (!TextUtils.isEmpty(dataSource)) {
                url = dataSource + ServerPaths.ensureLeadingSeparator(url);
                mediaPlayer.setDataSource(url);
            }
            if (effects != null && effects.size() > 0) {
                effectPlayer = new EffectPlayer(this, effects);
                effectPlayer.restoreView();
            }
        }
    }

    /**
     * Pauses video and effects, hides the spinner and clears any pending start on the player.
     */
    public void reset() {
        pauseEffects();
        hideLoading();
        mediaPlayer.setPendingStart(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are handled only while the element can actually be seen: visible, with non-zero
        // alpha and non-zero scale on both axes.
        if (getVisibility() == View.VISIBLE && getAlpha() != 0 && getScaleX() != 0 && getScaleY() != 0) {
            return gestureDetector != null ? gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Width and x go through scaleSize, height and y through scaleDim, turning design units into
     * margin layout params.
     */
    private void applyLayout(int x, int y, int width, int height) {
        int actualWidth = ScreenAdapter.getInstance().scaleSize((float) width);
        int actualHeight = ScreenAdapter.getInstance().scaleDim(height);
        setLayoutParams(PlayerUtils.createMarginParams(
                ScreenAdapter.getInstance().scaleSize((float) x),
                ScreenAdapter.getInstance().scaleDim(y),
                actualWidth,
                actualHeight));
        // The play button is sized in proportion to the element's scaled size
        float scale = PlayerUtils.getScaleFactor() *
                Math.min((actualWidth * 1f / 560),
                        (actualHeight * 1f / 316));
        // The button is 72 times scale. With an element of 1120 by 474 px and a factor of 1, scale
        // is min(2.0, 1.5) = 1.5, giving a 108 px button.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int) (scale * 72.0F),
                (int) (scale * 72.0F));
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        playButton.setLayoutParams(p);
    }

    private void showFullScreen() {
        // Created once and reused for every later full-screen entry.
        if (fullScreenDialog == null) {
            fullScreenDialog = new VideoDialog(getContext(), mediaPlayer);
        }
        final View view = mediaPlayer.getRenderView();
        // A view can have only one parent, so the render view is detached before being handed to
        // the dialog.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        fullScreenDialog.setContent(view);
        // Replaced on each entry. On cancel the element layout is reapplied and the render view
        // goes back to the container.
        fullScreenDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                applyLayout(layoutX, layoutY, layoutWidth, layoutHeight);
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                containerView.addView(view);
                // The play button and mask are shown again only when the video is not playing.
                updateControlVisibility(!mediaPlayer.isPlaying());
                // Completion in full screen skipped the flip in onPlayAll, so it is scheduled here
                // on leaving.
                if (mediaPlayer.isCompleted() && elementInfo.getIsAutoFlip()) {
                    scheduleAutoFlip();
                }
            }
        });
        fullScreenDialog.show();
    }

    /**
     * Moves to the next page after 1.5 s through this view's message queue.
     */
    private void scheduleAutoFlip() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                PlayerFacade.getInstance().nextPage();
            }
        }, 1500L);
    }

    /**
     * Moves only the effect timeline; the video position itself is left as it is.
     */
    @Override
    public void seekTo(int milliseconds) {
        if (effectPlayer != null) {
            effectPlayer.updateProgress(milliseconds);
        }
    }

    /**
     * Pauses the video, puts the effect-altered view back, and reapplies the base layout before
     * showing the controls.
     */
    @Override
    public void pauseEffects() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (effectPlayer != null) {
            clearAnimation();
            effectPlayer.restoreView();
        }
        applyLayout(layoutX, layoutY, layoutWidth, layoutHeight);
        updateControlVisibility(true);
    }

    @Override
    public void pausePlayback() {
        mediaPlayer.pause();
        updateControlVisibility(true);
    }

    @Override
    public void stopPlayback() {
        mediaPlayer.restart();
        updateControlVisibility(true);
    }

    @Override
    public void stopEffectPlayback() {
        if (effectPlayer != null) {
            effectPlayer.stopPlayback();
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Also hides the loading spinner, whether the controls are shown or hidden.
     */
    private void updateControlVisibility(boolean show) {
        playButton.setVisibility(show ? VISIBLE : GONE);
        maskLayout.setVisibility(show ? VISIBLE : GONE);
        loadingView.hideLoading();
    }

    public void showLoading() {
        maskLayout.setVisibility(VISIBLE);
        loadingView.showLoading(getResources().getString(R.string.ocs_loading));
        playButton.setVisibility(GONE);
    }

    public void hideLoading() {
        maskLayout.setVisibility(GONE);
        loadingView.hideLoading();
    }

    /**
     * Reapplies the base layout and rewinds the effect player.
     */
    @Override
    public void execute() {
        applyLayout(layoutX, layoutY, layoutWidth, layoutHeight);
        if (effectPlayer != null) {
            effectPlayer.reset();
        }
    }

    /**
     * Extracts the frame at the current playback position at this view's size, which is 0 by 0
     * before the first layout.
     */
    public Bitmap captureFrame() {
        int width = this.getWidth();
        int height = this.getHeight();
        return ScreenshotUtils.extractVideoFrame(url, 0L, mediaPlayer.getCurrentPosition(), width, height);
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return this.triggers;
    }

    @Override
    public void setElementTag(String tag) {
        this.label = tag;
    }

    @Override
    public String getElementTag() {
        return this.label;
    }

    /**
     * Ignored when no effect player was built in setupMedia.
     */
    @Override
    public void setEffects(List<EffectInfo> effects) {
        if (effectPlayer != null) {
            effectPlayer.startEffects(effects);
        }
    }
}
