/*
 * Builds a pager that ignores its own touch handling and turns horizontal swipes into
 * PageSwipeListener calls. onInterceptTouchEvent watches every event without intercepting any.
 * ACTION_DOWN records the start, and ACTION_MOVE marks a drag once horizontal travel passes the
 * slop and beats vertical travel. ACTION_UP or ACTION_CANCEL then compares distance and velocity
 * with density-scaled thresholds to choose onNext or onPrevious before resetting. Two overrides
 * consult PlayProgress.canPlayCurrent().
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.util.DialogUtils;
import com.quavivik.ocs.progress.PlayProgress;

/**
 * 屏蔽触摸滑动，根据手势距离与速度翻页的ViewPager
 */
public class OCSViewPager extends ViewPager {

    private static final int INVALID_POINTER = -1;

    /**
     * INVALID_POINTER here makes ACTION_MOVE ignore events until the next ACTION_DOWN.
     */
    private int activePointerId = INVALID_POINTER;

    /**
     * lastX is set only on ACTION_DOWN, so the swipe delta at release is measured from the
     * touch-down point.
     */
    private float lastX;
    private float initialY;
    /**
     * Obtained lazily on the first event and recycled by resetTouch after each up or cancel.
     */
    private VelocityTracker velocityTracker;
    /**
     * Only while this is true do up and cancel evaluate a swipe.
     */
    private boolean isDragging;
    private float initialX;

    public OCSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OCSViewPager(Context context) {
        this(context, null);
    }

    /**
     * 最小手势切换页面的速度
     */
    private static final int MIN_VELOCITY = 400;
    /**
     * 触屏最小移动距离
     */
    private int touchSlop;
    /**
     * 最小切屏距离
     */
    private int flingDistance;
    /**
     * 最小滑动速度
     */
    private int minFlingVelocity;
    /**
     * 最大滑动速度
     */
    private int maxFlingVelocity;
    /**
     * 左右滑动监听器
     */
    private PageSwipeListener swipeListener;

    /**
     * 切屏最小滑动距离
     */
    private static final int MIN_DISTANCE = 25;

    private void init(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0 this gives flingDistance 50 px and minFlingVelocity 800 px/s; the slop
        // and the maximum come already scaled from ViewConfiguration.
        flingDistance = (int) (MIN_DISTANCE * density);
        minFlingVelocity = (int) (MIN_VELOCITY * density);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 设置适配器
     */
    @Override
    public void a(PagerAdapter adapter) {
        super.a(adapter);
    }

    /**
     * 重写横向滚动判断，当前内容未完成时禁止滚动
     */
    @Override
    protected boolean a(View v, boolean checkV, int dx, int x, int y) {
        // The result is forced to true when dx is negative, v is an OCSViewPager and
        // canPlayCurrent() is false; otherwise the superclass result stands.
        boolean result = super.a(v, checkV, dx, x, y);
        if (dx < 0 && (v instanceof OCSViewPager) && !PlayProgress.getInstance().canPlayCurrent()) {
            result = true;
        }
        return result;
    }

    /**
     * 重置触摸
     */
    private void resetTouch() {
        activePointerId = INVALID_POINTER;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        isDragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        final int action = evt.getAction() & MotionEventCompat.ACTION_MASK;

        // Up and cancel are handled before the switch and reset the state. Below, a fresh tracker
        // is obtained and given this final event, to be recycled on the next up or cancel.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // 取消和弹起时，判断是否翻页
            if (isDragging) {
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in pixels per second and capped at the system maximum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(
                        velocityTracker, activePointerId);
                final int activePointerIndex = MotionEventCompat.findPointerIndex(evt,
                        activePointerId);
                float x = lastX;
                // If the pointer lookup fails, x stays lastX, so the delta is 0 and no swipe
                // fires.
                try {
                    x = MotionEventCompat.getX(evt, activePointerIndex);
                } catch (Exception e) {
					e.printStackTrace();
				}
                final int totalDelta = (int) (x - lastX);
                // 判断切屏条件（切屏距离与切屏速度）
                if (Math.abs(totalDelta) > flingDistance && Math.abs(initialVelocity) > minFlingVelocity && swipeListener != null) {
                    if (initialVelocity > 0) {
                        swipeListener.onPrevious();
                    } else {
                        swipeListener.onNext();
                    }
                }
            }
            resetTouch();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // 记录按下位置
                lastX = evt.getX();
                initialX = lastX;
                initialY = evt.getY();
                // Only the pointer at index 0 on touch-down is followed.
                activePointerId = MotionEventCompat.getPointerId(evt, 0);
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = this.activePointerId;
                if (activePointerId == INVALID_POINTER) {
                    // If we don't have a valid id, the touch down wasn't on
                    // content.
                    break;
                }

                final int pointerIndex = MotionEventCompat.findPointerIndex(evt, activePointerId);
                float x = initialX;
                float y = initialY;
                try {
                    x = MotionEventCompat.getX(evt, pointerIndex);
                    y = MotionEventCompat.getY(evt, pointerIndex);
                } catch (Exception e) {
					e.printStackTrace();
				}
                final float xDiff = x - initialX;
                final float xDiffAbs = Math.abs(xDiff);
                final float yDiff = Math.abs(y - initialY);

                // A drag starts only when horizontal travel beats both the slop and the vertical
                // travel. With slop 16, dx 20 and dy 10 start a drag, but dx 20 and dy 25 do not.
                if (xDiffAbs > touchSlop && xDiffAbs > yDiff) {
                    isDragging = true;
                    // initialX moves to the down x plus or minus touchSlop; it feeds only later
                    // slop checks, not the release delta.
                    initialX = xDiff > 0 ? lastX + touchSlop : lastX - touchSlop;
                }
                break;
            }
            default:
                break;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(evt);
        // Returning false leaves every event with the children, so paging happens only through
        // swipeListener.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // 完全屏蔽掉Touch事件
        return false;
    }

    /**
     * 左右滑动事件监听器
     */
    public interface PageSwipeListener {
        /**
         * 跳转到下一页
         */
        void onNext();

        /**
         * 跳转到前一页
         */
        void onPrevious();
    }

    @Override
    public int a(int x) {
        // 当前内容未完成时，不允许向后翻页，返回原页面
        int index = c();
        // An x above c() is replaced by c() with a toast while canPlayCurrent() is false. With c()
        // at 2, x 3 returns 2 and x 1 returns 1.
        if (x > index && !PlayProgress.getInstance().canPlayCurrent()) {
            x = index;
            DialogUtils.showShortToast(getContext(), R.string.ocs_tip_answer);
        }
        return x;
    }

    /**
     * 设置左右切屏监听器
     */
    public void setPageSwipeListener(PageSwipeListener listener) {
        // Only one listener is kept; null turns swipe paging off.
        swipeListener = listener;
    }
}
