/*
 * Fills a list with attendance repair requests that can be audited, showing the staff name,
 * formatted reason and submission time for each row. The approve and reject buttons both call the
 * auditRepair service with the apply id, the token from preferences and a remark, using status 1
 * for approve and 2 for reject. After either request succeeds, an ApprovalRefreshEvent is posted
 * so whoever owns the list can reload it, since the adapter never changes its own data. Tapping a
 * row opens the detail fragment, and the constructor's mode decides whether action buttons appear
 * in the row and in the detail screen.
 */
package com.dorsario.lock.service.attendance.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.ptr.adapter.BaseListAdapter;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.attendance.event.ApprovalRefreshEvent;
import com.dorsario.lock.service.attendance.fragment.approval.AttendanceApprovalDetailFragment;
import com.dorsario.lock.service.been.AttendanceRepairAuditListBean;
import com.dorsario.lock.service.common.CommonViewHolder;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 考勤审批adapter
 */
public class AttendanceApprovalAdapter extends BaseListAdapter<AttendanceRepairAuditListBean.DataListBean> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Mode 1 hides the row's action bar and the detail buttons, and 2 shows both. Any other value,
     * such as 3, shows the row buttons but passes false to the detail screen, because the two
     * checks differ.
     */
    private int mode = 2;
    private AlertDialog dialog;

    /**
     * The caller's mode always replaces the field's default of 2.
     */
    public AttendanceApprovalAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        this.inflater = LayoutInflater.from(context);
        dialog = new AlertDialog.Builder(context).create();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are recycled through the holder stored in the view tag, so every view set up below
        // must be reset on each bind.
        final AttendanceRepairAuditListBean.DataListBean itemBean = getData().get(i);
        CommonViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_attendance_approval, viewGroup, false);
            holder = new CommonViewHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (CommonViewHolder) view.getTag();
        }
        TextView name = (TextView) holder.getView(R.id.tv_meeting_mine_name);
        View tag = holder.getView(R.id.tv_buka_tag);
        View timeZoneLayout = holder.getView(R.id.layout_buka_time_zone);
        View refuseReasonLayout = holder.getView(R.id.layout_buka_refuse_reason);
        TextView reason = (TextView) holder.getView(R.id.tv_buka_reason);
        TextView timeTwo = (TextView) holder.getView(R.id.tv_buka_time);
        EditText refuseEditText = (EditText) holder.getView(R.id.buka_edt_reason);
        LinearLayout bottomLayout = (LinearLayout) holder.getView(R.id.ll_meeting_action_layout);
        LinearLayout editLayout = (LinearLayout) holder.getView(R.id.cv_buka_edit_layout);
        Button cancel = (Button) holder.getView(R.id.btn_buka_cancle);
        Button sure = (Button) holder.getView(R.id.btn_buka_send);
        // These sections are hidden on every bind, so a recycled row never shows them here.
        tag.setVisibility(View.GONE);
        timeZoneLayout.setVisibility(View.GONE);
        refuseReasonLayout.setVisibility(View.GONE);
        //待审批显示否则不显示
        bottomLayout.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        name.setText(itemBean.getStaffName());
        reason.setText(AppConstant.Attendance.formatReason(itemBean.getReason()));
        // createTime is treated as seconds; appending "000" turns "1500000000" into 1500000000000
        // milliseconds. A non-numeric value makes parseLong throw.
        timeTwo.setText(DateFormats.getDateTimeFormat().format(Long.parseLong(itemBean.getCreateTime() + "000")));
        //拒绝
        cancel.setOnClickListener(v -> showRejectDialog(itemBean));
        //通过
        sure.setOnClickListener(v -> {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setCancelable(false);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setTitle("提示");
            messageDialog.setMessage("确定通过审批吗？");
            // The remark sent here is whatever is in the row's EditText, and applyId must parse as
            // an int or the click throws before any request is made.
            messageDialog.setPositiveButton(R.string.ok, v1 -> {
                String remake = refuseEditText.getText().toString();
                ApiClient.getInstance().getAttendanceService().auditRepair(Integer.parseInt(itemBean.getApplyId()),
                        AppPreferences.getSmoToken(context), remake, 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(data -> {
                            EventBus.getDefault().post(new ApprovalRefreshEvent());
                            TipUtils.show("审批成功", context);
                        }, error -> TipUtils.showError(error, context));

            });
            messageDialog.setNegativeButton(R.string.cancel, v12 -> {

            });
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.show();
        });

        // The detail screen gets the name and the apply id as a string. The flag is true only when
        // mode is exactly 2.
        holder.getView(R.id.cv_meeting_mine_item_layout).setOnClickListener(view1 -> {
            //跳转详情
            Bundle bundle = new Bundle();
            bundle.putString("name", itemBean.getStaffName());
            bundle.putString("id", itemBean.getApplyId());
            if (mode==2) {
                bundle.putBoolean("isShowBottomBtn", true);
            }else {
                bundle.putBoolean("isShowBottomBtn", false);
            }
            AttendanceApprovalDetailFragment.start(context, bundle);
        });
        return view;
    }

    /**
     * 驳回加反馈理由
     */
    private void showRejectDialog(AttendanceRepairAuditListBean.DataListBean itemBean) {
        // Asks for a reject reason and sends it with status 2, using the same success and error
        // handling as approval.
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setCancelable(false);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setTitle("驳回原因");
        messageDialog.showInput("请输入文字", 100, 5);
        messageDialog.setPositiveButton(R.string.ok, v1 -> {
            String remake = messageDialog.getInputText();
            // An empty reason shows a tip and sends nothing.
            if (TextUtils.isEmpty(remake)) {
                TipUtils.show("请填写驳回理由", context);
            } else {
                ApiClient.getInstance().getAttendanceService().auditRepair(Integer.parseInt(itemBean.getApplyId()),
                        AppPreferences.getSmoToken(context), remake, 2)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(data -> {
                            EventBus.getDefault().post(new ApprovalRefreshEvent());
                            TipUtils.show("审批成功", context);
                        }, error -> TipUtils.showError(error, context));
            }
        });
        messageDialog.setNegativeButton(R.string.cancel, v12 -> {

        });
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.show();
    }
}
