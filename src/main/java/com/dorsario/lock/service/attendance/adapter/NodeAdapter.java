/*
 * Lists the nodes of an audit flow as a vertical chain in a RecyclerView. Each row shows the node
 * name and the last audit staff member, and an add-auditor icon takes the place of the avatar when
 * no staff member is set. setItems swaps in the list and redraws every row. Tapping a row's avatar
 * opens the person screen with that node's bean as a Parcelable.
 */
package com.dorsario.lock.service.attendance.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsario.lock.R;
import com.dorsario.lock.service.attendance.fragment.attcard.AttCardPersonFragment;
import com.dorsario.lock.service.been.AttendanceNodeBean;
import com.dorsario.lock.service.view.AvatarTransformation;

import java.util.List;

/**
 * 展示选择的审批流程节点的adapter
 * 节点下的某个工作人员
 */
public class NodeAdapter extends RecyclerView.Adapter<NodeAdapter.NodeViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<AttendanceNodeBean.DataBean> items;


    public NodeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference rather than copied. Null is allowed and gives zero rows.
     */
    public void setItems(List<AttendanceNodeBean.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public NodeAdapter.NodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_layout_person, parent, false);
        return new NodeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NodeAdapter.NodeViewHolder holder, int position) {
        AttendanceNodeBean.DataBean item = items.get(position);
        // Each node must carry a lastAuditStaff, because its staff id is read without a null
        // check.
        AttendanceNodeBean.DataBean.LastAuditStaffBean lastAuditStaff = item.getLastAuditStaff();
        item.getStaffs();
        String name = "";
        String avatar = "";
        String dept = item.getNodeName();
        //处理名字和头像显示
        if (!"0".equals(lastAuditStaff.getStaffId())) {
            name = lastAuditStaff.getStaffName();
            avatar = lastAuditStaff.getAvatar();
            //加载最终要显示的那个头像
            holder.headerView.setBackgroundResource(0);
            Glide.with(context)
                    .load(avatar)
                    .vL()
                    .b(new AvatarTransformation(context))
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(holder.headerView);
        }else {
            // Loading nothing into the view replaces the previous row's avatar request, so only
            // the add-auditor background stays visible.
            Glide.with(context).load((String) null).into(holder.headerView);
            holder.headerView.setBackgroundResource(R.drawable.ic_add_auditor);
        }

        holder.nameView.setText(name);
        holder.deptView.setText(dept);
        holder.headerView.setVisibility(View.VISIBLE);
        holder.deptView.setAlpha(1.0f);
        // The first row hides its top connector and the last hides its bottom one, so a
        // single-node list shows neither.
        holder.topLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.bottomLine.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        holder.headerView.setOnClickListener(view -> {
            Bundle bundle =  new  Bundle();
            bundle.putParcelable( "dataBean" , item);
            AttCardPersonFragment.start(context,bundle);
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero until setItems is called with a non-null list.
        return items == null ? 0 : items.size();
    }

    class NodeViewHolder extends RecyclerView.ViewHolder {
        ImageView headerView;
        TextView nameView;
        TextView deptView;
        View topLine;
        View bottomLine;

        public NodeViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.line1);
            bottomLine = itemView.findViewById(R.id.line2);
            headerView = (ImageView) itemView.findViewById(R.id.img_header);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            deptView = (TextView) itemView.findViewById(R.id.tv_dept);
        }

    }
}
