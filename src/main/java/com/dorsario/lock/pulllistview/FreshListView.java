package com.dorsario.lock.pulllistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 顶部藏着刷新头，在顶部下拉超过头部高度后松开即开始刷新（OnRefreshStartListener）；
 * 调用startLoadMore后底部显示加载尾，滑到底部时开始加载（OnLoadMoreStartListener），
 * 加载完成调用setLoadMoreSuccess，没有更多时调用stopLoadMore。
 * 条目不多，全部条目一次排好，整体滚动。
 */
public class FreshListView extends ZrcAdapterView<ListAdapter> {

    /** 开始刷新/开始加载更多的回调 */
    public interface OnStartListener {
        void onStart();
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_RESULT = 4;

    private ListAdapter adapter;
    private final List<View> itemViews = new ArrayList<View>();
    private final TextView headerView;
    private final TextView footerView;
    private OnStartListener refreshListener;
    private OnStartListener loadMoreListener;
    private int refreshState = STATE_NORMAL;
    private boolean loadMoreEnabled = false;
    private boolean loadingMore = false;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging = false;
    private int contentHeight;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    private final Runnable collapseRunnable = new Runnable() {
        public void run() {
            refreshState = STATE_NORMAL;
            headerView.setText(R.string.fresh_pull_to_refresh);
            scrollTo(0, clamp(getScrollY()));
            checkLoadMore();
        }
    };

    private final Runnable loadMoreRunnable = new Runnable() {
        public void run() {
            checkLoadMore();
        }
    };

    public FreshListView(Context context) {
        this(context, null);
    }

    public FreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, padding, 0, padding);
        headerView.setText(R.string.fresh_pull_to_refresh);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setText(R.string.fresh_load_more);
        footerView.setVisibility(View.GONE);
        addViewInLayout(headerView, -1, generateDefaultLayoutParams(), true);
        addViewInLayout(footerView, -1, generateDefaultLayoutParams(), true);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillItems();
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        this.loadMoreListener = listener;
    }

    /** 刷新头和加载尾的文字颜色 */
    public void setTextColor(int color) {
        headerView.setTextColor(color);
        footerView.setTextColor(color);
    }

    /** 展开刷新头并开始刷新 */
    public void refresh() {
        if (refreshState == STATE_REFRESHING) {
            return;
        }
        removeCallbacks(collapseRunnable);
        refreshState = STATE_REFRESHING;
        headerView.setText(R.string.fresh_refreshing);
        scrollTo(0, -headerView.getMeasuredHeight());
        if (refreshListener != null) {
            refreshListener.onStart();
        }
    }

    public void setRefreshSuccess() {
        setRefreshSuccess(getContext().getString(R.string.fresh_refresh_success));
    }

    public void setRefreshSuccess(String message) {
        showResult(message);
    }

    public void setRefreshFail() {
        setRefreshFail(getContext().getString(R.string.fresh_refresh_fail));
    }

    public void setRefreshFail(String message) {
        showResult(message);
    }

    /** 打开加载更多：滑到底部时开始加载 */
    public void startLoadMore() {
        loadMoreEnabled = true;
        loadingMore = false;
        footerView.setText(R.string.fresh_load_more);
        footerView.setVisibility(View.VISIBLE);
        requestLayout();
    }

    /** 本次加载更多完成，可以继续加载 */
    public void setLoadMoreSuccess() {
        loadingMore = false;
        footerView.setText(R.string.fresh_load_more);
        requestLayout();
    }

    /** 关闭加载更多（没有更多数据） */
    public void stopLoadMore() {
        loadMoreEnabled = false;
        loadingMore = false;
        footerView.setVisibility(View.GONE);
        requestLayout();
    }

    private void showResult(String message) {
        refreshState = STATE_RESULT;
        headerView.setText(message);
        removeCallbacks(collapseRunnable);
        postDelayed(collapseRunnable, 800);
    }

    /** 按适配器重新生成全部条目 */
    private void fillItems() {
        List<View> old = new ArrayList<View>(itemViews);
        for (View view : itemViews) {
            removeViewInLayout(view);
        }
        itemViews.clear();
        count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View convert = i < old.size() && adapter.getViewTypeCount() == 1 ? old.get(i) : null;
            View child = adapter.getView(i, convert, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            final int position = i;
            // 条目自己设了点击（如选择模式）时保留它
            if (!child.hasOnClickListeners()) {
                child.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        performItemClick(v, position, adapter.getItemId(position));
                    }
                });
            }
            child.setOnLongClickListener(new OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(
                            FreshListView.this, v, position, adapter.getItemId(position));
                }
            });
            child.setLongClickable(onItemLongClickListener != null);
            itemViews.add(child);
            addViewInLayout(child, 1 + i, lp, true);
        }
        updateEmptyState();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height,
                    MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, heightSpec);
            if (child != headerView) {
                total += child.getMeasuredHeight();
            }
        }
        contentHeight = total;
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec
                .getSize(heightMeasureSpec) : resolveSize(total + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int headerHeight = headerView.getMeasuredHeight();
        headerView.layout(left, top - headerHeight, left + headerView.getMeasuredWidth(), top);
        for (View child : itemViews) {
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        if (footerView.getVisibility() != View.GONE) {
            footerView.layout(left, top, left + footerView.getMeasuredWidth(),
                    top + footerView.getMeasuredHeight());
        }
        if (refreshState == STATE_REFRESHING) {
            scrollTo(0, -headerHeight);
        } else if (refreshState == STATE_NORMAL) {
            scrollTo(0, clamp(getScrollY()));
        }
        removeCallbacks(loadMoreRunnable);
        post(loadMoreRunnable);
    }

    private int maxScroll() {
        return Math.max(0, contentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
    }

    private int clamp(int y) {
        return Math.max(0, Math.min(y, maxScroll()));
    }

    private void checkLoadMore() {
        if (loadMoreEnabled && !loadingMore && refreshState != STATE_REFRESHING && count > 0
                && footerView.getVisibility() == View.VISIBLE
                && footerView.getTop() < getScrollY() + getHeight()) {
            loadingMore = true;
            footerView.setText(R.string.fresh_loading_more);
            if (loadMoreListener != null) {
                loadMoreListener.onStart();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = ev.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(ev.getY() - downY) > touchSlop) {
                dragging = true;
                lastY = ev.getY();
            }
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = ev.getY();
            return true;
        case MotionEvent.ACTION_MOVE: {
            int dy = (int) (lastY - ev.getY());
            lastY = ev.getY();
            int y = getScrollY();
            int headerHeight = headerView.getMeasuredHeight();
            if (y < 0 || (y == 0 && dy < 0)) {
                // 在顶部下拉，阻尼减半
                int target = Math.max(-2 * headerHeight, Math.min(0, y + dy / 2));
                scrollTo(0, target);
                if (refreshState == STATE_NORMAL || refreshState == STATE_PULL
                        || refreshState == STATE_RELEASE) {
                    refreshState = target <= -headerHeight ? STATE_RELEASE : STATE_PULL;
                    headerView.setText(refreshState == STATE_RELEASE ? R.string.fresh_release_to_refresh
                            : R.string.fresh_pull_to_refresh);
                }
            } else {
                scrollTo(0, clamp(y + dy));
                checkLoadMore();
            }
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            if (refreshState == STATE_RELEASE) {
                refreshState = STATE_NORMAL;
                refresh();
            } else if (refreshState == STATE_PULL) {
                refreshState = STATE_NORMAL;
                headerView.setText(R.string.fresh_pull_to_refresh);
                scrollTo(0, 0);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
