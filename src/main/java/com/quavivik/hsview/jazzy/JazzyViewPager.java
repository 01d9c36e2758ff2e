/*
 * Adds to ViewPager a position-to-object map that callers fill and clear themselves, and a page
 * transformer that reads lessonScale on every page move, so setLessonScale takes effect on the
 * next scroll frame whether it is called before or after setTransitionEffect.
 */
package com.quavivik.hsview.jazzy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that keeps the page object shown at each position (setObjectForPosition) and moves
 * its pages with a transition effect: LessonZoom shrinks the pages beside the current one to the
 * lesson scale.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, LessonZoom
    }

    /**
     * Never cleared by the pager itself; getObjectMap hands out this same live map.
     */
    private final Map<Integer, Object> objectMap = new HashMap<>();
    private float lessonScale = 1f;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(Object object, int position) {
        objectMap.put(position, object);
    }

    public void removeObjectForPosition(int position) {
        objectMap.remove(position);
    }

    public Map<Integer, Object> getObjectMap() {
        return objectMap;
    }

    public void setLessonScale(float scale) {
        lessonScale = scale;
    }

    public void setTransitionEffect(TransitionEffect effect) {
        // Any other effect, Standard included, sets no transformer.
        if (effect == TransitionEffect.LessonZoom) {
            setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // 1 on the current page, the lesson scale one page away or more
                    float scale = 1f - (1f - lessonScale) * Math.min(1f, Math.abs(position));
                    // Example with lessonScale 0.8: position 0.5 gives 1 - 0.2 * 0.5 = 0.9;
                    // position -2 is capped at 1 and gives 0.8.
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }
}
