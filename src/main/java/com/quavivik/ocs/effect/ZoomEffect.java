/*
 * Scales a view as an effect advances: setPercent maps a percent to a uniform scale chosen by the
 * type given at construction, and reset restores the scale the view had when the effect was built.
 * Every scale change also reapplies startAlpha, which comes from BaseEffect. Any type other than 3
 * or 4 only passes the percent to BaseEffect and leaves the view as it is.
 */
package com.quavivik.ocs.effect;

import android.util.Log;
import android.view.View;

import com.quavivik.ocs.animation.effect2.Effect;

public class ZoomEffect extends BaseEffect {
    private float startScaleX;
    private float startScaleY;
    private int type;

    public ZoomEffect(View view, int type) {
        super(view);
        this.type = type;
        // Captured once here, so reset returns the view to its scale at construction, not to its
        // scale when reset is called.
        startScaleX = view.getScaleX();
        startScaleY = view.getScaleY();
    }

    @Override
    public void reset() {
        // 保证不处于重置状态时执行重置操作
        if (state != 0) {
            super.reset();
            Log.d("OCSAnimation", "ZoomEffect reset !!!");
            applyScale(startScaleX, startScaleY);
        }
    }

    @Override
    public void setPercent(float percent) {
        // A repeated percent returns before super.setPercent, so the view is not touched again.
        if (lastPercent == percent) {
            return;
        }
        super.setPercent(percent);
        // 类型3：由原大小缩小到0；类型4：先放大，过半后再缩回原大小
        if (type == 3) {
            if (startScaleX != 0 && startScaleY != 0) {
                // Shrinks from 1, not from the start scale: percent 0.25 gives scale 0.75.
                applyUniformScale(1 - percent);
            } else {
                applyUniformScale(0);
            }
        } else if (type == 4) {
            if (percent <= 0.5) {
                // Peaks at 1.1: percent 0.5 gives 1 + 0.1, the else branch also gives 1.2 - 0.1 =
                // 1.1 there, and percent 1 ends at 1.0.
                applyUniformScale(1 + percent * 0.2F);
            } else {
                applyUniformScale(1.2F - percent * 0.2F);
            }
        }
    }

    @Override
    public int getEffectType() {
        return type;
    }

    public void applyScale(float x, float y) {
        view.setScaleX(x);
        view.setScaleY(y);
        view.setAlpha(startAlpha);
    }

    public void applyUniformScale(float s) {
        applyScale(s, s);
    }

    @Override
    public boolean matches(Effect effect) {
        return effect.type == type;
    }

}
