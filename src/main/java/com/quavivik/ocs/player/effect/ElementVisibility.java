/*
 * Shows and hides a view along a playback timeline using a start time and an end time. Both are
 * given as "minutes:seconds" text and converted to milliseconds once, in the constructor.
 * updateVisibility takes the current offset in milliseconds and chooses one of three cases: both
 * bounds, start only or end only, based on which parsed times are above zero. A time of 0 counts
 * as no bound. Only an offset exactly equal to a bound starts a 300 ms fade or an eight-run blink,
 * so the offsets passed in must land on those values for the animations to play.
 */
package com.quavivik.ocs.player.effect;

import android.animation.ObjectAnimator;
import android.view.View;

import com.quavivik.ocs.player.util.StringUtils;

import java.util.Scanner;
import java.util.regex.MatchResult;

public class ElementVisibility {

    private View view;

    private long startTime;
    private long endTime;

    private String startFadeMode;
    private String endFadeMode;

    /** Times are "minutes:seconds" texts (blank for no bound); fade mode "0" fades, "1" blinks. */
    public ElementVisibility(View view, String startTime, String endTime, String startFadeMode, String endFadeMode) {
        this.view = view;
        this.startTime = parseTime(startTime);
        this.endTime = parseTime(endTime);
        this.startFadeMode = startFadeMode;
        this.endFadeMode = endFadeMode;
    }

    public void updateVisibility(int offset) {
        if (startTime > 0 && endTime > 0) {
            // Offsets strictly between the two bounds match no branch, so the view keeps the
            // visibility set by the exact start hit or by resetVisibility.
            if (offset < startTime) {
                view.setVisibility(View.GONE);
            } else if (offset == startTime) {
                view.setVisibility(View.VISIBLE);
                if (startFadeMode.equals("0")) {
                    ObjectAnimator mInAnimatior = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                    mInAnimatior.setDuration(300);
                    mInAnimatior.start();
                }
            } else if (offset == endTime) {
                view.setVisibility(View.GONE);
                if (endFadeMode.equals("0")) {
                    ObjectAnimator mOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                    mOutAnimator.setDuration(300);
                    mOutAnimator.start();
                }
            } else if (offset > endTime) {
                view.setVisibility(View.GONE);
            }
        } else if (startTime > 0 && endTime == 0) {
            if (offset < startTime) {
                view.setVisibility(View.GONE);
            } else if (offset == startTime) {
                view.setVisibility(View.VISIBLE);
                if (startFadeMode.equals("0")) {
                    ObjectAnimator mInAnimatior = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                    mInAnimatior.setDuration(300);
                    mInAnimatior.start();
                }
            } else if (offset > startTime) {
                view.setVisibility(View.VISIBLE);
            }
        } else if (startTime == 0 && endTime > 0) {
            if (offset < endTime) {
                view.setVisibility(View.VISIBLE);
            } else if (offset == endTime) {
                view.setVisibility(View.GONE);
                if (endFadeMode.equals("0")) {
                    ObjectAnimator mInAnimatior = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                    mInAnimatior.setDuration(300);
                    mInAnimatior.start();
                }
            } else if (offset > endTime) {
                view.setVisibility(View.GONE);
            }
        }
        // The blink check runs after the visibility cases. A mode of "1" on either side makes both
        // bounds blink. With no bounds set, both times are 0, so offset 0 also blinks.
        if (startFadeMode.equals("1") || endFadeMode.equals("1")) {
            if (offset == startTime || offset == endTime) {
                ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                mAnimator.setRepeatCount(7);
                mAnimator.setDuration(150);
                mAnimator.start();
            }
        }
    }

    /**
     * Hidden when a start bound exists, and visible when only an end bound exists. With both
     * bounds and the start after the end, the view starts visible. With neither bound, visibility
     * is not touched.
     */
    public void resetVisibility() {
        if (startTime > 0 && endTime > 0) {
            if (startTime > endTime) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else if (startTime > 0) {
            view.setVisibility(View.GONE);
        } else if (endTime > 0) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For "1:30", 1 minute gives 60000 and 30 seconds gives 30000, so the result is 90000 ms.
     * Blank text returns 0, which the class treats as no bound. Only the first digits:digits pair
     * is read. Non-blank text without such a pair makes match() throw IllegalStateException.
     */
    private long parseTime(String timeStr) {
        long retTime = 0;
        if (StringUtils.isBlank(timeStr)) {
            retTime = 0;
        } else {
            Scanner s = new Scanner(timeStr);
            s.findInLine("(\\d+):(\\d+)");
            MatchResult result = s.match();
            int minutes = Integer.parseInt(result.group(1)) * 60 * 1000;
            int seconds = Integer.parseInt(result.group(2)) * 1000;
            retTime = minutes + seconds;
            s.close();
        }
        return retTime;
    }

}
