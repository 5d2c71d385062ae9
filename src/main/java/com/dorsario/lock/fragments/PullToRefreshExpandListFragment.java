/*
 * Base screen for a grouped, pinned-header expandable list with swipe-to-refresh and
 * load-on-scroll paging. refresh and the scroll listener call the subclass's loadPage, and the
 * subclass reports back through onLoadSuccess or onLoadFailed, both of which end in finishLoading.
 * The flags loading, refreshing and pendingRefresh keep one request in flight from the scroll
 * path: a refresh asked for during a next-page request waits until that request finishes.
 * loadedCount sums the items received since the last refresh and is passed as the next offset.
 */
package com.dorsario.lock.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.ptr.adapter.PtrAdapter;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.R;

import java.util.List;

/**
 * 分组列表（组头吸顶）的下拉刷新页，与 PullToRefreshListFragment 同一用法：子类给出适配器和请求，
 * loadPage 的参数是已加载的组数（刷新时为 0），结果交给 onLoadSuccess / onLoadFailed。
 * 结果带 NextString（pageKey）时滑到底部再加载下一页。
 */
public abstract class PullToRefreshExpandListFragment<T> extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private PinnedHeaderExpandableListView listView;
    private TextView emptyView;
    private PtrAdapter adapter;
    private CharSequence emptyText;
    private int emptyImage;
    private boolean loading;
    private boolean hasMore;
    private boolean refreshing;
    /**
     * When false, scrolling to the bottom never calls loadPage, whatever hasMore says.
     */
    private boolean loadMoreEnabled = true;
    /**
     * Reset to 0 on each successful refresh, then increased by every page's list size.
     */
    private int loadedCount;
    /**
     * Set when refresh arrives while a next-page request is pending; finishLoading consumes it and
     * reruns refresh.
     */
    private boolean pendingRefresh;

    protected abstract PtrAdapter createAdapter(Context context);

    protected abstract void loadPage(int offset);

    protected abstract void requestData(String keyword, int flag, int offset);

    /**
     * 页面布局，需含 ptr_layout、ptr_list（PinnedHeaderExpandableListView）和 ptr_empty
     */
    protected int getLayoutId() {
        return R.layout.fragment_pull_to_refresh_expand_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ptr_layout);
        listView = (PinnedHeaderExpandableListView) view.findViewById(R.id.ptr_list);
        emptyView = (TextView) view.findViewById(R.id.ptr_empty);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = createAdapter(getContext());
        // The cast requires createAdapter to return an object that is also a
        // BaseExpandableListAdapter, otherwise it throws ClassCastException.
        listView.setAdapter((BaseExpandableListAdapter) adapter);
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            handleGroupClick(parent, v, groupPosition, id);
            // Returning true marks the click as handled, so the list's own expand handling does
            // not run in addition to handleGroupClick.
            return true;
        });
        refreshLayout.setOnRefreshListener(this::refresh);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 最后一行露出时加载下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && loadMoreEnabled && hasMore && !loading) {
                    // Setting loading before the call stops repeated onScroll callbacks from
                    // requesting the same page again.
                    loading = true;
                    loadPage(loadedCount);
                }
            }
        });
    }

    /**
     * 第一页在子类的 onViewCreated 读完参数之后才请求
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    /**
     * 重新加载第一页
     */
    public void refresh() {
        refreshLayout.setRefreshing(true);
        // Only a pending next-page request defers the refresh; if a refresh is already loading, a
        // second loadPage(0) is issued.
        if (loading && !refreshing) {
            // 下一页请求未返回，等它结束后再刷新
            pendingRefresh = true;
            return;
        }
        refreshing = true;
        loading = true;
        loadPage(0);
    }

    protected void onLoadSuccess(PagedData<T> data) {
        List<T> list = data == null ? null : data.dataList;
        // Paging continues only with a non-empty pageKey and at least one item; e.g. five items
        // with an empty pageKey stop further loads.
        hasMore = data != null && !TextUtils.isEmpty(data.pageKey) && list != null && !list.isEmpty();
        if (refreshing) {
            // Reset before counting, so a refresh that returns 10 items leaves loadedCount at 10
            // rather than the old count plus 10.
            loadedCount = 0;
            adapter.setItems(list);
        } else {
            adapter.addItems(list);
        }
        loadedCount += list == null ? 0 : list.size();
        finishLoading();
    }

    protected void onLoadFailed(Throwable error) {
        // State is reset before the error is reported, so a later scroll or pull can retry.
        finishLoading();
        defaultRetrofitErrorHandle(error);
    }

    private void finishLoading() {
        refreshing = false;
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (emptyView != null) {
            emptyView.setText(emptyText);
            if (emptyImage != 0) {
                emptyView.setCompoundDrawablesWithIntrinsicBounds(0, emptyImage, 0, 0);
            }
            // Emptiness is judged by the adapter's group count, not by loadedCount.
            emptyView.setVisibility(getAdapter().getGroupCount() == 0 ? View.VISIBLE : View.GONE);
        }
        // loading is already false here, so refresh's own guard lets the deferred refresh through.
        if (pendingRefresh) {
            pendingRefresh = false;
            refresh();
        }
    }

    /**
     * 组头点击：展开或收起该组
     */
    public void handleGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
        }
    }

    /**
     * 列表为空时显示的文字
     */
    public void setEmptyText(CharSequence text) {
        emptyText = text;
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    /**
     * 列表为空时文字上方的图
     */
    public void setEmptyImage(int resId) {
        // Takes effect at the next finishLoading; zero sets no drawable, and an image set earlier
        // is left in place.
        emptyImage = resId;
    }

    /**
     * 关掉滑到底部加载下一页（一次请求取回全部的列表）
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public View getRefreshableView() {
        return listView;
    }

    public BaseExpandableListAdapter getAdapter() {
        return (BaseExpandableListAdapter) adapter;
    }
}
