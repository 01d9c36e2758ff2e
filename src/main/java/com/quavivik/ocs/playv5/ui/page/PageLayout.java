/*
 * Builds one slide page as a RelativeLayout from a PageInfo model. The construction order is
 * background, then content, then watermark: element views chosen by kind, a question view, or a
 * summary view, with a whiteboard added later by an asynchronous task. Clicks reach fireTriggers
 * in two ways: through the wrapped DataCallback, when an element reports code 1000, and through
 * handleSingleTapConfirmed's own hit test. Trigger actions can open URLs, change visibility, seek
 * pages, push stories, control media or play effects. hiddenVisibility records each element's
 * visibility before its first trigger change, and reset restores it; resume, reset and destroy
 * mark the page active, paused or discarded.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.OcsConfig;
import com.quavivik.browser.BrowserLauncher;
import com.quavivik.browser.BrowserOptions;
import com.quavivik.common.util.Logger;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.util.BitmapUtils;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.GroupElementInfo;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerAction;
import com.quavivik.ocs.player.djinni.TriggerActionType;
import com.quavivik.ocs.player.djinni.TriggerCondition;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.base.BaseRelativeLayout;
import com.quavivik.ocs.playv5.listener.DataCallback;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.core.StoryHistoryManager;
import com.quavivik.ocs.playv5.core.task.WhiteboardDataTask;
import com.quavivik.ocs.playv5.device.ImageLoader;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.playv5.device.ServerPaths;
import com.quavivik.ocs.playv5.model.PlayerComponentList;
import com.quavivik.ocs.playv5.observer.FontEventBus;
import com.quavivik.ocs.playv5.observer.FontObserver;
import com.quavivik.ocs.playv5.observer.ViewObserver;
import com.quavivik.ocs.playv5.ui.element.AudioElementView;
import com.quavivik.ocs.playv5.ui.element.BaseElementView.PlaybackListener;
import com.quavivik.ocs.playv5.ui.element.EffectTextElementView;
import com.quavivik.ocs.playv5.ui.element.ElementListeners.ElementDataCallback;
import com.quavivik.ocs.playv5.ui.element.ElementListeners.ElementStateCallback;
import com.quavivik.ocs.playv5.ui.element.GroupElementView;
import com.quavivik.ocs.playv5.ui.element.ImageElementView;
import com.quavivik.ocs.playv5.ui.element.QuestionChoiceView;
import com.quavivik.ocs.playv5.ui.element.QuestionFillView;
import com.quavivik.ocs.playv5.ui.element.QuestionNoSupportView;
import com.quavivik.ocs.playv5.ui.element.SummaryView;
import com.quavivik.ocs.playv5.ui.element.TextElementView;
import com.quavivik.ocs.playv5.ui.element.VideoElementView;
import com.quavivik.ocs.playv5.ui.element.VideoElementView2;
import com.quavivik.ocs.playv5.ui.element.WhiteboardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * PPT页面容器，承载页面中的各类元素视图并处理元素触发器。
 */
@SuppressLint("ViewConstructor")
public class PageLayout extends BaseRelativeLayout implements ViewObserver {
    /** 背景地址. */
    private String backgroundUrl;

    /** 背景视图. */
    private ImageView backgroundView = null;

    /** 页面模型. */
    private PageInfo pageInfo;

    /** 内部事件回调. */
    private DataCallback listener;

    /** 可点击元素列表. */
    private List<ElementDataCallback> clickableViews;

    /** 可隐藏元素状态表对象. */
    private Map<String, Integer> hiddenVisibility;

    /** 活动状态. */
    private boolean active;

    /** 页面布局属性. */
    public LayoutAttributes layoutAttributes;

    /** 上下文对象. */
    private Context context;

    /**
     * The pending whiteboard download, kept so destroy can cancel it while it is unfinished.
     */
    private WhiteboardDataTask whiteboardTask;

    /**
     * Set by createWhiteboard once whiteboard data arrives; it stays null for pages without a
     * whiteboard or before the task completes.
     */
    private WhiteboardView whiteboardView;

    /**
     * Set by destroy; loadWhiteboard and the task's onResult both check it, so a result that
     * arrives late adds no view to a discarded page.
     */
    private boolean destroyed;

    /**
     * Element views keyed by attribute id, in the order they were added. findViewAt walks it
     * backwards so later, higher elements win hit tests, and addElements looks up group parents
     * here, so a group must precede its children.
     */
    private LinkedHashMap<String, ElementDataCallback> viewsById;

