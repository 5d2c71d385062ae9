/*
 * Shows an audit history as a vertical timeline in a RecyclerView. Each row has the auditor's
 * position and name, avatar, status text and colour, update time and reason. The status string
 * decides the connector line's look, whether the time is shown, and the text and colour, which
 * come from AppConstant lookups. The holder keeps the line's original background and layer type so
 * rows recycled after a status "2" row can be put back.
 */
package com.dorsario.lock.service.attendance.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsario.lock.AppConstant;
import com.dorsario.lock.R;
import com.dorsario.lock.service.been.AttendanceRepairInfoBean;
import com.dorsario.lock.service.view.AvatarTransformation;

import java.text.SimpleDateFormat;
import java.util.List;

public class RepairFlowAdapter extends RecyclerView.Adapter<RepairFlowAdapter.FlowViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<AttendanceRepairInfoBean.AuditInfoBean> items;

    public RepairFlowAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference. Null gives zero rows until a list is set.
     */
    public void setItems(List<AttendanceRepairInfoBean.AuditInfoBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RepairFlowAdapter.FlowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_repair_flow, parent, false);
        return new FlowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RepairFlowAdapter.FlowViewHolder holder, int position) {
        AttendanceRepairInfoBean.AuditInfoBean item = items.get(position);
        // Status "2" gives a gray connector drawn on a software layer. Any other status restores
        // the holder's saved defaults, so a recycled row does not keep the gray line.
        if (item.getStatus().equals("2")) {
            holder.lineView.setBackground(context.getResources().getDrawable(R.drawable.line_vertical_gray));
            holder.lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            holder.lineView.setBackground(holder.defaultLineBackground);
            holder.lineView.setLayerType(holder.defaultLineLayerType, null);
        }
        holder.nameView.setText(item.getWorkPosition() + " " + item.getStaffName());
        //状态为0或3时不显示时间
        holder.timeView.setVisibility(item.getStatus().equals("0") || item.getStatus().equals("3") ? View.GONE : View.VISIBLE);
        // updateTime is in seconds, and "000" scales it to milliseconds. The pattern uses the
        // device's default locale.
        holder.timeView.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(Long.parseLong(item.getUpdateTime() + "000")));
        holder.stateView.setText(AppConstant.Attendance.getNodeStatusText(item.getStatus()));
        // getNodeStatusColor returns a colour resource id, which ContextCompat turns into a colour
        // int.
        holder.stateView.setTextColor(ContextCompat.getColor(context, AppConstant.Attendance.getNodeStatusColor(item.getStatus())));
        // The last row hides its connector, so the timeline ends at the final auditor.
        holder.lineView.setVisibility(position==items.size() - 1? View.GONE : View.VISIBLE);
        holder.explainView.setText(item.getReason());
        //加载头像
        Glide.with(context)
                .load(item.getAvatar())
                .b(new AvatarTransformation(context))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class FlowViewHolder extends RecyclerView.ViewHolder {
        //名字
        TextView nameView;
        //状态
        TextView stateView;
        //状态变更时间
        TextView timeView;
        //线
        View lineView;
        //头像
        ImageView avatarView;
        //原因
        TextView explainView;
        //线的初始背景和层类型
        Drawable defaultLineBackground;
        /**
         * Read from the inflated layout before any bind changes them, so these hold the layout's
         * own values.
         */
        int defaultLineLayerType;

        public FlowViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);
            timeView = (TextView) itemView.findViewById(R.id.tv_create_time);
            avatarView = (ImageView) itemView.findViewById(R.id.img_title);
            lineView = itemView.findViewById(R.id.view_line);
            defaultLineBackground = lineView.getBackground();
            defaultLineLayerType = lineView.getLayerType();
            explainView = (TextView) itemView.findViewById(R.id.tv_explain);
        }
    }
}
