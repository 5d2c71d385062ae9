/*
 * Shows pending visitor approvals as a pull-to-refresh list. loadPage forwards to requestData.
 * requestData waits 100 ms, builds a page of three empty strings and sends it through an Rx chain
 * that delivers it to onDataLoaded, or to onLoadError, on the main thread. WaitingItemAdapter
 * inflates one row layout per item and caches a ViewHolder in the row's tag. Each time the page
 * becomes visible to the user, an analytics event is logged.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.component.ptr.adapter.BasePtrListAdapter;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.component.ptr.adapter.PtrListAdapter;
import com.dorsario.lock.R;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.service.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 待审批
 */
public class VisitorApprovalWaitingFragment extends PullToRefreshListFragment {
    @Override
    public void onItemClick(AbsListView parent, View view, int position, long id) {
        // Casts the parent to ListView and routes the click through onListItemClick, which then
        // reaches the base class handler.
        onListItemClick((ListView)parent, view, position, id);
    }

    @Override
    protected PtrListAdapter createAdapter(Context context) {
        return new WaitingItemAdapter(0);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        // Calls the superclass version directly; calling onItemClick here would come back to the
        // override above and loop forever.
        super.onItemClick(l, v, position, id);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the base class's refreshable view is a ListView.
        final ListView listView = (ListView) getRefreshableView();
        listView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.common_divider));
        // Adds 10dp above the first row and no padding on the other sides.
        listView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.length_10dp),0,0);
        // Reads the empty text through an overridable method, so a subclass can supply its own
        // message.
        setEmptyText(getEmptyText());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // Logs every time this page becomes visible, using the hint text as both the event id
            // and the label.
            Analytics.onEvent(getContext(),getWaitingHint(),getWaitingHint());
        }
    }

    @Override
    protected void loadPage(int nextPage) {
        // Passes a null shopId and state 0; requestData below does not read either value.
        requestData(null, 0, nextPage);
    }

    @Override
    protected void requestData(String shopId, int state, int nextPage) {
        // Delays through the view's handler, so the runnable runs on the main thread about 100 ms
        // later.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                PagedData<String> data = new PagedData<>();
                List<String> list = new ArrayList<>();
                list.add("");
                list.add("");
                list.add("");
                data.dataList = list;
                // Builds the page on a new thread and observes it on the main thread, so
                // onDataLoaded and onLoadError can touch the list views.
                Observable.just(data)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(VisitorApprovalWaitingFragment.this::onDataLoaded, VisitorApprovalWaitingFragment.this::onLoadError);
            }
        }, 100);
    }
    /**
     * Empty-list message; subclasses can override it.
     */
    protected String getEmptyText(){
        return "没有待审批会议";
    }
    /**
     * Text used as the analytics event id and label in setUserVisibleHint.
     */
    protected String getWaitingHint(){
        return "待审批会议";
    }

    public class WaitingItemAdapter extends BasePtrListAdapter<String>{
        private int type = 0;
        public WaitingItemAdapter(int type){
            this.type = type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view; recycled rows get their holder
            // back from the tag instead of building a new one.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitor_approval_waiting, parent, false);
                holder = new ViewHolder(parent.getContext(), convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }
    }
}
