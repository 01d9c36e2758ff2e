/*
 * Shows one video element placed by its layout attributes, with a play-button overlay, a loading
 * indicator and optional effect animation. The constructor runs initViews, which inflates the
 * views and wires the VideoViewPlayer, before setupMedia resolves the URL and applies the bounds.
 * A single tap toggles between play and pause, updates the paused flag and sends command 1005. A
 * double tap toggles between the design bounds and a centred, aspect-fitted full-screen box,
 * driving the external VideoController. Playback callbacks update the effect alpha on each offset
 * and restore the paused, original-bounds state on reset.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.effect.EffectAnimator;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.layout.PageView;
import com.quavivik.ocs.player.media.VideoViewPlayer;
import com.quavivik.ocs.player.ui.OcsUiCallback;
import com.quavivik.ocs.player.util.ScreenAdapter;
import com.quavivik.ocs.player.util.ScreenshotUtils;
import com.quavivik.ocs.player.util.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * 视频元素页面封装
 */
public class VideoElementView extends ElementContainer
	implements GestureDetector.OnGestureListener, SeekBar.OnSeekBarChangeListener, ElementCallbacks.PlaybackListener {

    private VideoView videoView;
    private EffectAnimator effectPlayer = null;
    private ImageButton playButton = null;
    /**
     * Set through setController; a double tap and onReset call it without a null check, so it must
     * be set before either can happen.
     */
    private VideoController controller;

    private GestureDetector gestureDetector = null;
    private VideoViewPlayer mediaPlayer = null;
    private String url;
    /**
     * Flipped once on each double tap, and tells the next double tap which way to go.
     */
    private boolean fullscreen = false;

    /**
     * Bounds in design units taken from the attributes, restored when leaving full screen or on
     * reset.
     */
    private int boundsX = 0;
    private int boundsY = 0;
    private int boundsWidth = 0;
    private int boundsHeight = 0;

    private VideoElementInfo elementInfo;  //视频元素Info
    private LayoutAttributes attributes; //Effect attributes
    private List<EffectInfo> effects; //Effects信息
    private OcsUiCallback.CommandListener commandListener; //事件监听回调
    private LinearLayout loadingLayout;
    /**
     * Holds this view so the anonymous tap listener can register it, because inside that listener
     * "this" is the listener.
     */
    private VideoElementView self;

    public VideoElementView(Context context, VideoElementInfo elementInfo, LayoutAttributes attributes,
                            List<EffectInfo> effects, OcsUiCallback.CommandListener commandListener) {
        super(context);

        this.elementInfo = elementInfo;
        this.attributes = attributes;
        this.effects = effects;
        this.commandListener = commandListener;

        initViews();
        setupMedia();
        self = this;
    }

    /**
     * The float attributes are truncated, so an x of 120.7 becomes 120.
     */
    private void loadBounds() {
        boundsX = (int)attributes.getX();
        boundsY = (int)attributes.getY();
        boundsWidth = (int)attributes.getWidth();
        boundsHeight = (int)attributes.getHeight();
    }

    public VideoView getVideoView() {
		return videoView;
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the layout root's own size attributes are not applied, and addView
		// gives it default parameters.
		View container = inflater.inflate(R.layout.ocs_player_ele_video_layout, null);
		 addView(container);

		 videoView = (VideoView) container.findViewById(R.id.videoView);
		 playButton = (ImageButton) container.findViewById(R.id.btnPlay);
		 // A non-clickable button does not consume touches, so taps on it reach this view's
		 // onTouchEvent and the gesture detector.
		 playButton.setClickable(false);

		 loadingLayout = (LinearLayout) container.findViewById(R.id.loadingLayout);

		 mediaPlayer = new VideoViewPlayer(this);
		 mediaPlayer.setListener(new ActionListener() {
			 @Override
			 public void onReady() {
				 // Reports readiness as command 1005 with argument 1, but only when the model says
				 // the lesson is completed.
				 if (OCSPlayerModel.getInstance().isCompleted()) {
					 commandListener.notifyCommand(1005, new int[]{1}, null);
				 }
			 }
		 });

		playButton.setVisibility(View.VISIBLE);

        gestureDetector = new GestureDetector(getContext(), this);
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
            	// 播放按钮可见时点击开始播放
            	if(playButton.getVisibility() == View.VISIBLE) {
	            	// When the button shows, a tap starts playback, hides the button, sends
	            	// command 1005 with argument 0 and registers this view with the model's
	            	// callback.
	            	if(mediaPlayer != null) {
	            		mediaPlayer.play();
	            		playButton.setVisibility(View.INVISIBLE);
	            		paused = false;
	            		commandListener.notifyCommand(1005, new int[]{0}, null);
                        //设置元素播放
                        OCSPlayerModel.getInstance().getCallback().register(self);
	                }
            	}
            	else {
            		// 点击暂停播放
            		playButton.setVisibility(View.VISIBLE);
            		// When the button is hidden, a tap shows it again and pauses playback.
            		if(mediaPlayer != null) {
            			mediaPlayer.pause();
            			paused = true;
            		}
            	}

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Acting only on the down event of the second tap makes the toggle happen once per
                // double tap rather than again on its move and up events.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (fullscreen) {
                        controller.pause();
                        setLayoutBounds(boundsX, boundsY, boundsWidth, boundsHeight);
                    } else {
                        controller.play();
                        fitVideoToScreen();
                    }

                    fullscreen = !fullscreen;
                }

                return false;
            }
        });

	}

    /**
     * Set by the tap handler and by onReset.
     */
    private boolean paused = false;

	/**
	 * A blank URL skips everything here, so no bounds, path or effects are set.
	 */
	private void setupMedia() {
        loadBounds();

        url = elementInfo.getUrl();

        if (!StringUtils.isBlank(url)) {
        	
            setLayoutBounds(boundsX, boundsY, boundsWidth, boundsHeight);

            // Lower-casing makes the check case-insensitive, and the prefix test matches both http
            // and https URLs.
            if (url.toLowerCase(Locale.getDefault()).startsWith("http")) {
                playUrl(url);
            } else {
                // A relative path is joined to the current item's media path; with no current item
                // or an empty media path, no path is given to the player.
                String mediaPath = "";
                OCSItemEntity ocsItem = OCSPlayerModel.getInstance().getCurrentItem();
                if (ocsItem != null) {
                    mediaPath = ocsItem.mMediaPath;
                }
                if (!mediaPath.equals("")) {
                    // For example, a media path of "a/b" and a URL of "v.mp4" give "a/b/v.mp4".
                    url = mediaPath + "/" + url;
                    mediaPlayer.setPath(url);
                }
            }

            // The animator is created only for a non-empty effect list, and resetAlpha sets its
            // starting alpha.
            if (effects != null && effects.size() > 0) {
                effectPlayer = new EffectAnimator(this, effects);
                effectPlayer.resetAlpha();
            }
        }
    }

    private void playUrl(String url) {
        mediaPlayer.setPath(url);
    }

    public void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // All touches go to the gesture detector whenever it exists.
        return gestureDetector != null ? gestureDetector.onTouchEvent(ev) : super.onTouchEvent(ev);
    }

    private void setLayoutBounds(int x, int y, int width, int height) {
        setLayoutParams(
                PageView.createLayoutParams(
                        ScreenAdapter.getInstance(getContext()).toScreenX(x), ScreenAdapter.getInstance(getContext()).toScreenY(y),
                        ScreenAdapter.getInstance(getContext()).scaleWidth(width), ScreenAdapter.getInstance(getContext()).scaleHeight(height)));
    }

    /**
     * Fits the video into the design area while keeping its aspect ratio. With a 1280x720 design
     * and a 640x480 video, 640*720 is less than 1280*480, so the width becomes 720*640/480 = 960
     * and the box is 960x720 at x=(1280-960)/2=160, y=0. An unknown video size of 0 leaves the box
     * filling the whole design area.
     */
    private void fitVideoToScreen() {
        if (mediaPlayer != null) {
            int viewWidth = ScreenAdapter.getInstance(getContext()).getDesignWidth();
            int viewHeight = ScreenAdapter.getInstance(getContext()).getDesignHeight();
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();

            if (videoWidth > 0 && videoHeight > 0) {
                if (videoWidth * viewHeight > viewWidth * videoHeight) {
                    viewHeight = viewWidth * videoHeight / videoWidth;
                } else if (videoWidth * viewHeight < viewWidth * videoHeight) {
                    viewWidth = viewHeight * videoWidth / videoHeight;
                }
            }

            setLayoutBounds((ScreenAdapter.getInstance(getContext()).getDesignWidth() - viewWidth) / 2,
                    (ScreenAdapter.getInstance(getContext()).getDesignHeight() - viewHeight) / 2,
                    viewWidth, viewHeight);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down lets this view receive the rest of the gesture; otherwise taps
        // and double taps would never be detected.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Forwards each playback offset to the effect animator's alpha when effects exist.
     */
    @Override
    public void onOffsetChanged(int offset) {
        if (effectPlayer != null ) {
            effectPlayer.updateAlpha(offset);
        }
    }

	@Override
	public void onReset() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		if (effectPlayer != null) {
			clearAnimation();
			effectPlayer.resetAlpha();
		}
		controller.pause();
		setLayoutBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        playButton.setVisibility(View.VISIBLE);
        paused = true;
	}

	@Override
	public void pause() {
		mediaPlayer.pause();
		playButton.setVisibility(View.VISIBLE);
	}

    /**
     * External playback control that the double-tap toggle and reset drive alongside this view.
     */
    public interface VideoController {
        void play();
        void pause();
    }

    public void setController(VideoController controller) {
        this.controller = controller;
    }
    
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }
    
    /**
     * Passes the player's ready signal on to the inherited listener when one is set.
     */
    private ActionListener playbackCallback = new ActionListener() {
    	@Override
    	public void onReady() {
	        if (listener != null) {
	            listener.notifyReady();
	        }
    	}
    };

	/**
	 * Extracts a frame at the player's current position from the resolved URL, sized to this
	 * view's current width and height.
	 */
	public Bitmap captureFrame() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        
    	return ScreenshotUtils.extractVideoFrame(url, 0L, mediaPlayer.getCurrentPosition(), viewWidth, viewHeight);
	}
}
