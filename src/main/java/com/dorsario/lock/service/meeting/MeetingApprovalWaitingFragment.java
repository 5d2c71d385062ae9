/*
 * Shows a pull-to-refresh list of meetings waiting for the user's approval, and lets the user
 * agree to or reject each one. loadPage passes the page index to requestData, which fetches a page
 * of 10 rows and hands it to onDataLoaded; MeetingAdapter then draws each row. A row's agree or
 * reject button calls submitApproval, which shows a dialog and sends auditMeeting. On success it
 * posts an ActionEvent("approval"), which the subscription made in onViewCreated catches, and the
 * list refreshes. Subclasses can change the empty-list text and the analytics title by overriding
 * the two protected getters at the end.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.ptr.adapter.PtrListAdapter;
import com.dorsario.lock.R;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.callback.ReasonCallback;
import com.dorsario.lock.service.event.ActionEvent;
import com.dorsario.lock.service.holder.ViewHolder;
import com.dorsario.lock.util.CommonUtils2;

public class MeetingApprovalWaitingFragment extends PullToRefreshListFragment<MeetingBean> {

    private String TAG = getClass().getSimpleName();

    @Override
    protected PtrListAdapter createAdapter(Context context) {
        return new MeetingAdapter(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView mListView = (ListView) getRefreshableView();
        mListView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.common_divider));
        mListView.setDividerHeight(0);
        // The 10dp top padding leaves a gap above the first row, since the list draws no visible
        // divider.
        mListView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.length_10dp), 0, 0);
        setEmptyText(getPendingEmptyText());
        // The subscription is made after the view exists, so refresh() is only ever called on a
        // created list.
        subscribeEvent(ActionEvent.class, event -> {
            onApprovalEvent(event);
        });
    }

    private void onApprovalEvent(ActionEvent event) {
        // Only these two action strings reload the list: this fragment's own approvals and a
        // successful booking. Every other ActionEvent is ignored.
        if (event.action.equals("approval") || event.action.equals("book_meeting_success")) {
            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The event is logged each time this page becomes visible to the user, not once per
        // creation, with the title used as both event id and label.
        if (isVisibleToUser)
            Analytics.onEvent(getContext(), getPendingTitle(), getPendingTitle());
    }

    public class MeetingAdapter extends com.dorsario.component.ptr.adapter.PtrBaseAdapter<MeetingBean> {

        private int type = 0;

        public MeetingAdapter(int type) {
            this.type = type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, so inflation happens only
            // for new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_approval_waiting, parent, false);
                holder = new ViewHolder(parent.getContext(), convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MeetingBean item = getItem(position);
            EditText edt_reason = holder.getView(R.id.edt_reject_reason);
            // The reject button sends type "3" and the agree button sends "2". submitApproval uses
            // that code to choose between the reason dialog and the confirm dialog.
            holder.setOnClickListener(R.id.btn_reject, v -> submitApproval(item.getMeetingId(), item.getMeetingFlowNodeId(), "3", edt_reason.getText().toString()));
            holder.getView(R.id.btn_agree).setOnClickListener(v -> submitApproval(item.getMeetingId(),
                    item.getMeetingFlowNodeId(), "2", edt_reason.getText().toString()));
            holder.setText(R.id.tv_meeting_mine_name, item.getTitle());
            holder.setText(R.id.tv_meeting_room_name, item.getMeetingRoomName());
            // The shortened name is used only for display; the bean keeps the stored value.
            // Example: "ABCDEFGHIJ" is shown as "ABCDEF...".
            String orgName = item.getMeetingStaff().getOrgName();
            if (orgName.length() > 6)
                orgName = orgName.substring(0, 6) + "...";
            holder.setText(R.id.tv_orgName, orgName);
            holder.setText(R.id.tv_time, CommonUtils2.formatTimeRange(item.getStartTime(), item.getEndTime()));
            holder.setButtonText(R.id.btn_type, CommonUtils2.getMeetingTypeName(item.getMeetingType()));
            // The numeric status sets the badge colour and label. Only statuses 1 and 3 relabel
            // the cancel button, and codes outside 1 to 6 change nothing.
            switch (item.getAppMeetingStatus()) {
                case 1:
                    //待审批
                    holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag);
                    holder.setButtonText(R.id.btn_meeting_cancel, "撤销");
                    holder.setText(R.id.btn_state, "审批中");
                    break;
                case 2:
                    //未开始
                    holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_blue);
                    holder.setText(R.id.btn_state, "未开始");
                    break;
                case 3:
                    //进行中
                    holder.setButtonText(R.id.btn_meeting_cancel, "提前结束");
                    holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_green);
                    holder.setText(R.id.btn_state, "进行中");
                    break;
                case 4:
                    //已结束
                    holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_blue);
                    holder.setText(R.id.btn_state, "已结束");
                    break;
                case 5:
                    //已驳回
                    holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_orange);
                    holder.setText(R.id.btn_state, "已驳回");
                    break;
                case 6:
                    //已撤销
                    holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_green);
                    holder.setText(R.id.btn_state, "已撤销");
                    break;
                default:
                    break;
            }
            // Tapping anywhere on the row opens the details screen, passing the meeting id and
            // isFinish set to false.
            holder.itemView.setOnClickListener(v -> {
                Bundle bd = new Bundle();
                bd.putString("meeting_id", item.getMeetingId());
                bd.putBoolean("isFinish", false);
                MeetingApprovalDetailsFragment.start(holder.itemView.getContext(), bd);
            });
            return convertView;
        }
    }

    /**
     * Type "2" asks for confirmation and sends an empty reason. Any other type asks for a reason
     * and sends that type along with the dialog's trimmed text. After either succeeds, the
     * progress indicator is dismissed and an "approval" event is posted, and that event reloads
     * this list through onApprovalEvent.
     */
    public void submitApproval(String id, String meetingFlowNodeId, String type, String reason) {
        if (type.equals("2")) {
            showConfirmDialog("确认同意会议申请？", "", v -> {
                showWaitingProgress();
                sendRequest(ApiClient.getInstance().getMeetingService().auditMeeting(id, meetingFlowNodeId, type, ""), x -> {
                    Toast.makeText(getContext(), "已同意", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    EventBus.getDefault().post(new ActionEvent("approval"));
                });
            });
        } else {
            showReasonDialog("驳回原因", "", (v, reason1) -> {
                showWaitingProgress();
                sendRequest(ApiClient.getInstance().getMeetingService().auditMeeting(id, meetingFlowNodeId, type, reason1), x -> {
                    Toast.makeText(getContext(), "已驳回", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    EventBus.getDefault().post(new ActionEvent("approval"));
                }, this::onLoadError);
            });
        }
    }

    private void showConfirmDialog(String title, String message, View.OnClickListener okListener) {
        MessageDialog dlg = new MessageDialog(getActivity());
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.setPositiveButton(R.string.ok, okListener);
        dlg.setNegativeButton(R.string.cancel, null);
        // Cancelling the dialog, for example with the back key, only closes it, and no request is
        // sent.
        dlg.setOnCancelListener(di -> di.cancel());
        dlg.show();
    }

    private void showReasonDialog(String title, String message, ReasonCallback okListener) {
        MessageDialog dlg = new MessageDialog(getActivity());
        dlg.setTitle(title);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edt_reason_layout, null);
        EditText reason = view.findViewById(R.id.edt_reason);
        // The length filter limits the typed reason to 50 characters; longer input is cut off as
        // it is entered.
        reason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50) {
        }});
        dlg.setCustomView(view, lp);
        dlg.setMessage(message);
        // The dialog stays open until a non-empty reason is entered
        dlg.setPositiveButtonKeepOpen(R.string.ok, v -> {
            // The text is trimmed before both the check and the callback, so "  late " is sent as
            // "late", and a reason made only of spaces counts as empty. The dialog closes before
            // the callback runs, so the progress indicator is not shown under an open dialog.
            if (!TextUtils.isEmpty(reason.getText().toString().trim())) {
                dlg.dismiss();
                okListener.onClick(v, reason.getText().toString().trim());
            } else
                Toast.makeText(getContext(), "请输入附言", Toast.LENGTH_SHORT).show();
        });
        dlg.setNegativeButton(R.string.cancel, null);
        dlg.setOnCancelListener(di -> di.cancel());
        dlg.show();
    }

    @Override
    protected void loadPage(int pageIdx) {
        // The first page load and every later one use no query and flag 1, so the page number in
        // requestData starts at 1.
        requestData(null, 1, pageIdx);
    }

    @Override
    protected void requestData(String query, int flag, int pageIdx) {
        // The page number is flag + pageIdx / 10 with a page size of 10, using integer division.
        // With flag 1: pageIdx 0 gives page 1, pageIdx 10 gives page 2, and pageIdx 25 gives 1 + 2
        // = 3. Success goes to onDataLoaded and failure to onLoadError.
        sendRequest(ApiClient.getInstance().getMeetingService().getMyCheckMeetingList("1", flag + pageIdx / 10, 10), x -> {
            onDataLoaded(x);
        }, e -> {
            onLoadError(e);
        });
    }

    /**
     * This is a protected hook, so a subclass can show a different empty-list message.
     */
    protected String getPendingEmptyText() {
        return "没有待审批会议";
    }

    /**
     * This is also used as the analytics event name in setUserVisibleHint, so overriding it
     * changes what gets logged.
     */
    protected String getPendingTitle() {
        return "待审批会议";
    }
}
