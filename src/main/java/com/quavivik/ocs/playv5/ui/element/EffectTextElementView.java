/*
 * Places a block of HTML text at a scaled position and size, and can scroll it and run effects on
 * it. The constructor reads the layout attributes and builds an EffectPlayer only when effects are
 * given. For scrolling text it also adds a gesture detector, then fills in the content and the
 * layout and registers with FontManager, and release undoes that registration. execute resets the
 * effects, turns off StudyTimer reporting and sets pendingTextUpdate before it applies the layout
 * again. The next setText then posts a seek to the PlayerFacade position and turns reporting back
 * on. Taps are reported through the DataCallback with codes 1000 and 1002.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.htmlparse.HtmlParseManager;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.animation.widget.EffectTextView;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.FontInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.playv5.listener.DataCallback;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.core.StudyTimer;
import com.quavivik.ocs.playv5.device.EffectPlayer;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.playv5.font.FontManager;
import com.quavivik.ocs.playv5.observer.FontObserver;

import java.util.List;

/**
 * 带效果文本元素控件。
 *
 */
public class EffectTextElementView extends EffectTextView implements TaskCallback,
        FontObserver, ElementListeners.ElementStateCallback, ElementListeners.ElementDataCallback {

    /**
     * Unscaled design coordinates from the layout attributes; applyLayout, onMeasure and onLayout
     * scale them through ScreenAdapter each time they are used.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Built only when the effects list is non-empty; every effect method checks it for null, so a
     * view without effects ignores seek, pause, stop and setEffects.
     */
    private EffectPlayer effectHandler;
    /**
     * Built only for scrolling text, so onTouchEvent passes events to the gesture listener only in
     * that case.
     */
    private GestureDetectorCompat gestureDetector;
    private List<Trigger> triggers;
    private String elementId; //元素唯一TAG标识
    /**
     * Set by execute and cleared by the first setText after it; only while it is set and an effect
     * handler exists does setText schedule the seek and turn reporting back on.
     */
    private boolean pendingTextUpdate; //等待文本更新
    private DataCallback callback;

    /**
     * A double tap reports code 1002 with no payload, and a confirmed single tap reports 1000 with
     * this view as the third argument; both still return the superclass result.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (callback != null)
                callback.onDataResult(1002, null, null);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (callback != null)
                callback.onDataResult(1000, null, EffectTextElementView.this);
            return super.onSingleTapConfirmed(e);
        }
    };
    private TxtElementInfo info;
    private LayoutAttributes attributes;
    private List<EffectInfo> effects;
    /**
     * Text after the "{user}" substitution, kept so it can be rendered again when a font arrives;
     * it stays null when the element's content is empty.
     */
    private String content;

    public EffectTextElementView(Context context, TxtElementInfo info,
                                 LayoutAttributes attributes, List<EffectInfo> effects,
                                 DataCallback callback) {
        this(context, null, info, attributes, effects, callback);
    }

    /**
     * The fields are assigned before applyAttributes because it reads info, attributes and
     * effects; the FontManager registration made here lasts until release is called.
     */
    public EffectTextElementView(Context context, AttributeSet attrs,
                                 TxtElementInfo info, LayoutAttributes attributes,
                                 List<EffectInfo> effects, DataCallback callback) {
        super(context, attrs, 0);
        this.info = info;
        this.attributes = attributes;
        this.effects = effects;
        this.callback = callback;
        applyAttributes();
        FontManager.getInstance().addListener(this);
        setIncludeFontPadding(false);
    }


    /**
     * If a getter throws NumberFormatException, the coordinates not yet read stay 0 and setup
     * carries on with alpha, effects and scrolling.
     */
    private void applyAttributes() {
        try {
            x = (int) attributes.getX();
            y = (int) attributes.getY();
            width = (int) attributes.getWidth();
            height = (int) attributes.getHeight();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        setAlpha((float) attributes.getAlpha());
        if (effects != null && effects.size() > 0) {
            effectHandler = new EffectPlayer(this, effects);
            // pauseEffects makes the same restoreView call, so a new view starts in the state that
            // a paused one returns to.
            effectHandler.restoreView();
        }

        setVerticalScrollBarEnabled(info.getIsScroll());
        // Scrolling text gets ScrollingMovementMethod and the tap detector; non-scrolling text
        // gets neither, so its taps are never reported.
        if (info.getIsScroll()) {
            gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
            setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        // Rotation is applied only when it is not a whole number of turns: 450 is set as 450,
        // while 720 or 0 leaves the view unrotated.
        if (attributes.getRotation() % 360 != 0)
            setRotation((float) attributes.getRotation());

        applyContent();
    }

    /**
     * Every "{user}" is replaced with the current item's user name, so "Hi {user}" becomes "Hi "
     * plus that name. Empty content skips applyLayout, so the layout params stay unset until
     * execute.
     */
    private void applyContent() {
        String text = info.getContent();
        if (!TextUtils.isEmpty(text)) {
            content = text
                    .replace("{user}", OCSPlayerModel.getInstance().getCurrentItem().mUserName);
            applyLayout(x, y, width, height);
        }
    }

    private void applyLayout(int x, int y, int width, int height) {
        // The scaled place is set before the page lays the view out; margins first set in onLayout
        // would wait for a later layout pass.
        setLayoutParams(PlayerUtils.createMarginParams(ScreenAdapter.getInstance().scaleSize(x),
                ScreenAdapter.getInstance().scaleDim(y), ScreenAdapter.getInstance().scaleSize(width),
                ScreenAdapter.getInstance().scaleDim(height)));

        // The scroll bar width of 6 design units is scaled and set only on API level 16 or newer.
        if (info.getIsScroll() && Build.VERSION.SDK_INT >= 16) {
            setScrollBarSize(ScreenAdapter.getInstance().scaleSize(6));
        }

        // The HTML is rendered after the layout params are set; when execute has set
        // pendingTextUpdate, a setText made here is the one that triggers the effect seek.
        HtmlParseManager.getInstance().applyHtml(this, content);
    }

    /**
     * The parent's specs are ignored and the view is forced to exactly the scaled box, so long
     * HTML scrolls or is cut off rather than making the view taller.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //固定为缩放后的宽高
        int scaledWidth = (int) ScreenAdapter.getInstance().scaleSize(width);
        int scaledHeight = (int) ScreenAdapter.getInstance().scaleDim(height);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(scaledWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // After each layout pass the left and top margins are set again to the scaled x and y, and
        // the right and bottom margins to 0; this happens only when the params are
        // MarginLayoutParams.
        super.onLayout(changed, left, top, right, bottom);
        //按缩放后的坐标设置外边距
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            marginLayoutParams.setMargins(ScreenAdapter.getInstance().scaleSize(x), ScreenAdapter.getInstance().scaleDim(y), 0, 0);
            setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public void seekTo(int milSecond) {
        // Passes the millisecond position to the effect handler so the effects match the playback
        // time.
        if (effectHandler != null) effectHandler.updateProgress(milSecond);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event first, but the return value comes from TextView's own
        // handling, so scrolling still works.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void pauseEffects() {
        // Any running view animation is cleared before restoreView, so the animation cannot move
        // the view again after it is restored.
        if (effectHandler != null) {
            clearAnimation();
            effectHandler.restoreView();
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The superclass sets the text first, so the effects start from the new text. The seek is
        // posted to run on a later pass of the message loop, and only then is the reporting that
        // execute turned off enabled again.
        if (pendingTextUpdate && effectHandler != null) {
            pendingTextUpdate = false;
            super.setText(text, type); //完成效果的初始化
            post(new Runnable() {
                @Override
                public void run() {
                    seekTo(PlayerFacade.getInstance().getPosition()); //更新效果位置
                    StudyTimer.getInstance().setReportEnabled(true);
                }
            });
        } else {
            super.setText(text, type);
        }
    }

    /**
     * Pairs with the constructor: it stops the effects and removes this view from FontManager so
     * the manager no longer calls it.
     */
    public void release() {
        pauseEffects();
        FontManager.getInstance().removeListener(this);
    }

    @Override
    public void stopEffectPlayback() {
        if (effectHandler != null)
            effectHandler.stopPlayback();
    }

    @Override
    public void execute() {
        //重置独立的动画效果
        if (effectHandler != null) {
            //等待更新文本完毕后再进行上报动作
            StudyTimer.getInstance().setReportEnabled(false);
            effectHandler.reset();
        }

        // The flag must be set before applyLayout so that the setText made while the HTML is
        // applied is treated as the pending update.
        pendingTextUpdate = true;
        applyLayout(x, y, width, height);
    }

    @Override
    public void onFontDownloaded(FontInfo mFont, String fontAssets) {
        // Renders the same content again so the HTML rendering can use the font that has just
        // arrived.
        HtmlParseManager.getInstance().applyHtml(this, content);
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public void setElementTag(String tag) {
        this.elementId = tag;
    }

    @Override
    public String getElementTag() {
        return elementId;
    }

    @Override
    public void setEffects(List<EffectInfo> effects) {
        // Ignored when the view was built without effects, because no handler exists to start
        // them.
        if (effectHandler != null) effectHandler.startEffects(effects);
    }
}
