/*
 * Base screen that puts a RecyclerView under an optional floating header, inside swipe-to-refresh.
 * onViewCreated measures the header, passes its height to createAdapter, lets wrapAdapter wrap the
 * adapter and then calls initViews. Pulling down calls the subclass's refresh. Results come back
 * through setItems, showEmpty or onRequestError, each of which stops the spinner and toggles the
 * empty view. Two adapters are kept: the subclass's data adapter and the possibly wrapped one
 * actually set on the view.
 */
package com.dorsario.lock.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.R;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.lock.service.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新的 RecyclerView 页：列表上面浮着子类给的头部（标题栏），适配器由子类创建（参数是头部的高度），
 * 可以再包一层（wrapAdapter）。下拉时调 refresh()，子类请求后用 setItems / showEmpty / onRequestError 交回结果。
 */
public abstract class PullToRefreshRecyclerFragment<T, H extends BaseViewHolder<T>> extends BaseFragment {

    protected View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private BaseRecyclerAdapter<T, H> adapter;
    private RecyclerView.Adapter recyclerAdapter;

    /**
     * @param headerHeight 浮在列表上的头部高度（像素）
     */
    protected abstract BaseRecyclerAdapter<T, H> createAdapter(int headerHeight);

    /**
     * 重新加载
     */
    public abstract void refresh();

    /**
     * 浮在列表上的头部，没有时返回 null
     */
    protected View createHeaderView(FrameLayout frameLayout) {
        return null;
    }

    /**
     * 给适配器再包一层（如加页脚），默认不包
     */
    protected RecyclerView.Adapter wrapAdapter(BaseRecyclerAdapter<T, H> adapter) {
        return adapter;
    }

    /**
     * 各控件建好之后调用，view 是整个页面
     */
    protected void initViews(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pull_to_refresh_recycler, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.ptr_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ptr_recycler);
        emptyView = (TextView) rootView.findViewById(R.id.ptr_empty);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout headerLayout = (FrameLayout) view.findViewById(R.id.ptr_header);
        // Stays 0 when createHeaderView returns null.
        int headerHeight = 0;
        View header = createHeaderView(headerLayout);
        if (header != null) {
            headerLayout.addView(header);
            // Unspecified specs in both directions give the header's natural height before any
            // layout pass, and that height is what createAdapter receives.
            header.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            headerHeight = header.getMeasuredHeight();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // createAdapter runs only after the header is measured, because it takes the height.
        adapter = createAdapter(headerHeight);
        recyclerAdapter = wrapAdapter(adapter);
        recyclerView.setAdapter(recyclerAdapter);
        // refresh is abstract, so each pull goes straight to the subclass, which must end with
        // setItems, showEmpty or onRequestError for the spinner to stop.
        refreshLayout.setOnRefreshListener(this::refresh);
        initViews(view);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 装在 RecyclerView 上的适配器（包过的那层）
     */
    public RecyclerView.Adapter getRecyclerAdapter() {
        return recyclerAdapter;
    }

    public BaseRecyclerAdapter<T, H> getAdapter() {
        return adapter;
    }

    /**
     * 显示加载到的数据
     */
    protected void setItems(List<T> items) {
        adapter.setItems(items);
        // When wrapAdapter returned a different object, that outer adapter is also told to redraw;
        // when nothing is wrapped the two references are the same and this step is skipped.
        if (recyclerAdapter != adapter) {
            recyclerAdapter.notifyDataSetChanged();
        }
        // Both a null list and an empty list show the empty view.
        finishLoading(items == null || items.isEmpty());
    }

    /**
     * 没有数据
     */
    protected void showEmpty() {
        // Goes through setItems so the adapter is cleared as well as the empty view shown.
        setItems(new ArrayList<T>());
    }

    /**
     * 请求失败：停止刷新并按默认方式提示
     */
    protected void onRequestError(Throwable throwable) {
        // Counts the rows already shown, so a failed refresh over existing data keeps the list and
        // hides the empty view.
        finishLoading(adapter.getItemCount() == 0);
        defaultRetrofitErrorHandle(throwable);
    }

    private void finishLoading(boolean empty) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 宿主在返回键时询问，返回 true 表示已处理
     */
    public boolean interceptBackPressed() {
        return false;
    }
}
