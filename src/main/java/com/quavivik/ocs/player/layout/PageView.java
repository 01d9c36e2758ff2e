/*
 * Builds one player page as a RelativeLayout. The constructor loads the background image first,
 * then adds element, question or summary views by page type, sizes the page to the design size
 * scaled to the screen, and adds the watermark last so that it draws on top. onTimeChanged passes
 * the playback offset to each direct child that implements PlaybackListener. Video and audio
 * element views are also added to the element list of the shared player model's callback. A single
 * static CommandListener serves every page; child views receive its value when they are built,
 * while page taps read it at tap time.
 */
package com.quavivik.ocs.player.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.ui.OcsUiCallback.CommandListener;
import com.quavivik.ocs.player.ui.ele.EleAudioView;
import com.quavivik.ocs.player.ui.ele.EleTextAreaView;
import com.quavivik.ocs.player.ui.ele.EleTextView;
import com.quavivik.ocs.player.ui.ele.ElementCallbacks.PlaybackListener;
import com.quavivik.ocs.player.ui.ele.ElementContainer.StateListener;
import com.quavivik.ocs.player.ui.ele.ImageElementView;
import com.quavivik.ocs.player.ui.ele.QuestionChoiceView;
import com.quavivik.ocs.player.ui.ele.QuestionFillView;
import com.quavivik.ocs.player.ui.ele.QuestionNoSupportView;
import com.quavivik.ocs.player.ui.ele.SummaryView;
import com.quavivik.ocs.player.ui.ele.VideoElementView;
import com.quavivik.ocs.player.ui.ele.VideoElementView.VideoController;
import com.quavivik.ocs.player.ui.ele.VideoMarkView;
import com.quavivik.ocs.player.util.BitmapUtils;
import com.quavivik.ocs.player.util.OcsFileUtils;
import com.quavivik.ocs.player.util.ScreenAdapter;
import com.quavivik.ocs.player.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 根据页面信息加载背景、元素和水印的页面视图
 */
@SuppressLint("ViewConstructor")
public class PageView extends RelativeLayout {

    /**
     * Kept from the constructor. The audio branch of addElements casts it to OCSPlayerActivity, so
     * pages with audio elements must be built with that activity.
     */
    private Context context;

    /**
     * Created in loadBackground and stays null on pages without a background path.
     */
    private ImageView backgroundView = null;

    private PageInfo pageInfo;

    private GestureDetectorCompat gestureDetector;

    /**
     * Set in addContent from the page info, and stays null when the page info is null.
     */
    public PageType pageType;

    /**
     * Static, so setting it replaces the listener for every page at once.
     */
    private static CommandListener commandListener;

    /**
     * Only receives touches that no child consumed, because it is fed from this page's
     * onTouchEvent.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true claims the gesture at the down event. Without that, the detector would
         * not get the later events it needs to report a single tap.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (commandListener != null) {
                // 页面单击命令
                commandListener.notifyCommand(1000, null, null);
            }
            return super.onSingleTapUp(e);
        }

    }

    /**
     * 构造函数，{@link #addContent()}里面会根据页面信息添加元素
     */
    public PageView(Context context, PageInfo pageInfo) {
        this(context, null, pageInfo);
    }

    public PageView(Context context, AttributeSet attrs, PageInfo pageInfo) {
        this(context, attrs, 0, pageInfo);
    }

    /**
     * The background is added before the content so it stays at the bottom of the drawing order.
     * The watermark is added after both so it stays on top.
     */
    public PageView(Context context, AttributeSet attrs, int defStyle, PageInfo pageInfo) {
        super(context, attrs, defStyle);
        this.context = context;
        this.pageInfo = pageInfo;
        loadBackground();
        addContent();
        setPageLayout(0, 0, ScreenAdapter.getInstance(getContext()).getDesignWidth(),
                ScreenAdapter.getInstance(getContext()).getDesignHeight());

        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
        addWatermark();
    }

