/*
 * Drives the animation effects of one Android view against lesson playback time, with an optional
 * audio clip per effect. Timeline effects, those with a non-negative trigger time, are applied on
 * each progress tick by applyEffects, which compares the position with each effect's window of
 * page start plus trigger time and duration. Manual effects are started by startEffects and
 * remembered by playback position in activeEffects, so reset can replay them and applyEffects can
 * keep finished timeline animations of the same type from overriding them. createAnimation turns
 * each EffectInfo into an Effect, while shownEffects, textHighlighted and the cached start
 * coordinates carry state between calls until restoreView clears them.
 */
package com.quavivik.ocs.playv5.device;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.animation.effect2.ColorEffect;
import com.quavivik.ocs.animation.effect2.DelayEffect;
import com.quavivik.ocs.animation.effect2.Effect;
import com.quavivik.ocs.animation.effect2.FadeEffect;
import com.quavivik.ocs.animation.effect2.PathEffect;
import com.quavivik.ocs.animation.effect2.PositionEffect;
import com.quavivik.ocs.animation.effect2.RotateEffect;
import com.quavivik.ocs.animation.effect2.ScaleEffect;
import com.quavivik.ocs.animation.effect2.TintEffect;
import com.quavivik.ocs.animation.effect2.VisibilityEffect;
import com.quavivik.ocs.animation.effect2.ZoomEffect;
import com.quavivik.ocs.animation.manager.EffectAnimManager;
import com.quavivik.ocs.effect.EffectManager;
import com.quavivik.ocs.effect.span.AlphaSpan;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.EffectTextTypeMode;
import com.quavivik.ocs.player.djinni.PointInfo;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.core.SoundPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EffectPlayer {
    /**********************
     * 本地使用变量
     *********************/
    private View view;
    // 缓存一次开始的坐标
    private float startX = -1;
    /**
     * Together with startX, holds the view position a manual MOVE effect first started from; -1 in
     * both means nothing is cached, and reset and restoreView set both back to -1.
     */
    private float startY = -1;
    /**
     * Set once the first timeline text effect's letters have been hidden with a zero-alpha span,
     * so later ticks before its start don't rebuild the text; cleared whenever a timeline effect
     * is running or finished.
     */
    private boolean textHighlighted = false;
    /**********************
     * 效果相关变量
     **********************/
    private List<EffectInfo> effects;
    /**
     * Holds only effects whose trigger time is strictly above zero, while applyEffects also treats
     * zero as a timeline time; startEffects reads its first entry.
     */
    private List<EffectInfo> triggerEffects; // 沿页面时间播放的效果
    /**
     * Keyed by the playback position in milliseconds at which startEffects ran; findActiveEffect
     * compares each key plus the effect's duration with the current time.
     */
    private Map<Long, EffectInfo> activeEffects;// 交互激活效果(标记为当前正在播放的效果)
    /**
     * Created by the first playAudio call with a non-empty URL and released in restoreView.
     */
    private SoundPlayer audioPlayer;
    /**
     * Timeline effects already applied silently, skipped on later ticks until the position moves
     * back before their start.
     */
    private List<EffectInfo> shownEffects; // 显示效果(已经激活过的)
    /**
     * The view's alpha at construction; restoreView and startEffects put it back, and
     * createAnimation hands it to every Effect as its speed.
     */
    private float defaultAlpha; // 默认透明度

    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_DONE = 2;

    /**
     * The list is held as given, and triggerEffects is derived from it once here; defaultAlpha is
     * read before any effect has touched the view.
     */
    public EffectPlayer(View view, List<EffectInfo> list) {
        effects = list;
        triggerEffects = filterDelayed(effects);
        this.view = view;
        defaultAlpha = view.getAlpha();
        // 缓存手动激活的效果
        activeEffects = new HashMap<>();
        shownEffects = new ArrayList<>();
    }

    /**
     * 获取沿页面时间播放的效果
     */
    public List<EffectInfo> filterDelayed(List<EffectInfo> list) {
        List<EffectInfo> ret = new ArrayList<EffectInfo>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Zero and negative trigger times are both left out.
                if (list.get(i).getTriggerTime() > 0) {// 只采用时间触发的
                    ret.add(list.get(i));
                }
            }
        }
        return ret;
    }

    /**
     * 根据当前播放进度应用效果
     */
    public void updateProgress(long position) {
        // Always uses the list passed at construction; applyEffects itself skips the manual
        // entries in it.
        applyEffects(effects, position);
    }


    /**
     * 停止音频播放
     */
    public void stopPlayback() {
        // Stops audio through PlayerManager; the SoundPlayer this class plays effect clips with is
        // not touched here.
        PlayerManager.getInstance().stopAudio();
    }

    /**
     * 重置效果:重新添加交互激活的效果,重置到初始状态
     */
    public void reset() {
        // Clearing the cached coordinates first makes any MOVE animation recreated below start
        // from the view's position at this moment.
        startX = -1;
        startY = -1;

        // Re-queues every remembered manual effect as a fresh animation; only the effects still in
        // activeEffects, one per start position, are replayed.
        if (activeEffects.size() > 0) {
            ArrayList<EffectInfo> activeEffectList = new ArrayList<EffectInfo>(activeEffects.values());
            for (EffectInfo effect : activeEffectList) {
                Effect anim = createAnimation(effect);
                EffectAnimManager.getInstance().addEffect(view, anim);
            }
        }
        // After queueing, the view is reset through EffectManager and shown effects are forgotten,
        // so the next applyEffects tick reapplies timeline effects from scratch.
        EffectManager.getInstance().reset(view);
        shownEffects.clear();
    }

    /**
     * 应用效果动画(主要完成增量修改)
     */
    public void applyEffects(List<EffectInfo> effects, long time) {
        // The page index check keeps getStartTimeMs from asking for a page past the last one.
        if (effects == null || effects.size() == 0 ||
                OCSPlayerModel.getInstance().getCurrentPageIndex() >= OCSPlayerModel.getInstance().getPageCount()) {
            return;
        }
        List<Effect> sfAnimation = new ArrayList<Effect>();
        List<EffectInfo> activeEffectList = new ArrayList<EffectInfo>();
        // A manual effect whose window contains the time; its animation type is compared below so
        // finished timeline animations of the same type are not applied over it.
        EffectInfo activeInfo = findActiveEffect(time);

        Effect activeAnim = null;
        if (activeInfo != null) {
            activeAnim = createAnimation(activeInfo);
        }

        // Index of the first timeline effect in the list; it decides whether rewinding resets the
        // whole view or removes a single animation.
        int firstIndex = -1;
        for (int i = 0; i < effects.size(); i++) {
            EffectInfo effect = effects.get(i);
            if (effect.getTriggerTime() < 0) {// 忽略手动激活效果
                continue;
            }
            if (firstIndex < 0) {
                firstIndex = i;
            }
            Effect anim = createAnimation(effect);
            // Window in milliseconds, for example page start 10 s, trigger 2 s and duration 1.5 s
            // give start 12000 and end 13500.
            double start = getStartTimeMs(effect);
            double end = start + effect.getDuration() * 1000;
            // 播放完毕
            if (time >= end) {
                // Past the end, the animation is placed at its anim.time offset instead of zero,
                // unless the running manual effect has the same type.
                if (anim != null) {
                    if (activeAnim == null || activeAnim.type != anim.type) {
                        anim.setStartTime(anim.time);
                        sfAnimation.add(anim);
                    }
                }
                textHighlighted = false;
                // Releases this effect's clip in case it is still playing.
                pauseAudio(effect.getAudioUrl());
                // 进入当前效果执行后为finished状态
            } else if (time > start && time < end) {
                if (!shownEffects.contains(effect)) {
                    activeEffectList.add(effect);
                }
                textHighlighted = false;
            } else if (time <= start) {
                // 初始状态
                if (shownEffects.contains(effect)) {
                    // Moving back before the start un-marks the effect so it is replayed when its
                    // window is reached again.
                    shownEffects.remove(effect);
                }
                // 移除当前动画.根据当前时间确定重置还是移除
                pauseAudio(effect.getAudioUrl());
                // Rewinding before the first timeline effect resets the view entirely; before a
                // later one only that effect's animation is removed.
                if (i == firstIndex) {
                    EffectManager.getInstance().reset(view);
                } else {
                    EffectManager.getInstance().removeEffect(view, anim);
                }

                // 强制重置透明度
                if (i == firstIndex && activeAnim == null && effect.getType() == 0) {
                    boolean isTextEffect = false;
                    if (effect.getTextInfo() != null && effect.getTextInfo().getEndLetter() > 0) {
                        isTextEffect = true;
                    }
                    if (isTextEffect && !textHighlighted) {
                        AlphaSpan alphaSpan = new AlphaSpan(0);
                        // A text effect assumes the view is a TextView.
                        CharSequence text = ((TextView)view).getText();
                        if (!TextUtils.isEmpty(text)) {
                            SpannableString ss = new SpannableString(text);
                            ss.setSpan(alphaSpan, effect.getTextInfo().getStartLetter(), effect.getTextInfo().getEndLetter(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((TextView)view).setText(ss);
                            view.setAlpha(1);
                            textHighlighted = true;
                        }
                    }
                    if (!isTextEffect) {
                        view.setAlpha(0);
                    }
                }
            }
        }
        // With exactly one running effect shownEffects is cleared first; with several, all but the
        // last are applied silently and marked shown, and the last one starts at its elapsed time
        // and plays its clip.
        int size = activeEffectList.size();
        if (size > 0) {
            if (size == 1) {
                shownEffects.clear();
            }
            // Animations still running on the view are finished and dropped before the new set is
            // applied.
            EffectAnimManager.getInstance().finishAndRemove(view);
            for (int i = 0; i < size; i++) {
                EffectInfo effect = activeEffectList.get(i);
                if (!shownEffects.contains(effect)) {
                    Effect anim = createAnimation(effect);
                    if (anim != null) {
                        double currentTime;
                        // Example with three queued effects: indices 0 and 1 are placed at their
                        // anim.time offset and marked shown, index 2 starts at time minus its
                        // start, so at 12400 with start 12000 it starts at 400.
                        if (i < size - 1) {
                            // 静音播放
                            currentTime = anim.time;
                            shownEffects.add(effect);
                        } else {
                            // 最后一个语音激活的效果
                            currentTime = time - getStartTimeMs(effect);
                            playAudio(effect.getAudioUrl());
                        }
                        anim.setStartTime((long) currentTime);
                        sfAnimation.add(anim);
                    }
                }
            }
        }
        // All collected animations reach EffectManager in one call, and only when there is at
        // least one.
        if (sfAnimation.size() > 0) {
            EffectManager.getInstance().applyEffects(view, sfAnimation);
        }
    }

    /**
     * 开始播放效果
     *
     * @param list 交互效果
     */
    public void startEffects(List<EffectInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        long currentTime = PlayerFacade.getInstance().getPosition();
        // Before the first listed effect's start the view gets its construction alpha back;
        // otherwise each timeline effect whose window holds the position is applied at its
        // anim.time offset and marked shown, so applyEffects does not replay it.
        if (effects != null && effects.size() > 0) {
            // 如果沿页面时间的效果未到达，恢复默认透明度
            if (currentTime < getStartTimeMs(effects.get(0))) {
                view.setAlpha(defaultAlpha);
            } else {
                List<EffectInfo> presentingEffects = findEffectsAt(currentTime);
                if (presentingEffects != null && presentingEffects.size() > 0) {
                    for (int i = 0; i < presentingEffects.size(); i++) {
                        EffectInfo effectInfo = presentingEffects.get(i);
                        Effect anim = createAnimation(effectInfo);
                        if (anim != null) {
                            anim.setStartTime(anim.time);
                            EffectManager.getInstance().applyEffect(view, anim);
                        }
                        shownEffects.add(effectInfo);
                    }
                }
            }
        }

        List<Effect> animations = new ArrayList<Effect>();
        for (int i = 0; i < list.size(); i++) {
            final EffectInfo effect = list.get(i);
            // 根据沿时间轴的效果(首个)设置是否需要强制透明度及速度
            Effect anim = createAnimation(effect);
            if (anim != null) {
                // When the first trigger effect is a type 0 fade (and this animation's type is not
                // 1), a text type, a wipe or a zoom, and its start is still ahead, the manual
                // animation's speed becomes 0 instead of the defaultAlpha value createAnimation
                // gave it.
                if (triggerEffects.size() > 0) {
                    // 首个效果,默认的透明度设置
                    EffectInfo triggerEffect = triggerEffects.get(0);
                    EffectActionType actionType = triggerEffect.getAction();
                    int type = triggerEffect.getType();
                    if (((actionType == EffectActionType.FADE && type == 0 && anim.type != 1)
                            || actionType == EffectActionType.TEXT_TYPE
                            || actionType == EffectActionType.WIPE || actionType == EffectActionType.ZOOM)) {
                        if (currentTime < getStartTimeMs(triggerEffect)) {
                            anim.speed = 0f;
                        }
                    }
                }
                // All but the last effect are placed at their anim.time offset; the last one
                // starts at 0, plays its clip and has that clip released anim.time milliseconds
                // later through postDelayed.
                if (i < list.size() - 1) {
                    anim.setStartTime(anim.time);
                } else {
                    // 最后一个效果按初始状态效果播放
                    anim.setStartTime(0);
                    playAudio(effect.getAudioUrl());
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pauseAudio(effect.getAudioUrl());
                        }
                    }, anim.time);
                }
                // Keyed by the current position, so effects started in one call share a key and
                // only the last of them stays in the map.
                activeEffects.put(currentTime, effect);
                animations.add(anim);
            }
        }

        // Any animation still playing on the view is finished and removed before the new list
        // starts.
        if (EffectAnimManager.getInstance().isPlaying(view)) {
            EffectAnimManager.getInstance().finishAndRemove(view);
        }

        EffectAnimManager.getInstance().playEffects(view, animations);
    }

    /**
     * 获取特效动画
     */
    private Effect createAnimation(EffectInfo effect) {
        Effect anim = null;
        int type = effect.getType();
        EffectActionType actionType = effect.getAction();
        EffectDirectionType directionType = effect.getDirection();
        // Seconds to milliseconds, truncated: 1.25 becomes 1250.
        long duration = (long) (effect.getDuration() * 1000);
        boolean isTextEffect = false;
        if (effect.getTextInfo() != null && effect.getTextInfo().getEndLetter() > 0) {
            isTextEffect = true;
        }
        // Fade types 0 and 2 both pass 1 as first argument and type 1 passes 2; a text effect
        // carries its letter range in a ScaleEffect, and any other type leaves anim null.
        if (actionType == EffectActionType.FADE) {
            if (isTextEffect) {// 文本
                if (type == 0) {
                    anim = new ScaleEffect(1, duration, effect.getTextInfo().getStartLetter(), effect.getTextInfo().getEndLetter());
                } else if (type == 1) {
                    anim = new ScaleEffect(2, duration, effect.getTextInfo().getStartLetter(), effect.getTextInfo().getEndLetter());
                } else if (type == 2) {
                    anim = new ScaleEffect(1, duration, effect.getTextInfo().getStartLetter(), effect.getTextInfo().getEndLetter());
                }
            } else {
                if (type == 0) {
                    anim = new Effect(1, duration);
                } else if (type == 1) {
                    anim = new Effect(2, duration);
                } else if (type == 2) {
                    anim = new Effect(1, duration);
                }
            }
        } else if (actionType == EffectActionType.SPARK) {
            if (isTextEffect) {// 文本
                anim = new ScaleEffect(6, duration, effect.getTextInfo().getStartLetter(), effect.getTextInfo().getEndLetter());
            } else {
                anim = new Effect(6, duration);
            }
        } else if (actionType == EffectActionType.WIPE) {
            // A null or unlisted direction stays 0, the same value as LEFT.
            int direction = 0;
            if (directionType != null) {
                if (directionType == EffectDirectionType.ANTICLOCKWISE) {// 逆时针
                    direction = 5;
                } else if (directionType == EffectDirectionType.CLOCKWISE) {
                    direction = 4;
                } else if (directionType == EffectDirectionType.DOWN) {
                    direction = 3;
                } else if (directionType == EffectDirectionType.LEFT) {
                    direction = 0;
                } else if (directionType == EffectDirectionType.RIGHT) {
                    direction = 1;
                } else if (directionType == EffectDirectionType.UP) {
                    direction = 2;
                }
            }
            anim = new VisibilityEffect(duration, direction);
        } else if (actionType == EffectActionType.ZOOM) {
            // Types other than 0 and 1 give no animation.
            if (type == 0) {
                anim = new ZoomEffect(duration);
            } else if (type == 1) {
                anim = new FadeEffect(duration);
            }
        } else if (actionType == EffectActionType.ROTATION) {
            anim = new RotateEffect(duration);
        } else if (actionType == EffectActionType.TEXT_TYPE) {
            // Needs text info; by-word mode passes 1, any other mode 0.
            boolean isWordMode = effect.getTextInfo().getMode() == EffectTextTypeMode.BY_WORD;
            anim = new DelayEffect(duration, isWordMode ? 1 : 0);
        } else if (actionType == EffectActionType.TEXT_UNDERLINE) {
            anim = new PositionEffect(duration, effect.getTextInfo().getStartLetter(), effect.getTextInfo().getEndLetter());
        } else if (actionType == EffectActionType.TEXT_HIGHLIGHT) {
            // Color.parseColor throws IllegalArgumentException for a color string it does not
            // recognise.
            anim = new ColorEffect(duration, Color.parseColor(effect.getTextInfo().getBackgroundColor()), effect.getTextInfo().getStartLetter(), effect.getTextInfo().getEndLetter());
        } else if (actionType == EffectActionType.TEXT_COLOR) {
            anim = new TintEffect(duration, Color.parseColor(effect.getTextInfo().getChangedColor()), effect.getTextInfo().getStartLetter(), effect.getTextInfo().getEndLetter());
        } else if (actionType == EffectActionType.MOVE) {
            List<PointInfo> srcPoints = effect.getMove().getPoints();
            List<PointF> desPoints = new ArrayList<PointF>(srcPoints.size());
            for (int i = 0; i < srcPoints.size(); i++) {
                PointInfo srcPoint = srcPoints.get(i);
                // 换算到屏幕坐标
                int px = ScreenAdapter.getInstance().scaleX(srcPoint.getX());
                int py = ScreenAdapter.getInstance().scaleY(srcPoint.getY());
                PointF point = new PointF(px, py);
                desPoints.add(point);
            }
            // 设置需要偏移的坐标
            PointF offset = new PointF(view.getX(), view.getY());
            if (effect.getTriggerTime() < 0) {
                if (startX == -1 && startY == -1) {
                    startX = offset.x;
                    startY = offset.y;
                }
                offset = new PointF(startX, startY);
            }

            anim = new PathEffect(duration, offset, desPoints);
        }

        // Every created animation gets defaultAlpha as its speed, and the result is null for any
        // action or type not matched above.
        if (anim != null) {
            anim.speed = defaultAlpha;
        }
        return anim;
    }

    /**
     * 根据时间查找相应区段对应的效果
     *
     * @param time 当前播放位置
     * @return List
     */
    private List<EffectInfo> findEffectsAt(long time) {
        List<EffectInfo> ret = new ArrayList<EffectInfo>();
        for (int i = 0; i < effects.size(); i++) {
            EffectInfo effect = effects.get(i);
            if (effect.getTriggerTime() < 0) {// 忽略手动激活效果
                continue;
            }
            // Bounds are truncated to whole milliseconds and both ends are inclusive, so with
            // start 12000 and end 13500 both 12000 and 13500 match, while applyEffects treats
            // 12000 as not yet begun.
            long start = (long) getStartTimeMs(effect);
            long end = (long) (start + effect.getDuration() * 1000);
            if (time >= start && time <= end) {
                ret.add(effect);
            }
        }
        return ret;
    }

    /**
     * 查找当前时间正在播放中的效果
     *
     * @param time 当前播放位置
     * @return EffectInfo
     */
    private EffectInfo findActiveEffect(long time) {
        EffectInfo ret = null;
        if (activeEffects.size() == 0) {
            return ret;
        }
        Set<Long> timeSet = activeEffects.keySet();
        // If more than one window holds the time, the last one visited wins, and HashMap iteration
        // order is unspecified.
        for (Long startTime : timeSet) {
            EffectInfo info = activeEffects.get(startTime);
            long duration = (long) (info.getDuration() * 1000);
            if (time >= startTime && time <= startTime + duration) {
                ret = info;
            }
        }
        return ret;
    }

    /**
     * 获取播放毫秒数的开始时间
     *
     * @return Time
     */
    private double getStartTimeMs(EffectInfo effect) {
        // Uses the page currently selected in OCSPlayerModel; page start 10 and trigger 2.5 give
        // 12500 ms.
        int sceneIndex = OCSPlayerModel.getInstance().getCurrentPageIndex();
        double startTime = (OCSPlayerModel.getInstance().getPage(sceneIndex).getStartTime() + effect.getTriggerTime()) * 1000;
        return startTime;
    }

    /**
     * 恢复到初始状态
     */
    public void restoreView() {
        // The view is reset and its animations ended before the first effect's starting alpha is
        // forced, and manual and shown effects are forgotten last.
        view.clearAnimation();
        view.setAlpha(defaultAlpha);
        startX = -1;
        startY = -1;
        if (audioPlayer != null) {
            audioPlayer.releasePlayer();
            audioPlayer = null;
        }
        EffectManager.getInstance().reset(view);
        EffectAnimManager.getInstance().endAndRemove(view);
        if (effects != null && effects.size() > 0) {
            EffectInfo effect = effects.get(0);
            // If the first listed effect is a type 0 timeline effect, the view starts hidden:
            // non-text views go to alpha 0, text views stay opaque.
            if (effect.getTriggerTime() >= 0 && effect.getType() == 0) {
                boolean isTextEffect = false;
                if (effect.getTextInfo() != null && effect.getTextInfo().getEndLetter() > 0) {
                    isTextEffect = true;
                }
                if (isTextEffect) {
                    view.setAlpha(1f);
                } else {
                    view.setAlpha(0f);
                }
            }
        }
        activeEffects.clear();
        shownEffects.clear();
    }

    /**
     * 停止播放音频
     *
     * @param url 路径
     */
    private void pauseAudio(String url) {
        // Does nothing before a player exists; otherwise releases just this URL's clip.
        if (!TextUtils.isEmpty(url) && audioPlayer != null) {
            audioPlayer.release(url);
        }
    }

    /**
     * 播放音频
     *
     * @param url 语音路径
     */
    private void playAudio(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The player is created lazily, so views without audio never hold one.
            if (audioPlayer == null) {
                audioPlayer = new SoundPlayer();
            }
            audioPlayer.play(url);
        }

    }
}
