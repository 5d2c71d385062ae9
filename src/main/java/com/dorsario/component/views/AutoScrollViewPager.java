/*
 * Drives page turns with a main-looper Handler. nextPage advances one page and then reschedules
 * itself, so it repeats every interval while autoScroll is true. schedule removes any pending post
 * before posting, which keeps at most one turn queued. Touch, attach and detach events pause or
 * resume that chain.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 每隔 interval 毫秒自动翻到下一页（末页之后回到第一页）的 ViewPager；手指按住时暂停
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Past the last page it wraps to 0 without animation, and otherwise it animates.
                // For example, with 3 pages on item 2, next is 3, so it jumps to 0 with smooth set
                // to false.
                setCurrentItem(next >= adapter.getCount() ? 0 : next, next < adapter.getCount());
            }
            // Reschedules even with fewer than two pages, so turning resumes once the adapter
            // grows, as long as autoScroll stays true.
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        // Zero or negative values fall back to 3000 ms; a running chain restarts with the new
        // delay.
        this.interval = interval > 0 ? interval : DEFAULT_INTERVAL;
        if (autoScroll) {
            schedule();
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(nextPage);
    }

    private void schedule() {
        handler.removeCallbacks(nextPage);
        if (autoScroll) {
            handler.postDelayed(nextPage, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            // ACTION_DOWN cancels the pending turn, and UP or CANCEL restarts the full interval;
            // other actions such as moves leave the timer alone.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(nextPage);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                schedule();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes after reattaching; schedule posts nothing when autoScroll is false.
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending callback so the handler stops turning pages of a view no longer in a
        // window.
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
