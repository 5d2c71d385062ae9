/*
 * ListView adapter that renders each MeetingBean as an approval card with title, room, shortened
 * organisation name, time range and meeting type. The constructor's type decides which controls
 * show: 0 shows the action row and hides the cancel button, any other value does the reverse.
 * Reject and cancel taps swap the action row and the reject layout within the row, and a tap on
 * the row opens MeetingApprovalDetailsFragment for that meeting. The status tag's text and
 * background follow getAppMeetingStatus.
 */
package com.dorsario.lock.service.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.ptr.adapter.BaseListAdapter;
import com.dorsario.lock.R;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.holder.ViewHolder;
import com.dorsario.lock.service.meeting.MeetingApprovalDetailsFragment;
import com.dorsario.lock.util.CommonUtils2;

public class MeetingApprovalAdapter extends BaseListAdapter<MeetingBean> {

    private int type = 0;

    public MeetingApprovalAdapter(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Reuses the recycled row and the ViewHolder stored in its tag; a new row is inflated only
        // when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_approval_waiting, parent, false);
            holder = new ViewHolder(parent.getContext(), convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MeetingBean meeting = getItem(position);

        // Every bind resets the reject layout to hidden, so a recycled row that was left in reject
        // mode starts out in its normal state.
        holder.getView(R.id.ll_reject_layout).setVisibility(View.GONE);
        holder.getView(R.id.ll_meeting_action_layout).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        //取消会议
        holder.getView(R.id.btn_meeting_cancel).setVisibility(type == 0 ? View.GONE : View.VISIBLE);

        //不通过
        holder.setOnClickListener(R.id.btn_reject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only view visibility changes here; the meeting bean is left untouched.
                holder.getView(R.id.ll_reject_layout).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_meeting_action_layout).setVisibility(View.GONE);

            }

        });

        holder.setOnClickListener(R.id.tv_cancel,new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                holder.getView(R.id.ll_reject_layout).setVisibility(View.GONE);
                holder.getView(R.id.ll_meeting_action_layout).setVisibility(View.VISIBLE);
            }
        });

        // Names longer than six characters are cut to their first six plus three dots, so a
        // nine-character name shows as six characters and an ellipsis; getMeetingStaff() and its
        // getOrgName() must be non-null here.
        String s = meeting.getMeetingStaff().getOrgName();
        if (s.length() > 6) {
            s = s.substring(0, 6) + "...";
        }
        // The cut name is used only for display; the bean keeps the stored value.

        holder.setText(R.id.tv_meeting_mine_name, meeting.getTitle());
        holder.setText(R.id.tv_meeting_room_name, meeting.getMeetingRoomName());
        holder.setText(R.id.tv_orgName, s);
        holder.setText(R.id.tv_time, CommonUtils2.formatTimeRange(meeting.getStartTime(), meeting.getEndTime()));
        holder.setButtonText(R.id.btn_type, CommonUtils2.getMeetingTypeName(meeting.getMeetingType()));

        // Each status from 1 to 6 hides the bottom layout and sets a tag text and background; only
        // statuses 1 and 3 also relabel the cancel button.
        switch (meeting.getAppMeetingStatus()) {
            case 1:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag);
                holder.setButtonText(R.id.btn_meeting_cancel, "撤销");
                holder.setText(R.id.btn_state, "审批中");
                break;
            case 2:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_blue);
                holder.setText(R.id.btn_state, "未开始");
                break;
            case 3:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);
                holder.setButtonText(R.id.btn_meeting_cancel, "提前结束");
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_green);
                holder.setText(R.id.btn_state, "进行中");
                break;
            case 4:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_blue);
                holder.setText(R.id.btn_state, "已结束");
                break;
            case 5:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_orange);
                holder.setText(R.id.btn_state, "已驳回");
                break;
            case 6:
                holder.getView(R.id.ll_bottom_layout).setVisibility(View.GONE);
                holder.getView(R.id.btn_state).setBackgroundResource(R.drawable.attendence_bg_tag_green);
                holder.setText(R.id.btn_state, "已撤销");
                break;
        }


        // The bundle carries the meeting id under "meeting_id" and isFinish set to true; the
        // listener is replaced on each bind, so a recycled row opens the meeting it now shows.
        holder.itemView.setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            bundle.putString("meeting_id", meeting.getMeetingId());
            bundle.putBoolean("isFinish", true);
            MeetingApprovalDetailsFragment.start(holder.itemView.getContext(), bundle);
        });
        return convertView;
    }
}