    private void addWatermark() {
        // Only an explicit 0 on the current item skips the watermark. With no current item the
        // method continues, the getCurrentItem() access inside the try throws, the catch handles
        // it, and no watermark view is added.
        if (OCSPlayerModel.getInstance().getCurrentItem() != null
                && OCSPlayerModel.getInstance().getCurrentItem().mWatermark == 0) {// 0值表示没有水印
            return;
        }
        ImageView ivWatermark = new ImageView(context);
        int size = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width);
        int padding = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(size, size);
        // The top and right margins of padding size, together with the two parent-align rules
        // below, place a size-by-size square in the top-right corner.
        margin.setMargins(0, padding, padding, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivWatermark.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivWatermark.setLayoutParams(layoutParams);
        try {
            // mWatermark is passed as a drawable resource id.
            ivWatermark.setImageResource(OCSPlayerModel.getInstance().getCurrentItem().mWatermark);
            addView(ivWatermark);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The tap handler reads this field at tap time, so taps always use the latest listener.
     * Element views receive whatever value the field holds when addContent runs.
     */
    public static void setCommandListener(CommandListener commandListener) {
        PageView.commandListener = commandListener;
    }

    /**
     * 加载背景图，并且设置适屏的LayoutLayout
     *
     * @return 页面是否有背景图
     */
    private boolean loadBackground() {
        // Returns false without adding a view when there is no page info or the background URL is
        // blank.
        if (pageInfo == null) {
            return false;
        }

        String backgroundPath = null;
        if (pageInfo.getBackground() != null) {
            backgroundPath = pageInfo.getBackground().getUrl();
        }

        if (StringUtils.isBlank(backgroundPath)) {
            return false;
        }

        // The image view gets the design size scaled to the screen, which is the same size
        // setPageLayout gives the page.
        int width = ScreenAdapter.getInstance(context).getDesignWidth();
        int height = ScreenAdapter.getInstance(context).getDesignHeight();
        width = ScreenAdapter.getInstance(context).scaleWidth(width);
        height = ScreenAdapter.getInstance(context).scaleHeight(height);

        if (backgroundView == null) {
            backgroundView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(width, height);
            // -1 equals RelativeLayout.TRUE, which turns the centring rule on.
            params.addRule(CENTER_HORIZONTAL, -1);
            backgroundView.setLayoutParams(params);
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // Paths starting with "http" in any letter case go through OcsFileUtils. Anything else is
        // read as a file under the current item's media path, with the target width and height
        // passed to decodeSampledFile.
        if (backgroundPath.toLowerCase(Locale.getDefault()).startsWith("http")) {
            OcsFileUtils.displayImage(backgroundPath, backgroundView);
            addView(backgroundView);
        } else {
            String mediaPath = "";
            OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();
            if (item != null) {
                mediaPath = item.mMediaPath;
            }
            // With no current item or an empty media path, the local image is neither loaded nor
            // added, yet the method still returns true.
            if (!TextUtils.isEmpty(mediaPath)) {
                Bitmap bitmap = BitmapUtils.decodeSampledFile(mediaPath + "/" + backgroundPath, width, height);
                backgroundView.setImageBitmap(bitmap);
                addView(backgroundView);
            }
        }
        return true;
    }

    /**
     * 添加普通类型页面内部的元素
     */
    private void addElements() {
        // Walks the layout attributes in order, so the children's drawing order follows the list.
        // Each entry's kind selects a view class, and its indexpath item selects the matching
        // record from that kind's info list. Text and textarea share the text list, while video
        // and videomark share the video list.
        View view = null;
        List<LayoutAttributes> pages = pageInfo.getElementAttributesListInfo();
        for (int i = 0; i < pages.size(); i++) {
            LayoutAttributes elementAttrs = pages.get(i);
            ArrayList<EffectInfo> effects = elementAttrs.getEffects();
            switch (elementAttrs.getRepresentedElementKind()) {
                case "txt":
                case "text":
                    List<TxtElementInfo> txtEles = pageInfo.getTxtElementListInfo();
                    if (txtEles != null && txtEles.size() > 0) {
                        TxtElementInfo elementInfo = txtEles.get(elementAttrs.getIndexpath().getItem());
                        view = new EleTextView(context, elementInfo, elementAttrs, effects);
                        addView(view);
                    }
                    break;
                case "video":
                    List<VideoElementInfo> videoEles = pageInfo.getVideoElementListInfo();
                    if (videoEles != null && videoEles.size() > 0) {
                        VideoElementInfo videoElementInfo = videoEles.get(elementAttrs.getIndexpath().getItem());
                        VideoElementView videoView = new VideoElementView(context, videoElementInfo, elementAttrs, effects,
                                commandListener);
                        // While a video plays, every non-video child, including the background and
                        // watermark, becomes invisible. Pause sets all of them to VISIBLE,
                        // whatever their state was before play.
                        videoView.setController(new VideoController() {

                            @Override
                            public void play() {
                                int count = getChildCount();
                                for (int i = 0; i < count; i++) {
                                    View child = getChildAt(i);
                                    if (!(child instanceof VideoElementView)) {
                                        child.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void pause() {
                                int count = getChildCount();
                                for (int i = 0; i < count; i++) {
                                    View child = getChildAt(i);
                                    if (!(child instanceof VideoElementView)) {
                                        child.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                        // Video and audio views are the only kinds added to the element list
                        // returned by the model callback's getElements().
                        OCSPlayerModel.getInstance().getCallback().getElements().add(videoView);
                        addView(videoView);
                    }
                    break;
                case "pic":
                case "wordart":
                    List<ImageElementInfo> imageEles = pageInfo.getImageElementListInfo();
                    if (imageEles != null && imageEles.size() > 0) {
                        ImageElementInfo imageElementInfo = imageEles.get(elementAttrs.getIndexpath().getItem());
                        view = new ImageElementView(context, imageElementInfo, elementAttrs, effects);
                        addView(view);
                    }
                    break;
                case "audio":
                    List<AudioElementInfo> audioEles = pageInfo.getAudioElementListInfo();
                    if (audioEles != null && audioEles.size() > 0) {
                        AudioElementInfo audioEleInfo = audioEles.get(elementAttrs.getIndexpath().getItem());
                        EleAudioView audioView = new EleAudioView(context, audioEleInfo, elementAttrs, effects);
                        addView(audioView);
                        // When this element's audio starts, the activity's pauseAudio is called.
                        audioView.setListener(new StateListener() {

                            @Override
                            public void onStart() {
                                ((OCSPlayerActivity) context).pauseAudio();
                            }

                            @Override
                            public void onPause() {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                        OCSPlayerModel.getInstance().getCallback().getElements().add(audioView);
                    }

                    break;
                // swf and timer entries add no view.
                case "swf":
                case "timer":
                    break;
                case "videomark":
                    List<VideoElementInfo> markEles = pageInfo.getVideoElementListInfo();
                    if (markEles != null && markEles.size() > 0) {
                        VideoElementInfo eleInfo = markEles.get(elementAttrs.getIndexpath().getItem());
                        view = new VideoMarkView(context, eleInfo, elementAttrs, effects, commandListener);
                        addView(view);
                    }
                    break;
                case "textarea":
                    List<TxtElementInfo> textareaInfo = pageInfo.getTxtElementListInfo();
                    if (textareaInfo != null && textareaInfo.size() > 0) {
                        TxtElementInfo element = textareaInfo.get(elementAttrs.getIndexpath().getItem());
                        view = new EleTextAreaView(context, element, elementAttrs, effects);
                        addView(view);
                    }
                    break;
                // Any other kind falls back to an image view. This branch also skips entries whose
                // index is past the end of the image list.
                default:
                    List<ImageElementInfo> pictureEles = pageInfo.getImageElementListInfo();
                    if (pictureEles != null && pictureEles.size() > 0
                            && pictureEles.size() > elementAttrs.getIndexpath().getItem()) {
                        ImageElementInfo imageElementInfo = pictureEles.get(elementAttrs.getIndexpath().getItem());
                        view = new ImageElementView(context, imageElementInfo, elementAttrs, effects);
                        addView(view);
                    }
                    break;
            }
        }
    }

    /**
     * 添加习题类型内部的元素
     */
    private void addQuestion() {
        View view = null;
        QuestionElementInfo question = pageInfo.getQuestionEleInfo();
        // Modes 1 and 3 get a choice view and mode 2 gets a fill view. Mode 9 and every other mode
        // get QuestionNoSupportView. The question info is used directly, so question pages need
        // it.
        switch (question.getMode()) {
            case 1:
            case 3:
                view = new QuestionChoiceView(context, question, commandListener);
                addView(view);
                break;
            case 2:
                view = new QuestionFillView(context, question, commandListener);
                addView(view);
                break;
            case 9:
                view = new QuestionNoSupportView(context, question, commandListener);
                addView(view);
                break;
            default:
                view = new QuestionNoSupportView(context, question, commandListener);
                addView(view);
                break;
        }
    }

    /**
     * 添加页面内容
     */
    private void addContent() {
        if (pageInfo == null) {
            return;
        }

        pageType = pageInfo.getType();
        // INTRO and UNKNOWN pages get no content views, only the background and the watermark.
        if (pageInfo.getType() == PageType.NORMAL) {
            addElements();
        } else if (pageInfo.getType() == PageType.QUESTION) {
            addQuestion();
        } else if (pageInfo.getType() == PageType.SUMMARY) {
            addView(new SummaryView(context, commandListener));
        } else if (pageInfo.getType() == PageType.INTRO) {
        } else if (pageInfo.getType() == PageType.UNKNOWN) {
        }
    }

    /**
     * Only direct children are notified. A PlaybackListener nested inside another group does not
     * get the offset from here.
     */
    public void onTimeChanged(int offset) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof PlaybackListener) {
                PlaybackListener listener = (PlaybackListener) child;
                listener.onOffsetChanged(offset);
            }
        }
    }

    /**
     * Walks direct children from last to first: audio views are reset and image views recycled.
     * Child groups then go through releaseChildren, so onReset reaches their descendants but not
     * the direct children themselves; releaseAll does that.
     */
    public void releaseMedia() {
        if (this != null) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View view = getChildAt(i);
                if (view instanceof EleAudioView) {
                    ((EleAudioView) view).reset();
                }
                if (view instanceof ImageElementView) {
                    ((ImageElementView) view).recycle();
                }
                if (view instanceof ViewGroup) {
                    releaseChildren((ViewGroup) view);
                }
            }
        }
    }

    /**
     * Unlike releaseMedia, this calls onReset on direct children and recycles no images.
     */
    public void releaseAll() {
        releaseChildren(this);
    }

    /**
     * Each EleAudioView is reset whether or not it is a PlaybackListener. The walk stops at a
     * PlaybackListener after calling onReset and descends only into groups that are not
     * PlaybackListeners.
     */
    private void releaseChildren(ViewGroup container) {
        if (container != null) {
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View view = container.getChildAt(i);
                if (view instanceof EleAudioView) {
                    ((EleAudioView) view).reset();
                }
                if (view instanceof PlaybackListener) {
                    ((PlaybackListener) view).onReset();
                } else if (view instanceof ViewGroup) {
                    releaseChildren((ViewGroup) view);
                }
            }
        }
    }

    public void endOverlays() {
        endChildOverlays(this);
    }

    /**
     * Every VideoMarkView in the tree gets onMarkClicked, and the walk does not look inside it. A
     * SummaryView gets refresh after its own subtree has been walked.
     */
    private void endChildOverlays(ViewGroup container) {
        if (container != null) {
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View view = container.getChildAt(i);
                if (view instanceof VideoMarkView) {
                    ((VideoMarkView) view).onMarkClicked();
                    continue;
                }
                if (view instanceof ViewGroup) {
                    endChildOverlays((ViewGroup) view);
                }
                if (view instanceof SummaryView) {
                    ((SummaryView) view).refresh();
                }
            }
        }
    }

    /**
     * Position comes from the left and top margins. For example, (10, 20, 100, 50) gives a 100 by
     * 50 box placed 10 right and 20 down inside a RelativeLayout parent.
     */
    public static LayoutParams createLayoutParams(int left, int top, int width, int height) {
        LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(width, height);
        mLayoutParams.leftMargin = left;
        mLayoutParams.topMargin = top;
        return mLayoutParams;
    }

    /**
     * Takes design coordinates: toScreenX and toScreenY convert the position, and scaleWidth and
     * scaleHeight convert the size before the layout params are built.
     */
    private void setPageLayout(int left, int top, int width, int height) {
        setLayoutParams(createLayoutParams(ScreenAdapter.getInstance(getContext()).toScreenX(left), ScreenAdapter
                .getInstance(getContext()).toScreenY(top), ScreenAdapter.getInstance(getContext()).scaleWidth(width),
                ScreenAdapter.getInstance(getContext()).scaleHeight(height)));
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    /**
     * Every touch that reaches the page goes to the gesture detector. Because onDown returns true,
     * the page consumes those touches, and a single tap becomes command 1000.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Checks direct children only, so a VideoMarkView nested inside another group is not found.
     */
    public boolean hasVideoMark() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof VideoMarkView) {
                return true;
            }
        }
        return false;
    }
}
