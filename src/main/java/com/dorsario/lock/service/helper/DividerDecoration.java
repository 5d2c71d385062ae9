/*
 * Draws a drawable as a divider between the items of a linear RecyclerView list. getItemOffsets
 * reserves space in front of each item except the first, and onDraw paints the drawable into that
 * space, so both use the same orientation and drawable size. Only the two LinearLayoutManager
 * orientations are handled; any other value reserves and draws nothing.
 */
package com.dorsario.lock.service.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Description:  列表分隔线装饰器
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    private final int dividerWidth;
    private final int dividerHeight;

    private final int mOrientation;

    public DividerDecoration(Context context, int orientation, int drawableId) {
        this(ContextCompat.getDrawable(context, drawableId), orientation);
    }

    public DividerDecoration(Drawable divider, int orientation) {

        mOrientation = orientation;
        this.divider = divider;
        // The intrinsic size is read once here and used both as the gap reserved per item and as
        // the thickness drawn.
        dividerWidth = divider.getIntrinsicWidth();
        dividerHeight = divider.getIntrinsicHeight();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset, so no gap appears before the first item; a view no longer
        // bound to the adapter reports -1 and is skipped as well.
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }

        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.top = dividerHeight;
        } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.left = dividerWidth;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int left = parent.getPaddingLeft();
                int right = parent.getMeasuredWidth() - parent.getPaddingRight();
                // The divider sits directly above the child's top margin: a child with top 100,
                // margin 8 and a 2px drawable gets vertical bounds from 90 to 92.
                int top = view.getTop() - params.topMargin;

                divider.setBounds(left, top - dividerHeight, right, top);
                divider.draw(c);
            } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                int top = parent.getPaddingTop();
                int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
                int right = view.getLeft() - params.leftMargin;
                int left = right - dividerWidth;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

}