    /**
     * Every effect of every element on the page, gathered in addElements; PLAY_VISUAL_EFFECT
     * actions look effects up here by id.
     */
    private List<EffectInfo> effects;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param pageInfo 页面模型
     */
    public PageLayout(Context context, PageInfo pageInfo, final DataCallback listener) {
        // Passes no attribute set; the next constructor then uses default style 0.
        this(context, null, pageInfo, listener);
    }

    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param attrs 当前View属性
     * @param pageInfo 页面模型
     */
    public PageLayout(Context context, AttributeSet attrs, PageInfo pageInfo,
            final DataCallback listener) {
        this(context, attrs, 0, pageInfo, listener);
    }

    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param attrs 当前View属性
     * @param defStyleAttr 可选Theme属性
     * @param pageInfo 页面模型
     */
    public PageLayout(Context context, AttributeSet attrs, int defStyleAttr, PageInfo pageInfo,
            final DataCallback listener) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.pageInfo = pageInfo;
        // Inside this anonymous class the name listener resolves to the constructor parameter, not
        // the field, so events are forwarded to the caller's callback. The field itself holds this
        // wrapper, which is what child views receive.
        this.listener = new DataCallback() {

            @Override
            public void onDataResult(int errCode, int[] status, Object data) {
                // 1000: 元素点击
                if (errCode == 1000) {
                    if (data != null && data instanceof ElementDataCallback) {
                        ElementDataCallback element = (ElementDataCallback) data;
                        // A click from an element with at least one trigger is consumed here: its
                        // CLICK triggers run and the caller never sees code 1000. Clicks from
                        // trigger-less elements, and every other code, fall through unchanged.
                        if (element.getTriggers() != null && element.getTriggers().size() > 0) {
                            fireTriggers(element, TriggerConditionType.CLICK);
                            return;
                        }
                    }
                }
                // The caller may pass a null callback, in which case forwarded events are dropped.
                if (listener != null) {
                    listener.onDataResult(errCode, status, data);
                }
            }
        };
        // The collections must exist before addContent runs, because addElements fills them.
        this.clickableViews = new ArrayList<ElementDataCallback>();
        this.viewsById = new LinkedHashMap<String, ElementDataCallback>();
        this.effects = new ArrayList<EffectInfo>();
        this.hiddenVisibility = new HashMap<>();
        // Adding the background first keeps it at the bottom of the child order, and adding the
        // watermark last draws it above all content.
        setupBackground();
        addContent();
        addWatermark();
    }

    private void addWatermark() {
        // mWatermark holds a drawable resource id, with 0 meaning no watermark.
        if (OCSPlayerModel.getInstance().getCurrentItem().mWatermark != 0) {
            ImageView watermark = new ImageView(context);
            int size = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width);
            int padding = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);
            MarginLayoutParams paramMargin = new MarginLayoutParams(size, size);
            paramMargin.setMargins(0, padding, padding, 0);
            // Building RelativeLayout params from the margin params keeps the size and margins and
            // allows the top-right alignment rules, so the watermark sits a padding's distance
            // from the top and right edges.
            LayoutParams param = new LayoutParams(paramMargin);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            watermark.setScaleType(ImageView.ScaleType.FIT_CENTER);
            watermark.setLayoutParams(param);
            // A bad resource id throws here; catching it lets the page build without the
            // watermark.
            try {
                watermark.setImageResource(OCSPlayerModel.getInstance().getCurrentItem().mWatermark);
                this.addView(watermark);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置背景元素.
     */
    private void setupBackground() {
        // Nothing is added when the page has no background, or when both its image URL and colour
        // are blank.
        if (pageInfo == null || pageInfo.getBackground() == null) {
            return;
        }
        backgroundUrl = pageInfo.getBackground().getUrl();
        String color = pageInfo.getBackground().getColor();
        if (StringUtils.isBlank(backgroundUrl) && StringUtils.isBlank(color)) {
            return;
        }
        // The background view is created at most once and fills the whole page, stretched with
        // FIT_XY.
        if (backgroundView == null) {
            backgroundView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            backgroundView.setLayoutParams(params);
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.addView(backgroundView);
        }
        // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB". The
        // colour shows behind or instead of the image.
        if (!TextUtils.isEmpty(color)) {
            backgroundView.setBackgroundColor(Color.parseColor(color));
        }
        loadBackgroundImage();
    }

    /**
     * 加载背景图片.
     */
    private void loadBackgroundImage() {
        // When online, the image is loaded from the server path for the URL. When offline, the
        // file under the current item's media path is decoded, downsampled toward the scaled
        // screen size; for example, media path "/m" and URL "bg.png" give "/m/bg.png". Any
        // exception is printed and swallowed, leaving only the colour. initGestureDetector calls
        // this again.
        int width = ScreenAdapter.getInstance().getScaledWidth();
        int height = ScreenAdapter.getInstance().getScaledHeight();
        try {
            if (!TextUtils.isEmpty(backgroundUrl)) {
                if (OCSPlayerModel.getInstance().isOnline()) {
                    ImageLoader.loadUrl(ServerPaths.getElementPath(backgroundUrl), backgroundView);
                } else {
                    String path = "";
                    OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();
                    if (item != null) {
                        path = item.mMediaPath;
                    }
                    if (!TextUtils.isEmpty(path)) {
                        String fullPath = path + "/" + backgroundUrl;
                        Bitmap bmp = BitmapUtils.decodeSampledFile(fullPath, width, height);
                        backgroundView.setImageBitmap(bmp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs every trigger on the element whose condition type matches, not only the first. CLICK
     * triggers run their action list; DRAG_DROP only looks up the target id. Any matching trigger
     * with hideAfterClicked hides the source element.
     */
    private void fireTriggers(ElementDataCallback elementView, TriggerConditionType conditionType) {
        List<Trigger> triggers = elementView.getTriggers();
        for (int i = 0; i < triggers.size(); i++) {
            Trigger t = triggers.get(i);
            TriggerCondition triggerCondition = t.getTriggerConditionInfo();
            TriggerConditionType tct = triggerCondition.getConditionType();
            if (tct == conditionType) {
                ArrayList<TriggerAction> actions = t.getActionList();
                boolean hideAfterClicked = triggerCondition.getHideAfterClicked();
                if (conditionType == TriggerConditionType.CLICK) {
                    runActions(actions);
                } else if (conditionType == TriggerConditionType.DRAG_DROP) {
                    findElementView(triggerCondition.getTargetId());
                }

                if (hideAfterClicked) {
                    // The visibility is recorded only when the tag has no entry yet, so repeated
                    // hides keep the original state that reset restores.
                    if (hiddenVisibility.get(elementView.getElementTag()) == null) {
                        hiddenVisibility.put(elementView.getElementTag(), ((View) elementView).getVisibility());
                    }
                    ((View) elementView).setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Applies actions in list order. The target view is resolved by id for every action and may be
     * null, which CHANGE_VISIBILITY, PLAY_MEDIA and PLAY_VISUAL_EFFECT tolerate by doing nothing.
     */
    private void runActions(List<TriggerAction> actions) {
        for (int i = 0; i < actions.size(); i++) {
            TriggerAction a = actions.get(i);
            String id = a.getTargetId();
            ElementDataCallback targetView = findElementView(id);
            TriggerActionType type = a.getActionType();
            if (type == TriggerActionType.OPEN_URL) {
                String url = a.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (!url.startsWith("http")) {
                        url = "http://" + url;
                    }
                    BrowserOptions options = new BrowserOptions.BrowserOptionsBuilder()
                            .setBrowserType(4).build();
                    BrowserLauncher.getInstance().open(context, url, options);
                }
            } else if (type == TriggerActionType.CHANGE_VISIBILITY) {
                boolean isVisible = a.getVisible();
                if (targetView != null) {
                    // As in fireTriggers, only the first change per element is recorded. A later
                    // reset restores the visibility the element had before any trigger touched it.
                    if (hiddenVisibility.get(targetView.getElementTag()) == null) {
                        hiddenVisibility.put(targetView.getElementTag(), ((View) targetView)
                                .getVisibility());
                    }
                    ((View) targetView).setVisibility(isVisible ? VISIBLE : GONE);
                }
            } else if (type == TriggerActionType.GO_TO_PAGE) {
                // Page numbers in actions are 1-based, so page 3 maps to index 2, and playback
                // seeks to that page's start time.
                int target = a.getPageNumber() - 1;
                int startTime = OCSPlayerModel.getInstance().getPageInfo(target).startTime;
                PlayerFacade.getInstance().seekTo(startTime);
            } else if (type == TriggerActionType.GO_TO_STORY) {
                String storyId = a.getStoryId();
                // Pushes the story at position 0, then reports code 1011 through the wrapper.
                // Because the code is not 1000, the wrapper forwards it to the caller.
                StoryHistoryManager.getInstance().pushStory(storyId, 0);
                listener.onDataResult(1011, null, null);
            } else if (type == TriggerActionType.PLAY_AUDIO_EFFECT) {
                String res = a.getRes();
                PlayerManager.getInstance().playAudio(res);
            } else if (type == TriggerActionType.PLAY_MEDIA) {
                // playType 1 plays, 2 pauses and 3 rewinds an audio element. For a
                // VideoElementView2, both 2 and 3 call pausePlayback; other target kinds ignore
                // the action.
                int playType = a.getPlayType();
                if (targetView instanceof AudioElementView) {
                    AudioElementView audioView = (AudioElementView) targetView;
                    if (playType == 1) {
                        audioView.play();
                    } else if (playType == 2) {
                        audioView.pausePlayback();
                    } else if (playType == 3) {
                        audioView.rewind();
                    }
                } else if (targetView instanceof VideoElementView2) {
                    VideoElementView2 videoView = (VideoElementView2) targetView;
                    if (playType == 1) {
                        videoView.startPlayback();
                    } else if (playType == 2) {
                        videoView.pausePlayback();
                    } else if (playType == 3) {
                        videoView.pausePlayback();
                    }
                }
            } else if (type == TriggerActionType.PLAY_VISUAL_EFFECT) {
                String effectId = a.getEffectId();
                EffectInfo ei = findEffect(effectId);
                if (targetView != null && ei != null) {
                    // Only the effect named by the action is handed to the target, as a
                    // one-element list.
                    List<EffectInfo> singleList = new ArrayList<EffectInfo>(1);
                    singleList.add(ei);
                    targetView.setEffects(singleList);
                }
            }
        }
    }

    /**
     * 以id为信息查找EffectInfo对象
     *
     * @param id 目标特效ID
     * @return 匹配的特效对象，否则返回null
     */
    private EffectInfo findEffect(String id) {
        // Linear search returning the first effect whose id matches, or null. id must not be null,
        // since equals is called on it.
        for (int i = 0; i < effects.size(); i++) {
            EffectInfo ei = effects.get(i);
            if (id.equals(ei.getEffId())) {
                return ei;
            }
        }
        return null;
    }

    /**
     * 以id为信息查找ElementView对象
     *
     * @param id 目标元素ID
     * @return 目标元素视图，否则返回null
     */
    private ElementDataCallback findElementView(String id) {
        // Scans the keys for an exact match, which gives the same result as a map lookup. A null
        // id matches nothing and returns null.
        Set<String> keys = viewsById.keySet();
        for (String i : keys) {
            if (i.equals(id)) {
                return viewsById.get(i);
            }
        }
        return null;
    }

    /**
     * For each layout attribute, adds its effects to the page-wide list, then builds a view by
     * kind string. The info object is picked by getIndexpath().getItem() from the list for that
     * kind. "timer", "swf" and kinds with an empty info list yield no view, and unknown kinds are
     * treated as images.
     */
    private void addElements() {
        List<LayoutAttributes> attributes = pageInfo.getElementAttributesListInfo();
        for (int i = 0; i < attributes.size(); i++) {
            final LayoutAttributes layoutAttrs = attributes.get(i);
            // This local list shadows the field; this.effects is the page-wide accumulator.
            ArrayList<EffectInfo> effects = layoutAttrs.getEffects();
            this.effects.addAll(effects);
            ElementDataCallback view = null;
            String representEleKinds = layoutAttrs.getRepresentedElementKind();
            switch (representEleKinds) {
                case "text":
                case "txt":
                    List<TxtElementInfo> listTxt = pageInfo.getTxtElementListInfo();
                    if (listTxt == null || listTxt.size() <= 0) {
                        break;
                    }
                    TxtElementInfo txtInfo = listTxt.get(layoutAttrs.getIndexpath().getItem());
                    // Wraps the context in the text scrollbar style so the text view picks it up
                    // when it is created.
                    ContextThemeWrapper cm = new ContextThemeWrapper(getContext(), R.style.ocs_text_scrollbar);
                    view = new EffectTextElementView(cm, txtInfo, layoutAttrs, effects, listener);
                    // Registers text views that implement FontObserver with the font event bus.
                    if (view instanceof FontObserver) {
                        FontEventBus.getInstance().register(view);
                    }
                    break;
                case "image":
                case "pic":
                    List<ImageElementInfo> listImg = pageInfo.getImageElementListInfo();
                    if (listImg != null && listImg.size() > 0) {
                        int index = layoutAttrs.getIndexpath().getItem();
                        ImageElementInfo eleImg = listImg.get(index);
                        view = new ImageElementView(getContext(), eleImg, layoutAttrs, effects);
                        // The first image element's attributes become the page's layoutAttributes,
                        // which later set the whiteboard's frame.
                        if (layoutAttributes == null) {
                            layoutAttributes = layoutAttrs;
                        }
                    }
                    break;
                case "textarea":
                    List<TxtElementInfo> listTxtArea = pageInfo.getTxtElementListInfo();
                    if (listTxtArea == null || listTxtArea.size() <= 0) {
                        break;
                    }
                    TxtElementInfo txtAreaInfo = listTxtArea.get(layoutAttrs.getIndexpath().getItem());
                    view = new TextElementView(getContext(), txtAreaInfo, layoutAttrs, effects);
                    break;
                case "wordart":
                    List<ImageElementInfo> listWd = pageInfo.getImageElementListInfo();
                    if (listWd == null || listWd.size() <= 0) {
                        break;
                    }
                    ImageElementInfo eleWdImg = listWd.get(layoutAttrs.getIndexpath().getItem());
                    view = new ImageElementView(getContext(), eleWdImg, layoutAttrs, effects);
                    break;
                case "audio":
                    List<AudioElementInfo> audios = pageInfo.getAudioElementListInfo();
                    if (audios == null || audios.size() <= 0) {
                        break;
                    }
                    AudioElementInfo audioInfo = audios.get(layoutAttrs.getIndexpath().getItem());
                    AudioElementView aview = new AudioElementView(getContext(), audioInfo, layoutAttrs, effects);

                    // The only non-empty callback pauses the main player whenever this audio
                    // element starts playing.
                    aview.setListener(new PlaybackListener() {

                        @Override
                        public void onStop() {
                        }

                        @Override
                        public void onPlay() {
                            PlayerFacade.getInstance().pause();
                        }

                        @Override
                        public void onPause() {
                        }
                    });

                    // Adds the view to the component list PlayerManager holds for this page,
                    // looked up by zero-based page index. Nothing is added when no list exists.
                    PlayerComponentList pclist = PlayerManager.getInstance().getModel(
                            pageInfo.getPageNumber() - 1);
                    if (pclist != null) {
                        pclist.addComponent(aview);
                        Logger.debug("cache audiovideo view, page:" + pageInfo.getPageNumber() + "," + aview.toString());
                    }

                    view = aview;

                    break;
                case "timer":
                    break;
                case "swf":
                    break;
                case "videomark":
                    List<VideoElementInfo> listVo = pageInfo.getVideoElementListInfo();
                    if (listVo == null || listVo.size() <= 0) {
                        break;
                    }
                    VideoElementInfo voInfo = listVo.get(layoutAttrs.getIndexpath().getItem());
                    // This video view is built with the context from OcsConfig instead of this
                    // page's context.
                    view = new VideoElementView(OcsConfig.getInstance().getContext(), voInfo, layoutAttrs, effects);
                    break;
                case "video":
                    List<VideoElementInfo> videos = pageInfo.getVideoElementListInfo();
                    if (videos == null || videos.size() <= 0) {
                        break;
                    }
                    VideoElementInfo videoInfo = videos.get(layoutAttrs.getIndexpath().getItem());

                    VideoElementView2 vview = new VideoElementView2(getContext(), videoInfo, layoutAttrs, effects);
                    view = vview;
                    PlayerComponentList p2list = PlayerManager.getInstance().getModel(
                            pageInfo.getPageNumber() - 1);
                    if (p2list != null) {
                        p2list.addComponent(vview);
                    }

                    break;
                case "group":
                    List<GroupElementInfo> listG = pageInfo.getGroupElementListInfo();
                    if (listG == null || listG.size() <= 0) {
                        break;
                    }
                    GroupElementInfo groupInfo = listG.get(layoutAttrs.getIndexpath().getItem());
                    view = new GroupElementView(getContext(), groupInfo, layoutAttrs, effects);
                    break;
                default:
                    List<ImageElementInfo> listDef = pageInfo.getImageElementListInfo();
                    if (listDef == null || listDef.size() <= 0) {
                        break;
                    }
                    int defIndex = layoutAttrs.getIndexpath().getItem();
                    // Unlike the other cases, the default branch checks the index against the list
                    // size and skips out-of-range entries.
                    if (listDef.size() <= defIndex) {
                        break;
                    }
                    ImageElementInfo defImg = listDef.get(defIndex);
                    view = new ImageElementView(getContext(), defImg, layoutAttrs, effects);
                    break;
            }
            // 不支持或缺少数据的元素跳过，继续处理后续元素
            if (view == null) {
                continue;
            }
            // The view is registered before its parent is looked up. A child whose group id is not
            // yet registered is kept in viewsById but never attached.
            viewsById.put(layoutAttrs.getAttId(), view);
            String groupId = layoutAttrs.getGroupId();
            if (TextUtils.isEmpty(groupId)) {
                this.addView((View) view);
            } else {
                // The element registered under groupId is cast to ViewGroup, so a group id must
                // name a view that is one.
                ViewGroup gView = (ViewGroup) viewsById.get(groupId);
                if (gView != null) {
                    gView.addView((View) view);
                }
            }
            ArrayList<Trigger> triggers = layoutAttrs.getTriggers();
            // The element tag is set to the attribute id, the same key as in viewsById. This lets
            // reset resolve hiddenVisibility entries back to views through findElementView.
            if (triggers != null && triggers.size() > 0 && view != null) {
                view.setTriggers(triggers);
                view.setElementTag(layoutAttrs.getAttId());
                clickableViews.add(view);
            }
        }
    }

    /**
     * 增加题目内容.
     */
    private void addQuestion() {
        QuestionElementInfo eleQuestion = pageInfo.getQuestionEleInfo();
        // Modes 1 and 3 show a choice question and mode 2 a fill-in question; every other mode, 9
        // included, gets the no-support view.
        int pageMode = eleQuestion.getMode();

        switch (pageMode) {
            case 1:
            case 3:
                this.addView(new QuestionChoiceView(getContext(), pageInfo, listener));
                break;
            case 2:
                this.addView(new QuestionFillView(getContext(), pageInfo, listener));
                break;
            case 9:
                this.addView(new QuestionNoSupportView(getContext(), eleQuestion, listener));
                break;
            default:
                this.addView(new QuestionNoSupportView(getContext(), eleQuestion, listener));
                break;
        }
    }

    private void loadWhiteboard() {
        if (destroyed) {
            return;
        }
        // A task is submitted only when the page has a whiteboard URL. Its result becomes a
        // WhiteboardView only if the page is not destroyed and the list holds at least one
        // element.
        if (!TextUtils.isEmpty(pageInfo.getWhiteboardUrl())) {
            whiteboardTask = new WhiteboardDataTask(pageInfo.getWhiteboardUrl()) {

                @Override
                public void onResult(Object result) {
                    super.onResult(result);
                    if (!destroyed && result != null) {
                        @SuppressWarnings("unchecked")
                        ArrayList<WbElementInfo> list = (ArrayList<WbElementInfo>) result;
                        if (list != null && list.size() > 0) {
                            WhiteboardView view = createWhiteboard(list);
                            PageLayout.this.addView(view);
                        }
                    }
                }

            };
            whiteboardTask.submit();
        }
    }

    private WhiteboardView createWhiteboard(ArrayList<WbElementInfo> list) {
        // With no image attributes, the whiteboard covers the design width and height from the
        // origin. Otherwise it takes the first image's frame, truncated to ints, so x = 100.7
        // becomes 100, plus its auto-adjust flag.
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        boolean isAdjust = false;
        if (layoutAttributes == null) {
            w = ScreenAdapter.getInstance().getDesignWidth();
            h = ScreenAdapter.getInstance().getDesignHeight();
        } else {
            x = (int) layoutAttributes.getX();
            y = (int) layoutAttributes.getY();
            w = (int) layoutAttributes.getWidth();
            h = (int) layoutAttributes.getHeight();
            isAdjust = layoutAttributes.getIsAutoAdjust();
        }
        whiteboardView = new WhiteboardView(context, list, x, y, w, h, isAdjust, false);
        return whiteboardView;
    }

    public void setWhiteboardPage(int page) {
        // Ignored unless the page is active and the whiteboard has loaded. Active means after
        // resume and before reset or destroy.
        if (!active || whiteboardView == null) {
            return;
        }
        whiteboardView.drawAt(page);
    }

    /**
     * 增加内容.
     */
    private void addContent() {
        if (pageInfo == null) {
            return;
        }
        // INTRO and UNKNOWN pages get no content beyond the background and watermark.
        if (pageInfo.getType() == PageType.NORMAL) {
            addElements();
            loadWhiteboard();
        } else if (pageInfo.getType() == PageType.QUESTION) {
            addQuestion();
        } else if (pageInfo.getType() == PageType.INTRO) {

        } else if (pageInfo.getType() == PageType.SUMMARY) {
            SummaryView summary = new SummaryView(getContext(), listener);
            addView(summary);
        } else if (pageInfo.getType() == PageType.UNKNOWN) {

        }
    }

    /**
     * 分发PlayManager Seek动作到对应Component上.
     *
     * @param t 跳转的目标时间
     */
    public void dispatchScroll(int t) {
        scrollChildren(t);
    }

    /**
     * Seek所有子Components.
     *
     * @param t 跳转的目标时间
     */
    private void scrollChildren(int t) {
        // Only direct children are visited. Elements inside a group receive seekTo only if the
        // group itself implements ElementStateCallback and passes it on.
        for (int i = 0, len = this.getChildCount(); i < len; i++) {
            View v = this.getChildAt(i);
            if (v instanceof ElementStateCallback) {
                ((ElementStateCallback) v).seekTo(t);
            }
        }
    }

    /**
     * 停止所有子组件的特效播放.
     */
    public void stopChildEffectPlayback() {
        // As with seeking, this visits direct children only.
        for (int i = 0, len = this.getChildCount(); i < len; i++) {
            View v = this.getChildAt(i);
            if (v instanceof ElementStateCallback) {
                ((ElementStateCallback) v).stopEffectPlayback();
            }
        }
    }

    /**
     * 销毁资源.
     */
    public void destroy() {
        // The flags are set first, so a whiteboard result that arrives afterwards is dropped and
        // setWhiteboardPage stops acting.
        active = false;
        destroyed = true;
        if (this == null) {
            return;
        }
        // Each direct child is released according to the first type it matches. Only ViewGroups
        // matching none of the element types are walked through pauseGroup. The views stay
        // attached.
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View view = this.getChildAt(i);
            if (view instanceof AudioElementView) {
                ((AudioElementView) view).reset();
            } else if (view instanceof VideoElementView2) {
                ((VideoElementView2) view).reset();
            } else if (view instanceof VideoElementView) {
                ((VideoElementView) view).unregisterListener();
            } else if (view instanceof ImageElementView) {
                ((ImageElementView) view).release();
            } else if (view instanceof EffectTextElementView) {
                ((EffectTextElementView) view).release();
            } else if (view instanceof ViewGroup) {
                pauseGroup((ViewGroup) view);
            }
        }
        // An unfinished whiteboard task is cancelled with interruption allowed.
        if (whiteboardTask != null && !whiteboardTask.isFinished()) {
            whiteboardTask.cancel(true);
        }
        if (whiteboardView != null) {
            whiteboardView.destroy();
        }
    }

    /**
     * 重置资源状态.
     */
    public void reset() {
        // Clears the whiteboard drawing and restores every recorded visibility. A recorded value
        // of 0, which is View.VISIBLE, restores VISIBLE; any other value restores GONE, so an
        // element that started INVISIBLE comes back GONE. The record is then cleared and all media
        // and effects are paused.
        active = false;
        if (whiteboardView != null) {
            whiteboardView.clear();
        }
        Set<String> keys = this.hiddenVisibility.keySet();
        for (String key : keys) {
            ElementDataCallback v = findElementView(key);
            int s = hiddenVisibility.get(key);
            if (v != null) {
                ((View) v).setVisibility(s == 0 ? VISIBLE : GONE);
            }
        }
        this.hiddenVisibility.clear();
        pauseGroup(this);
    }

    /**
     * Walks the tree depth-first from the last child. Audio and video elements are reset,
     * ElementStateCallback views pause their effects, and other ViewGroups are descended into.
     * stopAudio runs at the end of every call, including each nested one.
     */
    private void pauseGroup(ViewGroup group) {
        if (group != null) {
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View view = group.getChildAt(i);
                if (view instanceof AudioElementView) {
                    ((AudioElementView) view).reset();
                }
                if (view instanceof VideoElementView2) {
                    ((VideoElementView2) view).reset();
                }
                if (view instanceof ElementStateCallback) {
                    ((ElementStateCallback) view).pauseEffects();
                } else if (view instanceof ViewGroup) {
                    pauseGroup((ViewGroup) view);
                }
            }
        }
        PlayerManager.getInstance().stopAudio();
    }

    /**
     * 恢复资源状态.
     */
    public void resume() {
        // Marks the page active and walks the tree. VideoElementView listeners are re-registered,
        // undoing destroy's unregisterListener; other ViewGroups are descended into, and summary
        // views refresh their content.
        active = true;
        resumeGroup(this);
    }

    private void resumeGroup(ViewGroup group) {
        if (group == null) {
            return;
        }
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View view = group.getChildAt(i);
            if (view instanceof VideoElementView) {
                ((VideoElementView) view).registerListener();
            } else {
                if (view instanceof ViewGroup) {
                    resumeGroup((ViewGroup) view);
                }
                if (view instanceof SummaryView) {
                    SummaryView summary = (SummaryView) view;
                    summary.refresh();
                }
            }
        }
    }

    /**
     * 刷新所有页面元素的临时资源.
     */
    private void refreshViews() {
        refreshGroup(this);
    }

    /**
     * Depth-first over the whole tree, calling execute on every child that implements
     * TaskCallback, including nested ones.
     */
    private void refreshGroup(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TaskCallback) {
                TaskCallback t = (TaskCallback) child;
                t.execute();
            }
            if (child instanceof ViewGroup) {
                refreshGroup((ViewGroup) child);
            }
        }
    }

    @Override
    public void onViewSizeChanged(int newSize) {

    }

    /**
     * Reloads the background image and re-runs each view's task.
     */
    @Override
    public void initGestureDetector() {
        loadBackgroundImage();
        refreshViews();
    }

    /**
     * Tests views from the most recently added one backwards, so elements added later, which draw
     * on top, win. Each view's local rect passes through its transform matrix, then is offset by
     * its parent's screen position plus its left and top. For example, a parent at (0,80) and a
     * 100x50 view at left 10, top 20 with no transform give (10,100)-(110,150). Views without
     * triggers never match and do not block views below them.
     */
    private ElementDataCallback findViewAt(float x, float y) {
        List<Map.Entry<String, ElementDataCallback>> listOfMaps = new ArrayList<Map.Entry<String, ElementDataCallback>>(
                viewsById.entrySet());
        ListIterator<Map.Entry<String, ElementDataCallback>> iterator = listOfMaps.listIterator(viewsById.size());
        while (iterator.hasPrevious()) {
            View view = (View) iterator.previous().getValue();
            int[] pos = new int[2];
            if (view.getParent() instanceof View) {
                ((View) view.getParent()).getLocationOnScreen(pos);
            }
            RectF result = new RectF();
            RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());
            Matrix matrix = new Matrix();
            matrix.set(view.getMatrix());
            matrix.mapRect(result, rect);
            result.offset(pos[0] + view.getLeft(), pos[1] + view.getTop());
            ElementDataCallback cb = (ElementDataCallback) view;
            if (result.contains(x, y)) {
                if (cb.getTriggers() != null && cb.getTriggers().size() > 0) {
                    return cb;
                }
            }
        }
        return null;
    }

    @Override
    public boolean handleDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean handleSingleTapConfirmed(MotionEvent e) {
        // Raw screen coordinates match the screen-based bounds built in findViewAt. A tap on no
        // triggered element reports code 1000 with null data, which the wrapper forwards to the
        // caller.
        ElementDataCallback view = findViewAt(e.getRawX(), e.getRawY());
        if (view != null) {
            fireTriggers(view, TriggerConditionType.CLICK);
        } else {
            if (listener != null) {
                listener.onDataResult(1000, null, null);
            }
        }
        return super.handleSingleTapConfirmed(e);
    }

    @Override
    public boolean handleDoubleTap(MotionEvent e) {
        if (listener != null) {
            // Code 1002 is not intercepted by the wrapper, so double taps always reach the
            // caller's callback.
            listener.onDataResult(1002, null, null);
        }
        return super.handleDoubleTap(e);
    }

    /**
     * Returns the first image element's attributes, or null when the page has no image element.
     */
    public LayoutAttributes getLayoutAttributes() {
        return layoutAttributes;
    }
}
