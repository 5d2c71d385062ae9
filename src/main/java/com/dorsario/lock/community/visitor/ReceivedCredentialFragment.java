/*
 * Lists the visitor credentials for one role ("invitee" here; subclasses change getRole) with
 * pull-to-refresh and load-more on scroll. Loading is a cursor chain: refresh clears nextString,
 * load requests the page for the current key, and onLoaded replaces or appends rows and stores the
 * next key. A null key ends paging. The loading flag stops the scroll listener from starting a
 * second page while one is in flight. Deleting removes the row at once, calls the delete service,
 * and refreshes whether the call succeeds or fails, so the list always ends up matching the
 * server.
 */
package com.dorsario.lock.community.visitor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.baselib.util.DateFormats;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.ptr.adapter.PtrAdapter;
import com.dorsario.component.ptr.adapter.PtrBaseAdapter;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.R;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.network.service.ApiClient;

import java.util.List;

/**
 * 收到的访客凭证列表（身份 invitee）：下拉刷新，滑到底加载下一页；点一行看凭证详情，侧滑后可删除。
 * 子类按 getRole 列出另一种身份的凭证（SendedCredentialFragment 是发出的）。
 * 推送要求刷新（CredentialRefreshEvent）或刚发出一张凭证（SendSucceededEvent）时重新加载。
 */
public class ReceivedCredentialFragment extends BaseFragment {

    /**
     * Wraps the ptr_empty text view; subclasses reach it through showEmptyState.
     */
    protected EmptyView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private PtrAdapter adapter;
    /**
     * Server cursor for the next page; null both before the first page is loaded and after the
     * last page has been reached.
     */
    private String nextString;
    /**
     * Set while a request is outstanding so that scrolling near the end does not start a duplicate
     * page request.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_to_refresh_list, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ptr_layout);
        listView = (ListView) view.findViewById(R.id.ptr_list);
        emptyView = new EmptyView((TextView) view.findViewById(R.id.ptr_empty));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter comes from an overridable factory; it must be a ListAdapter and a
        // PtrBaseAdapter of CredentialBean, as both casts here and in getAdapter assume.
        adapter = createAdapter(getContext());
        listView.setAdapter((ListAdapter) adapter);
        listView.setDividerHeight(0);
        refreshLayout.setOnRefreshListener(this::refresh);
        listView.setOnItemClickListener((parent, v, position, id) -> onItemClick((AbsListView) parent, v, position, id));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more only when the last row is visible, rows exist, another page exists
                // and no load is running, e.g. 20 rows with first visible 15 and 5 visible gives
                // 20 ≥ 20, so it loads.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && nextString != null && !loading) {
                    load();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A refresh event with refresh false is ignored.
        subscribeEvent(CredentialRefreshEvent.class, event -> {
            if (event.refresh) {
                refresh();
            }
        });
        subscribeEvent(SendSucceededEvent.class, event -> refresh());
        // The first load runs after the subscriptions are set up, so an event arriving during that
        // load still triggers a reload.
        refresh();
    }

    protected PtrAdapter createAdapter(Context context) {
        return new CredentialAdapter();
    }

    public PtrBaseAdapter<CredentialBean> getAdapter() {
        // Unchecked cast; a subclass adapter of another type fails here with ClassCastException.
        return (PtrBaseAdapter<CredentialBean>) adapter;
    }

    /**
     * 凭证的哪一方：invitee 收到的，inviter 发出的
     */
    public String getRole() {
        // Sent both to the list request and to the delete request, so an override changes both.
        return "invitee";
    }

    public void refresh() {
        // Clearing the cursor makes load treat this as the first page, so its rows replace the
        // list instead of being appended.
        nextString = null;
        refreshLayout.setRefreshing(true);
        load();
    }

    private void load() {
        loading = true;
        // Captured before the request is sent, because the cursor may change before the response
        // comes back.
        final boolean first = nextString == null;
        sendRequest(ApiClient.getInstance().getCredentialService().getCredentials(getRole(), nextString),
                data -> onLoaded(data, first), this::onLoadError);
    }

    private void onLoaded(PagedData<CredentialBean> data, boolean first) {
        List<CredentialBean> list = data == null ? null : data.dataList;
        if (first) {
            adapter.setItems(list);
        } else {
            adapter.addItems(list);
        }
        // Paging stops when the response, its list or its pageKey is missing or empty, e.g. a page
        // of 10 rows with pageKey "abc" keeps going, while an empty page ends paging even with a
        // key.
        nextString = data == null || list == null || list.isEmpty() || android.text.TextUtils.isEmpty(data.pageKey) ? null : data.pageKey;
        finishLoading();
    }

