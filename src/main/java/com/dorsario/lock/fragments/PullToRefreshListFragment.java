/*
 * Base screen for a flat ListView with swipe-to-refresh and load-on-scroll paging, using the same
 * request flags as PullToRefreshExpandListFragment. refresh and the scroll listener call the
 * subclass's loadPage, which must answer through onDataLoaded or onLoadError. Both end in
 * finishLoading, which clears the flags, updates the empty view and runs any deferred refresh. The
 * next-page offset is the adapter's current row count.
 */
package com.dorsario.lock.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.ptr.adapter.RefreshListAdapter;
import com.dorsario.component.ptr.model.PagedData;

import com.dorsario.lock.R;

import java.util.List;

/**
 * 下拉刷新、滑到底部加载下一页的列表页。子类给出适配器和请求；loadPage 的参数是已加载的条数
 * （刷新时为 0），请求结果交给 onDataLoaded / onLoadError。
 */
public abstract class PullToRefreshListFragment<T> extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private TextView emptyView;
    private RefreshListAdapter<T> adapter;
    private CharSequence emptyText;
    private boolean loading;
    /**
     * Starts true; onDataLoaded recomputes it from each response.
     */
    private boolean hasMore = true;
    private boolean refreshing;
    private boolean pendingRefresh;

    protected abstract RefreshListAdapter createAdapter(Context context);

    protected abstract void loadPage(int lastId);

    protected abstract void requestData(String search, int flag, int lastId);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_to_refresh_list, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ptr_layout);
        listView = (ListView) view.findViewById(R.id.ptr_list);
        emptyView = (TextView) view.findViewById(R.id.ptr_empty);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = createAdapter(getContext());
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::refresh);
        // Forwards item clicks to the overridable onItemClick, which does nothing by default.
        listView.setOnItemClickListener((parent, v, position, id) -> onItemClick((AbsListView) parent, v, position, id));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 最后一行露出时加载下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && hasMore && !loading) {
                    loading = true;
                    // The offset is the adapter count; e.g. 20 rows shown gives loadPage(20).
                    loadPage(adapter.getCount());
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
        // Only a pending next-page request defers the refresh; the refresh then runs from that
        // request's finishLoading.
        if (loading && !refreshing) {
            // 下一页请求未返回，等它结束后再刷新
            pendingRefresh = true;
            return;
        }
        refreshing = true;
        loading = true;
        loadPage(0);
    }

    protected void onDataLoaded(PagedData<T> data) {
        List<T> list = data == null ? null : data.dataList;
        // An empty or missing page ends paging; unlike the grouped list, no page key is checked.
        hasMore = list != null && !list.isEmpty();
        if (refreshing) {
            // setItems replaces the rows on refresh and addItems appends later pages; either may
            // receive null when the response had no list.
            adapter.setItems(list);
        } else {
            adapter.addItems(list);
        }
        // 接口给出总条数时，取满即停
        if (data != null && data.total > 0 && adapter.getCount() >= data.total) {
            // E.g. with total 45 and 45 rows after adding, paging stops even though the last page
            // was non-empty; a total of 0 leaves the empty-page rule alone.
            hasMore = false;
        }
        finishLoading();
    }

    protected void onLoadError(Throwable error) {
        // The flags are cleared before reporting, so the next pull or scroll can retry.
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
            // The empty view shows whenever the adapter ends up with zero rows, including after a
            // failed first load.
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
        if (pendingRefresh) {
            // Cleared first; since loading is now false, refresh proceeds at once instead of
            // deferring again.
            pendingRefresh = false;
            refresh();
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
     * 点击一行；子类按需处理
     */
    public void onItemClick(AbsListView parent, View view, int position, long id) {
    }

    public RefreshListAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * 下拉刷新里的列表（ListView）
     */
    public View getRefreshableView() {
        return listView;
    }
}
