/*
 * Registers itself as its own scroll listener and forwards both callbacks to any listener callers
 * set, so the header updates on every scroll. updateHeader finds the group of the first visible
 * row and builds a detached copy of that group's header from the adapter, measured and laid out by
 * hand. It also computes a negative offset when the next group's header is closer to the top than
 * the pinned header's height. dispatchDraw paints that copy over the rows. Setting an adapter
 * clears the cached header and expands every group.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组头吸顶的 ExpandableListView：滚动时把当前第一个可见分组的头画在顶部，
 * 下一个分组头顶上来时把它推上去；分组默认全部展开
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private View headerView;
    /**
     * Group whose header is cached in headerView; -1 means none, which forces a rebuild.
     */
    private int headerGroup = -1;
    /**
     * Vertical shift applied when drawing the pinned header; it is zero or negative.
     */
    private int headerOffset;
    private OnScrollListener userScrollListener;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses super because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The caller's listener is kept and called from this view's own callbacks, so it does not
        // replace the header tracking.
        userScrollListener = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        headerView = null;
        headerGroup = -1;
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            expandGroup(i);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader();
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void updateHeader() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        int first = getFirstVisiblePosition();
        // No header is drawn without an adapter, with no rows, or when the list is at its very
        // top. invalidate erases a header drawn earlier.
        if (adapter == null || getChildCount() == 0 || first == 0 && getChildAt(0).getTop() >= 0) {
            headerView = null;
            invalidate();
            return;
        }
        int group = getPackedPositionGroup(getExpandableListPosition(first));
        if (group < 0) {
            headerView = null;
            return;
        }
        if (group != headerGroup || headerView == null) {
            // Passing a null convertView makes the adapter create a fresh view. It is not a child
            // of the list, so it must be measured and laid out here before drawing.
            headerView = adapter.getGroupView(group, true, null, this);
            headerGroup = group;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Width is the list's inner width; height is unconstrained, so the header takes its
            // natural height.
            headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
        headerOffset = 0;
        int nextGroupPosition = getFlatListPosition(getPackedPositionForGroup(group + 1));
        int index = nextGroupPosition - first;
        // Checks that a next group exists and that its header row is on screen; index is that
        // row's position among the visible children.
        if (group + 1 < adapter.getGroupCount() && index >= 0 && index < getChildCount()) {
            int top = getChildAt(index).getTop();
            if (top < headerView.getMeasuredHeight()) {
                // For example, a 60 px header with the next group's header top at 20 px gives -40,
                // pushing the pinned header up so the two edges meet.
                headerOffset = top - headerView.getMeasuredHeight();
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            canvas.save();
            // Shifts by the left padding so the header lines up with the rows.
            canvas.translate(getPaddingLeft(), headerOffset);
            headerView.draw(canvas);
            canvas.restore();
        }
    }
}