    private void onLoadError(Throwable error) {
        // Clears the loading flag and spinner before the error handler runs, so scrolling or
        // pulling can retry.
        finishLoading();
        defaultRetrofitErrorHandle(error);
    }

    private void finishLoading() {
        loading = false;
        refreshLayout.setRefreshing(false);
        // The empty view is chosen from the adapter count after the update, so an appended empty
        // page on a non-empty list keeps the rows visible.
        if (getAdapter().getCount() == 0) {
            showEmptyState();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Overridable so each role can show its own empty text; the image is the shared default.
     */
    protected void showEmptyState() {
        emptyView.setEmptyImage(R.drawable.ic_default_empty);
        emptyView.setEmptyText(getString(R.string.credential_received_empty));
    }

    public void onItemClick(AbsListView view, View listItemView, int position, long id) {
        // An empty title makes the detail page use its default, and false hides the revoke button,
        // since receivers cannot revoke.
        QrcodeDetailFragment.launch(getContext(), "", getAdapter().getItem(position), false);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * 删除一张凭证（type 为凭证的状态），删完重新加载
     */
    public void deleteCredential(String shareid, final int type, final int position) {
        removeCredential(shareid, getRole());
        getAdapter().closeItem(position);
        getAdapter().removeItem(position);
    }

    /**
     * 从自己这一方的记录中删去一张凭证；列表上的行由调用方移除
     */
    public void removeCredential(String shareId, String role) {
        sendRequest(ApiClient.getInstance().getCareService().deleteVisitorHistory(shareId, role),
                this::onCredentialDeleted, this::onDeleteFailed);
    }

    protected void onCredentialDeleted(Object response) {
        TipUtils.showToast(getString(R.string.pair_record_hint_delete_success), getContext());
        // Reloads so the list reflects the server after the row was already removed locally.
        refresh();
    }

    protected void onDeleteFailed(Throwable error) {
        defaultRetrofitErrorHandle(error);
        // Reloading after a failure brings back the row that deleteCredential had already removed.
        refresh();
    }

    /**
     * 列表为空时的图和文字（列表下的 ptr_empty）
     */
    protected static class EmptyView {
        private final TextView view;

        EmptyView(TextView view) {
            this.view = view;
        }

        public void setEmptyImage(int resId) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }

        public void setEmptyText(CharSequence text) {
            view.setText(text);
        }

        public void setVisibility(int visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Caches the row's views in the row tag so that recycled rows skip findViewById.
     */
    protected class ViewHolder {
        public TextView nameTv;
        public TextView keyInfoTv;
        public TextView endTimeTv;
        public TextView stateTv;
        public TextView actionTv;
    }

    /**
     * 凭证的行：上层是凭证信息，侧滑露出的底层是操作（actionTv）
     */
    protected class CredentialAdapter extends PtrBaseAdapter<CredentialBean> {

        /**
         * Rows are recycled; a new view builds its holder and stores it in the tag, a reused view
         * reads the holder back from the tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credential, parent, false);
                holder = new ViewHolder();
                holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                holder.keyInfoTv = (TextView) convertView.findViewById(R.id.keyInfoTv);
                holder.endTimeTv = (TextView) convertView.findViewById(R.id.endTimeTv);
                holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
                holder.actionTv = (TextView) convertView.findViewById(R.id.actionTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set on every bind so it always captures the current position rather
            // than one from an earlier use of the view.
            holder.actionTv.setOnClickListener(v -> onItemAction(position));
            bindView(getItem(position), holder);
            return convertView;
        }

        /**
         * The receiver's row shows the inviter's name (userName), hides the state label and makes
         * the swipe action delete; subclasses override this for the sending side.
         */
        public void bindView(CredentialBean credential, ViewHolder holder) {
            holder.endTimeTv.setText(getString(R.string.valid_period_to)
                    + DateFormats.formatTime(credential.endTime * 1000));
            holder.nameTv.setText(getString(R.string.inviter_name_label) + credential.userName);
            holder.keyInfoTv.setText(getString(R.string.key_info_label) + credential.address_2);
            holder.stateTv.setVisibility(View.GONE);
            holder.actionTv.setText(getString(R.string.delete));
        }

        /**
         * Deletes the credential shown at this position, passing its shareId and state.
         */
        public void onItemAction(int position) {
            CredentialBean credential = getItem(position);
            deleteCredential(credential.shareId, credential.state, position);
        }

        public void replaceItem(int position, CredentialBean credential) {
            // Positions outside the list are ignored instead of throwing; a valid one is replaced
            // and the list redrawn.
            if (position >= 0 && position < items.size()) {
                items.set(position, credential);
                notifyDataSetChanged();
            }
        }
    }
}
