package com.dorsario.lock.pulllistview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base for the pull-to-refresh list: manages the empty view, focus that follows emptiness, and
 * item click dispatch, and forbids adding or removing children through the public ViewGroup API.
 */
abstract
class ZrcAdapterView<T extends Adapter> extends ViewGroup {

    int firstVisiblePosition = 0;
    boolean pendingLoad;
    int pendingCount;
    private View emptyView;
    private boolean focusableInTouchModeFlag;
    private boolean focusableFlag;

    public ZrcAdapterView(Context context) {
        super(context);
    }

    public ZrcAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZrcAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 用来做空显示
     */
    private void updateEmptyViewVisibility(boolean empty) {
        // When empty with an empty view set, this view is GONE and the empty view shows instead;
        // with no empty view, this view stays visible.
        if (empty) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // Not empty: this view is always made visible again, even if an earlier empty state
            // hid it.
            setVisibility(VISIBLE);
        }
    }

    /** Call the OnItemClickListener, if it is defined.
     *
     * @param view The view within the adapter that was clicked.
     * @param position The position of the view in the adapter.
     * @param id The row id of the item that was clicked.
     * @return True if there was an assigned OnItemClickListener that was
     * called, false otherwise is returned.
     */
    public boolean performItemClick(View view, int position, long id) {
        // Returns false and plays no sound when no listener is set.
        if (onItemClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            // The cast assumes every subclass is a FreshListView; any other subclass fails here
            // with ClassCastException.
            onItemClickListener.onItemClick(
                    (FreshListView) this,
                    view,
                    position,
                    id);
            return true;
        }
        return false;
    }

    /**
     * From {@link ViewGroup}. We shouldn't be allowing to add views to this.
     */
    @Override
    public void addView(View child) {
        // Children are managed by the subclass's own layout code; any outside add throws.
        throw new UnsupportedOperationException();
    }

    /**
     * From {@link ViewGroup}. We shouldn't be allowing to add views to this.
     */
    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * From {@link ViewGroup}. We shouldn't be allowing to add views to this.
     */
    @Override
    public void addView(View child, LayoutParams params) {
        throw new UnsupportedOperationException();
    }

    /**
     * From {@link ViewGroup}. We shouldn't be allowing to add views to this.
     */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean canAnimate() {
        // No layout animation runs while there are no items.
        return super.canAnimate() && count > 0;
    }

    public abstract T getAdapter();

    /**
     * @return The number of items owned by the Adapter associated with this
     * AdapterView. (This is the number of data items, which may be
     * larger than the number of visible views.)
     */
    public int getCount() {
        return count;
    }

    /**
     * Returns the view that will be shown if the adapter is empty.
     */
    public View getEmptyView() {
        return emptyView;
    }

    /**
     * @return The position within the adapter's data set of the first item
     * displayed on screen.
     */
    public int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    /**
     * @return The position within the adapter's data set of the last item
     * displayed on screen.
     */
    public int getLastVisiblePosition() {
        // Assumes every child is one contiguous adapter item starting at firstVisiblePosition;
        // with no children this gives firstVisiblePosition - 1.
        return firstVisiblePosition + getChildCount() - 1;
    }

    /**
     * @return The callback to be invoked with an item in this AdapterView has
     * been clicked, or null id no callback has been set.
     */
    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * @return The callback to be invoked with an item in this AdapterView has
     * been clicked and held, or null id no callback as been set.
     */
    public final OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Re-applies the stored focus wishes against the current adapter: an empty or absent adapter
     * is never focusable, whatever was requested.
     */
    void updateEmptyState() {
        final T adapter = getAdapter();
        final boolean empty = adapter == null || adapter.getCount() == 0;
        // Calls super so the stored flags stay the caller's wishes and are not overwritten by the
        // empty state.
        super.setFocusableInTouchMode(!empty && focusableInTouchModeFlag);
        super.setFocusable(!empty && focusableFlag);
        if (emptyView != null) {
            // Emptiness here uses isEmpty(), while focus above uses getCount() == 0; an adapter
            // may answer the two differently.
            updateEmptyViewVisibility(adapter == null || adapter.isEmpty());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected boolean supportsHardwareAnimation() {
        // isHardwareAccelerated() only exists from HONEYCOMB on, so the level check must come
        // first to short-circuit on older devices.
        return ApiLevel.isAtLeast(Build.VERSION_CODES.HONEYCOMB) &&
                isHardwareAccelerated();
    }

    /**
     * From {@link ViewGroup}. We shouldn't be allowing to remove views to this.
     */
    @Override
    public void removeAllViews() {
        throw new UnsupportedOperationException();
    }

    /**
     * From {@link ViewGroup}. We shouldn't be allowing to remove views to this.
     */
    @Override
    public void removeView(View view) {
        throw new UnsupportedOperationException();
    }

    /**
     * From {@link ViewGroup}. We shouldn't be allowing to remove views to this.
     */
    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException();
    }

    public abstract void setAdapter(T adapter);

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setEmptyView(View emptyView) {
        // Visibility is updated at once, so setting the empty view while the adapter is null or
        // empty hides this view right away.
        this.emptyView = emptyView;

        final T adapter = getAdapter();
        final boolean empty = adapter == null || adapter.isEmpty();
        updateEmptyViewVisibility(empty);
    }

    /**
     * 覆写了View的setFocusable(boolean), 实现了上下文的工作处理<br>
     * Make sure that the empty view is the focused view instead of this view, so
     * the focus highlight does not appear
     */
    @Override
    public void setFocusable(boolean focusable) {
        final T adapter = getAdapter();
        final boolean empty = adapter == null || adapter.getCount() == 0;
        // Turning focusable off also clears the touch-mode wish, following View's rule that
        // touch-mode focus implies focus.
        this.focusableFlag = focusable;
        if (!focusable) {
            focusableInTouchModeFlag = false;
        }
        super.setFocusable(focusable && (!empty));
    }

    /**
     * 覆写了View的setFocusableInTouchMode(boolean), 实现了上下文的工作处理<br/>
     * Make sure that the empty view is the focused view instead of this view, so
     * the focus highlight does not appear
     */
    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        final T adapter = getAdapter();
        final boolean empty = adapter == null || adapter.getCount() == 0;
        this.focusableInTouchModeFlag = focusableInTouchMode;
        // Touch-mode focus implies plain focus, so enabling it also records focusable as true.
        if (focusableInTouchMode) {
            this.focusableFlag = true;
        }
        super.setFocusableInTouchMode(focusableInTouchMode && (!empty));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Whole-view clicks are not supported; use setOnItemClickListener instead.
        throw new RuntimeException();
    }

    OnItemClickListener onItemClickListener;
    /**
     * Register a callback to be invoked when an item in this AdapterView has
     * been clicked.
     *
     * @param listener The callback that will be invoked.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    OnItemLongClickListener onItemLongClickListener;
    /**
     * Register a callback to be invoked when an item in this AdapterView has
     * been clicked and held
     *
     * @param listener The callback that will run
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        // Long-click dispatch needs the view to be long-clickable, so registering a listener turns
        // it on.
        if (!isLongClickable()) {
            setLongClickable(true);
        }
        onItemLongClickListener = listener;
    }

    int count;

    int lastChildIndex = 0;

    boolean reachedTop = false;

    boolean reachedBottom = false;

    /**
     * Interface definition for a callback to be invoked when an item in this
     * AdapterView has been clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(FreshListView parent, View view, int position, long id);
    }

    /**
     * Interface definition for a callback to be invoked when an item in this
     * view has been clicked and held.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(FreshListView parent, View view, int position, long id);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is restored; per-child state is skipped because the children
        // are recycled item views.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }
}
