/*
 * Shows the accompanying people passed in by the caller instead of fetching them from a server.
 * start puts the list in the launch intent under "list", and loadPage reads the fragment arguments
 * under that same key. loadPage gives the whole list as the first page and an empty page after
 * that. Each row is a data-binding layout whose binding receives the FollowerArr for that
 * position.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.component.ptr.adapter.PtrListAdapter;
import com.dorsario.lock.R;
import com.dorsario.lock.databinding.VisitorFollowBinding;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.service.common.ViewHolder;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.lock.service.visitor.bean.FollowerArr;

import java.util.ArrayList;

public class VisitorFllowerListFragment extends PullToRefreshListFragment<FollowerArr> {
    private BindingListAdapter adapter;
    private ArrayList<FollowerArr> list;

    public static void start(Context context, ArrayList<FollowerArr> list) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, "随行人员", new Bundle(), VisitorFllowerListFragment.class);
        // Stored as a Serializable extra, so every element must be serializable for the intent to
        // be written.
        intent.putExtra("list",list);
        context.startActivity(intent);
    }

    @Override
    protected PtrListAdapter createAdapter(Context context) {
        // Inflates item_visitor_follow for each row and casts each item to FollowerArr before
        // binding it.
        adapter = new BindingListAdapter<>(R.layout.item_visitor_follow, new BindingListAdapter.ItemBinder() {
            @Override
            public void bind(ViewHolder holder, Object object) {
                bindFollower(holder, (FollowerArr) object);
            }

            public void bindFollower(ViewHolder viewHolder, FollowerArr data) {
                // getBinding returns null for a view that was not inflated through data binding,
                // so the row layout must be a binding layout.
                VisitorFollowBinding binding = DataBindingUtil.getBinding(viewHolder.getRootView());
                binding.setFollower(data);
            }
        });
        return adapter;
    }

    @Override
    protected void loadPage(int nextPage) {
        // Reads the list again from the arguments on every page request.
        list = (ArrayList<FollowerArr>) getArguments().getSerializable("list");
        PagedData<FollowerArr> data = new PagedData<>();
        data.dataList = list;
        // The whole list is the first page; a later page is empty, so the list stops asking
        if (nextPage > 0) {
            data.dataList = null;
        }
        // Delivers the page at once, with no delay or background thread.
        onDataLoaded(data);
    }

    /**
     * Left empty; all loading goes through loadPage.
     */
    @Override
    protected void requestData(String shopId, int state, int nextPage) {

    }


}
