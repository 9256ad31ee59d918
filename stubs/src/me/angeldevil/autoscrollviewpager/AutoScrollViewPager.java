// Stand-in for AutoScrollViewPager (me.angeldevil): a ViewPager that pages itself on a Handler and reports taps on a page.
package me.angeldevil.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class AutoScrollViewPager extends ViewPager {
    private static final int DEFAULT_INTERVAL = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = this::scrollOnce;
    private final int touchSlop;
    private double scrollFactor = 1;
    private boolean autoScrolling;
    private OnPageClickListener onPageClickListener;
    private float downX, downY;

    public interface OnPageClickListener {
        void onPageClick(AutoScrollViewPager pager, int position);
    }

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // ViewPager keeps its Scroller private: this one stretches the page animation by scrollFactor
        // while the pager moves itself.
        try {
            java.lang.reflect.Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, autoScrolling ? (int) (duration * scrollFactor) : duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startAutoScroll() {
        startAutoScroll(DEFAULT_INTERVAL);
    }

    public void startAutoScroll(int delayTimeInMills) {
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delayTimeInMills);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    public void setScrollFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        onPageClickListener = listener;
    }

    /** Moves to the next page, from the last back to the first, and schedules the next move. */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            int next = (getCurrentItem() + 1) % count;
            autoScrolling = true;
            setCurrentItem(next, next != 0);
            autoScrolling = false;
        }
        handler.postDelayed(scrollTask, DEFAULT_INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && onPageClickListener != null && getAdapter() != null
                && getAdapter().getCount() > 0 && Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop) {
            onPageClickListener.onPageClick(this, getCurrentItem());
        }
        return super.dispatchTouchEvent(ev);
    }
}
