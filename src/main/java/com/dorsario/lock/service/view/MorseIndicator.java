/*
 * Draws a row of page markers for a ViewPager: a rounded dot for each page and a longer bar for
 * the current page, centred in the view. The current index is updated either by the pager's
 * page-change listener or by setCurrentItem, and both paths redraw. The page count is read from
 * the pager's adapter on every draw.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页指示器：每页一个点，当前页画成长条（点划），跟随 ViewPager 翻页
 */
public class MorseIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public MorseIndicator(Context context) {
        this(context, null);
    }

    public MorseIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until a pager is set, the count is zero and onDraw draws nothing.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    /**
     * 翻到第 item 页
     */
    public void setCurrentItem(int item) {
        current = item;
        // The pager is moved only when it shows a different page, so passing the pager's own page
        // does not select it again.
        if (viewPager != null && viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // All sizes come from the view height: the dot and the gap are each half of it, and the
        // bar is four dots long. For height 8 and three pages: dot 4, gap 4, bar 16, so the row is
        // 2 × 8 + 16 = 32 wide and starts at (width − 32) / 2.
        float dot = getHeight() / 2f;
        float gap = dot;
        float dash = dot * 4;
        float width = (count - 1) * (dot + gap) + dash;
        float x = (getWidth() - width) / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x66FFFFFF);
            float w = i == current ? dash : dot;
            canvas.drawRoundRect(new android.graphics.RectF(x, cy - dot / 2, x + w, cy + dot / 2), dot / 2, dot / 2, paint);
            // Each marker moves x on by its own width plus one gap, which matches the row width
            // computed above.
            x += w + gap;
        }
    }
}
