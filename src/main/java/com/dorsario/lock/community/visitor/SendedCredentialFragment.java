/*
 * Lists the visitor credentials the user has sent, reusing ReceivedCredentialFragment's list
 * handling with its own adapter and the role "inviter". Tapping a row records its index and opens
 * QrcodeDetailFragment for that credential. A CredentialEvent received later replaces the row at
 * the recorded index. Each row's action button either asks the server to recover a still-valid
 * credential or removes one that has ended. A successful recovery marks the row as taken back
 * locally, without reloading the list.
 */
package com.dorsario.lock.community.visitor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorsario.baselib.util.DateFormats;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.ptr.adapter.PtrBaseAdapter;
import com.dorsario.component.ptr.adapter.PtrAdapter;
import com.dorsario.lock.R;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.community.visitor.bean.CredentialEvent;
import com.dorsario.lock.network.service.ApiClient;

public class SendedCredentialFragment extends ReceivedCredentialFragment {

    /**
     * Index of the row last opened in detail, where a CredentialEvent's credential is written.
     * Before any tap it is 0, so an event arriving that early targets the first row.
     */
    private int position;

    /**
     * Funnels the AbsListView callback into onListItemClick, so both click paths record the
     * position in the same way. The cast requires the list to be a ListView.
     */
    @Override
    public void onItemClick(AbsListView view, View listItemView, int position, long id) {
        onListItemClick((ListView)view,listItemView,position,id);
    }

    @Override
    protected PtrAdapter createAdapter(Context context) {
        return new SendedCredentialAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribed after super.onActivityCreated, so the adapter exists. Each event overwrites
        // the item at the position recorded by the last row tap.
        subscribeEvent(CredentialEvent.class,
                credentialEvent -> ((SendedCredentialAdapter)getAdapter()).replaceItem(position,credentialEvent.credential));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        this.position = position;
        CredentialBean credential = getAdapter().getItem(position);
        QrcodeDetailFragment.launch(getContext(),"",credential,true);
    }

    @Override
    protected void showEmptyState() {
        // Swaps the inherited empty-list image and text for the variants used for sent records.
        emptyView.setEmptyImage(R.drawable.ic_default_empty);
        emptyView.setEmptyText(getString(R.string.record_as_empty));
    }

    /**
     * 收回钥匙
     */
    public void recoverCredential(String shareId, final int position) {
        // On success the row gets closeItem, its state is set to 3, which getCredentialState maps
        // to TAKEBACK, and the list is redrawn. The row then shows the recovered styling and its
        // action becomes delete. On failure only a toast is shown.
        sendRequest(ApiClient.getInstance().getCredentialService().recoverCredential(shareId),
                response -> {
                    final PtrBaseAdapter adapter = (PtrBaseAdapter) getAdapter();
                    adapter.closeItem(position);
                    ((CredentialBean) adapter.getItem(position)).state = 3;
                    // The redraw makes bindView reapply the styling for the new state.
                    adapter.notifyDataSetChanged();
                    TipUtils.showToast(getString(R.string.recover_successfully), getContext());
                },
                error -> TipUtils.showToast(getString(R.string.recover_failure), getContext()));
    }

    /**
     * Deletes on the server by shareid and passes the result to onCredentialDeleted on success or
     * onDeleteFailed on error.
     */
    @Override
    public void deleteCredential(String shareid, final int type, final int position) {
        sendRequest(ApiClient.getInstance().getCredentialService().deleteCredential(shareid),
                this::onCredentialDeleted, this::onDeleteFailed);
    }

    /**
     * Role string this list identifies itself with; onItemAction passes it to removeCredential.
     */
    @Override
    public String getRole() {
        return "inviter";
    }

    /**
     * Binds each sent credential: visitor name, key address, and an end time whose styling follows
     * getCredentialState, together with the state label and the action text.
     */
    private class SendedCredentialAdapter extends CredentialAdapter {
        @Override
        public void bindView(CredentialBean credential, ViewHolder holder) {
            // endTime is multiplied by 1000 before formatting, which treats it as seconds; for
            // example, 86400 becomes 86400000.
            holder.endTimeTv.setText(getString(R.string.valid_period_to)
                    +DateFormats.formatTime(credential.endTime*1000));
            holder.nameTv.setText(getString(R.string.visitor_name_label)+ credential.visitorName);
            holder.keyInfoTv.setText(getString(R.string.key_info_label)+ credential.address_2);
            holder.stateTv.setVisibility(View.VISIBLE);
            // OVERDUE, TAKEBACK and VISITED all get the ended end-time background, the overdue
            // label background and a delete action; only the label text differs between them.
            if(credential.getCredentialState() == CredentialBean.CredentialState.OVERDUE){
                holder.stateTv.setText(getString(R.string.key_error_overdue_));
                holder.endTimeTv.setBackgroundResource(R.drawable.credential_item_endtime_overdue);
                holder.actionTv.setText(getString(R.string.delete));
                holder.stateTv.setBackgroundResource(R.drawable.credential_overdue_bg);
            }else if(credential.getCredentialState() == CredentialBean.CredentialState.TAKEBACK){
                holder.stateTv.setText(getString(R.string.already_recovered));
                holder.endTimeTv.setBackgroundResource(R.drawable.credential_item_endtime_overdue);
                holder.actionTv.setText(getString(R.string.delete));
                holder.stateTv.setBackgroundResource(R.drawable.credential_overdue_bg);
            }else if(credential.getCredentialState() == CredentialBean.CredentialState.VISITED) {
                holder.stateTv.setText(getString(R.string.has_visited));
                holder.endTimeTv.setBackgroundResource(R.drawable.credential_item_endtime_overdue);
                holder.actionTv.setText(getString(R.string.delete));
                holder.stateTv.setBackgroundResource(R.drawable.credential_overdue_bg);
            }else{
                holder.stateTv.setText("");
                holder.stateTv.setVisibility(View.GONE);
                holder.endTimeTv.setBackgroundResource(R.drawable.credential_item_endtime_normal);
                holder.actionTv.setText(getString(R.string.key_receiving_key_recovery));
            }
        }

        @Override
        public void onItemAction(int position) {
            CredentialBean credential = getAdapter().getItem(position);
            // Follows the same split as bindView: a NORMAL row is recovered through the server,
            // and every other row is removed.
            if(credential.getCredentialState() == CredentialBean.CredentialState.NORMAL) {
                recoverCredential(credential.shareId,position);
            }else{
                // removeCredential gets the shareId and the role, and the row is closed and
                // dropped from the adapter in this same call rather than from a response callback.
                removeCredential(credential.shareId,getRole());
                closeItem(position);
                removeItem(position);
            }
        }
    }
}
