/*
 * Pages a ViewPager on a timer and lets touch pause it. init builds a handler whose message 0
 * scrolls one page through scrollToNext and then calls scheduleNext again, so after
 * startAutoScroll the pages keep advancing. Scroll speed is changed by swapping the ViewPager's
 * internal scroller for a FixedSpeedScroller, whose factor is set to speedScale for the page
 * change and to intervalScale afterwards. dispatchTouchEvent stops the timer on a press and
 * restarts it on release. Depending on borderMode, it also hands edge drags to the parent or jumps
 * to the opposite end.
 */
package com.quavivik.cshelf.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.badoo.mobile.util.WeakHandler;
import com.quavivik.common.util.Logger;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
	
	/**
	* 循环模式：无
	*/
	public static final int BORDER_MODE_NONE = 0;
	/**
	 * 循环模式：循环
	 */
	public static final int BORDER_MODE_CYCLE = 1;
	/**
	* 循环模式：交由父View处理
	*/
	public static final int BORDER_MODE_TO_PARENT = 2;
	
	public static final int SCROLL_STATE_IDLE = 0;
	
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;
	
	public static final int DEFAULT_INTERVAL = 1500;
	
	/** 自动滚动的时间间隔 **/
	private long interval = DEFAULT_INTERVAL;
	
	/** 自动滚动的方向 **/
	private int direction = DIRECTION_RIGHT;
	
	/** 达到边界后是否循环滚动 **/
	private boolean borderCycle = true;
	
	/** 用户滑动过程中，暂停自动滚动 **/
	private boolean stopOnTouch = true;
	
	/** 循环模式 **/
	private int borderMode = BORDER_MODE_NONE;
	
	/** 循环滚动时，是否平滑滚动 **/
	private boolean smoothScroll = true;
	
	/** 滚动速度的缩放比例，1.0为原始速度 **/
	private double speedScale = 1.0d;

	/** 切换页面的时间间隔缩放比例，1.0为原始间隔 **/
	private double intervalScale = 1.0d;
	
	/** 当前是否自动滚动中  true:是  false:否**/
	private boolean autoScrolling = false;
	/** 是否停止是由于触摸 **/
	private boolean stoppedByTouch = false;

	/**
	 * Horizontal positions used only by the border handling in dispatchTouchEvent: lastX is the x
	 * of the latest event, and downX is the x recorded at the last ACTION_DOWN.
	 */
	private float lastX = 0;
	private float downX = 0;
	
	/** 自定义的可以改变动画速度的滚动器 **/
	private FixedSpeedScroller scroller;
	
	private WeakHandler autoScrollHandler;

	public AutoScrollViewPager(Context context) {
		super(context);
		init();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		autoScrollHandler = new WeakHandler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 翻页时按speedScale设置滚动时长，翻页后改为intervalScale
					Logger
							.debug("AutoScrollViewPager",
									"scroller.getDuration(): "
											+ scroller.getDuration());
					scroller.setScrollFactor(speedScale);
					scrollToNext();
					scroller.setScrollFactor(intervalScale);
					// The next delay is interval plus whatever getDuration returns after the
					// factor has been switched to intervalScale.
					scheduleNext(interval + scroller.getDuration());
					break;
				}
				return false;
			}
		});
		// Runs in both constructors so scroller is set before startAutoScroll or the handler reads
		// it.
		replaceScroller();
	}

	public void startAutoScroll() {
		autoScrolling = true;
		// Example: interval 1500, a scroller duration of 600, speedScale 2 and intervalScale 1
		// give 1500 + (600 / 2) * 1 = 1800 before the first page change.
		scheduleNext((long) (interval + (scroller.getDuration() / speedScale) * intervalScale));
	}
	
	/**
	 * The given delay is used as is, without interval or the scale factors; later pages follow the
	 * handler's own rescheduling.
	 */
	public void startAutoScroll(int delayTimeInMills) {
		autoScrolling = true;
		scheduleNext(delayTimeInMills);
	}

	public void stopAutoScroll() {
		autoScrolling = false;
		autoScrollHandler.b(0);
	}
	
	public void setIntervalScale(double scale) {
		this.intervalScale = scale;
	}
	
	public void setSpeedScale(double scale) {
		this.speedScale = scale;
	}

	private void scheduleNext(long delay) {
		autoScrollHandler.b(0);
		autoScrollHandler.a(0, delay);
	}
	
	/**
	 * 替换Scroller，以更改滚动速度
	 */
	private void replaceScroller() {
		try {
			// Reads ViewPager's private mScroller and static sInterpolator by reflection, so the
			// replacement scroller keeps the easing curve ViewPager uses by default.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			scroller = new FixedSpeedScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			// A reflection error is only printed; the ViewPager keeps its own scroller and
			// this.scroller stays null.
			e.printStackTrace();
		}
	}

	public void scrollToNext() {
		PagerAdapter pagerAdapter = getAdapter();
		int currentid = getCurrentItem();
		// Does nothing without an adapter or with fewer than two pages.
		if (null != pagerAdapter) {
			int viewCounts = pagerAdapter.getCount();
			if (viewCounts > 1) {
				// Example: with 3 pages, current item 2 and DIRECTION_RIGHT, finalId is 3, which
				// equals the count. The pager wraps to 0 if borderCycle is set and otherwise stays
				// on page 2.
				int finalId = (direction == DIRECTION_LEFT) ? (currentid - 1) : (currentid + 1);
				if (finalId < 0) {
					if (borderCycle)
						setCurrentItem((viewCounts - 1), smoothScroll);
				} else if (finalId == viewCounts) {
					if (borderCycle)
						setCurrentItem(0, smoothScroll);
				} else {
					setCurrentItem(finalId, smoothScroll);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = MotionEventCompat.getActionMasked(ev);
		// stoppedByTouch makes the release restart only a scroll that this press stopped; if auto
		// scrolling was off when touched, it stays off after release.
		if (stopOnTouch) {
			if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
				stoppedByTouch = true;
				stopAutoScroll();
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				if (stoppedByTouch) {
					stoppedByTouch = false;
					startAutoScroll();
				}
			}
		}

		// The edge test holds on the first page when the finger is at or right of its down
		// position, and on the last page when it is at or left of it. On ACTION_DOWN itself downX
		// equals lastX, so the test holds on any press while the first or last page is shown.
		if (borderMode == BORDER_MODE_TO_PARENT || borderMode == BORDER_MODE_CYCLE) {
			lastX = ev.getX();
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = lastX;
			}
			int currentItemId = getCurrentItem();
			PagerAdapter adapter = getAdapter();
			// With no adapter pageCount is 0, so the last-page test compares against -1 and only
			// the first-page test can match.
			int pageCount = (adapter == null ? 0 : adapter.getCount());
			if ((currentItemId == 0 && downX <= lastX)
					|| ((currentItemId == pageCount - 1) && (downX >= lastX))) {
				if (borderMode == BORDER_MODE_TO_PARENT) {
					// Lets the parent intercept the rest of the gesture at the edge.
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					if (pageCount > 1) {
						// Jumps to the mirrored page: with 5 pages, page 0 goes to 4 and page 4
						// goes to 0; with one page nothing moves.
						setCurrentItem(pageCount - currentItemId - 1, smoothScroll);
					}
					// Keeps the parent from intercepting while this pager wraps around.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return super.dispatchTouchEvent(ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public int getDirection() {
		// Any stored value other than DIRECTION_LEFT is reported as DIRECTION_RIGHT, as
		// scrollToNext treats every other value as a step forward.
		return (direction == DIRECTION_LEFT) ? DIRECTION_LEFT : DIRECTION_RIGHT;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isBorderCycle() {
		return borderCycle;
	}

	public void setBorderCycle(boolean cycle) {
		this.borderCycle = cycle;
	}

	public boolean isStopOnTouch() {
		return stopOnTouch;
	}

	public void setStopOnTouch(boolean stopOnTouch) {
		this.stopOnTouch = stopOnTouch;
	}

	public int getBorderMode() {
		return borderMode;
	}

	public void setBorderMode(int borderMode) {
		this.borderMode = borderMode;
	}

	public boolean isSmoothScroll() {
		return smoothScroll;
	}

	public void setSmoothScroll(boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
	}

}
