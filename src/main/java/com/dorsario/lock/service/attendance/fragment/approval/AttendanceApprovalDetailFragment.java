/*
 * Loads one attendance repair application by its "id" argument and fills the view with applicant,
 * time with an on- or off-duty label, explanation and status. The approve/reject bar starts hidden
 * and appears after loading only when the isShowBottomBtn argument is true and the status is "0";
 * approve sends status 1, reject sends 2, and on success the hosting activity finishes. Each
 * request shows a progress dialog and dismisses it on success or error.
 */
package com.dorsario.lock.service.attendance.fragment.approval;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.AttendanceRepairInfoBean;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 补卡申请详情（参数 id 为申请编号；isShowBottomBtn 为 true 时是待我审批的，底部有通过、驳回）：
 * 申请人、补卡时间与上下班、说明、审批状态
 */
public class AttendanceApprovalDetailFragment extends BaseFragment {

    /**
     * Kept as the String from the arguments and parsed with Integer.parseInt for each request; a
     * non-numeric id throws NumberFormatException.
     */
    private String applyId;

    /**
     * Opens this fragment inside TitleBarFragmentActivity titled with the buka_audit string; the
     * arguments must carry "id" and may carry "isShowBottomBtn".
     */
    public static void start(Context context, Bundle arguments) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.buka_audit), arguments, AttendanceApprovalDetailFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attendance_approval_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyId = getArguments().getString("id");
        // Hidden until the record loads, so neither button can be tapped before the status is
        // known.
        view.findViewById(R.id.ll_meeting_action_layout).setVisibility(View.GONE);
        view.findViewById(R.id.btn_buka_send).setOnClickListener(v -> audit(1));
        view.findViewById(R.id.btn_buka_cancle).setOnClickListener(v -> audit(2));
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getAttendanceService().getAttendanceRepairInfo(AppPreferences.getSmoToken(getContext()), Integer.parseInt(applyId)),
                info -> {
                    dismissProgress();
                    show(view, info);
                }, error -> {
                    dismissProgress();
                    defaultRetrofitErrorHandle(error);
                });
    }

    /**
     * Fills the views from the loaded record: WorkType "1" is labelled 上班 and any other value 下班;
     * AuditStatus "0" shows 审批中, "1" shows 已通过 and any other value 已驳回.
     */
    private void show(View view, AttendanceRepairInfoBean info) {
        ((TextView) view.findViewById(R.id.tv_meeting_mine_name)).setText(info.getStaffName());
        // RepairTime is seconds held as text and is scaled to milliseconds for SimpleDateFormat,
        // so 60 becomes 60000; a null or non-numeric value throws here.
        long time = Long.parseLong(info.getRepairTime()) * 1000L;
        ((TextView) view.findViewById(R.id.tv_buka_time)).setText(new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).format(time)
                + ("1".equals(info.getWorkType()) ? " 上班" : " 下班"));
        ((TextView) view.findViewById(R.id.tv_buka_reason)).setText(info.getExplain());
        ((TextView) view.findViewById(R.id.tv_buka_tag)).setText("0".equals(info.getAuditStatus()) ? "审批中"
                : "1".equals(info.getAuditStatus()) ? "已通过" : "已驳回");
        // 只有待审批的申请、且从待我审批的入口打开时才能审批
        boolean canAudit = getArguments().getBoolean("isShowBottomBtn") && "0".equals(info.getAuditStatus());
        view.findViewById(R.id.ll_meeting_action_layout).setVisibility(canAudit ? View.VISIBLE : View.GONE);
    }

    /**
     * 1 通过，2 驳回
     */
    private void audit(int status) {
        showWaitingProgress();
        // An empty string goes in the third position alongside the chosen status of 1 or 2.
        sendRequest(ApiClient.getInstance().getAttendanceService().auditAttendanceRepair(Integer.parseInt(applyId),
                AppPreferences.getSmoToken(getContext()), "", status),
                result -> {
                    dismissProgress();
                    TipUtils.show("审批成功", getContext());
                    // Finishing closes the hosting TitleBarFragmentActivity, and this fragment
                    // with it.
                    getActivity().finish();
                }, error -> {
                    dismissProgress();
                    defaultRetrofitErrorHandle(error);
                });
    }
}
