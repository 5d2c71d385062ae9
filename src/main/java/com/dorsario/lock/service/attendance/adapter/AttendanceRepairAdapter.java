/*
 * Shows the current user's attendance repair requests as read-only list rows with a name, a status
 * tag, the target day and time, the reason, and the refusal reason when there is one. The audit
 * status string picks the tag text, the tag background and whether the refusal section is visible.
 * Times arrive as seconds strings and are turned into milliseconds before formatting.
 */
package com.dorsario.lock.service.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.ptr.adapter.BaseListAdapter;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.R;
import com.dorsario.lock.service.been.AttendanceRepairListBean;
import com.dorsario.lock.service.common.CommonViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AttendanceRepairAdapter extends BaseListAdapter<AttendanceRepairListBean.DataListBean> {
    private Context context;
    private LayoutInflater inflater;

    public AttendanceRepairAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are recycled through the holder in the view tag, and every field below is set again
        // on each bind.
        AttendanceRepairListBean.DataListBean itemBean = getData().get(i);
        CommonViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_attendance_repairl, viewGroup, false);
            holder = new CommonViewHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (CommonViewHolder) view.getTag();
        }
        TextView name = (TextView) holder.getView(R.id.tv_meeting_mine_name);
        TextView tag = (TextView) holder.getView(R.id.tv_buka_tag);
        TextView time = (TextView) holder.getView(R.id.tv_buka_time_zone);
        TextView refuseReason = (TextView) holder.getView(R.id.tv_buka_refuse_reason);
        TextView reason = (TextView) holder.getView(R.id.tv_buka_reason);
        TextView timeTwo = (TextView) holder.getView(R.id.tv_buka_time_1);
        LinearLayout reasonLinear = (LinearLayout) holder.getView(R.id.layout_buka_refuse_reason);

        name.setText(itemBean.getStaffName() + "的补卡申请");
        tag.setText(AppConstant.Attendance.getAuditStatusText(itemBean.getAuditStatus()));
        // The status picks the tag background: "1" is green, "0" is the default tag, and any other
        // value, including "2", is orange. A null status throws here.
        tag.setBackground(itemBean.getAuditStatus().equals("1") ? context.getResources().getDrawable(R.drawable.attendence_bg_tag_green) : (itemBean.getAuditStatus().equals("0") ? context.getResources().getDrawable(R.drawable.attendence_bg_tag) : context.getResources().getDrawable(R.drawable.attendence_bg_tag_orange)));
        // The day format uses Locale.CHINA, so the E pattern gives Chinese weekday names. A
        // workType of "1" adds 上班, and any other value adds 下班.
        time.setText(new SimpleDateFormat("yyyy.MM.dd E", Locale.CHINA).format(Long.parseLong(itemBean.getRepairTime() + "000")) + (itemBean.getWorkType().equals("1") ? "上班" : "下班"));
        timeTwo.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(Long.parseLong(itemBean.getRepairTime() + "000")));
        // An empty refusal string is shown as 无, so the section never appears blank.
        refuseReason.setText(itemBean.getRefuse().equals("") ? "无" : itemBean.getRefuse());
        reason.setText(AppConstant.Attendance.formatReason(itemBean.getReason()));
        // The refusal section is shown only for status "2", which falls in the orange case above.
        reasonLinear.setVisibility(itemBean.getAuditStatus().equals("2") ? View.VISIBLE : View.GONE);
        return view;
    }
}
