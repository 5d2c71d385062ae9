/*
 * Shows one meeting read-only. The meeting_id argument is sent to the meeting service, and when
 * the MeetingBean arrives, showMeeting fills in the title, room, time range, type name, applicant,
 * status, attendee names and remark. A waiting spinner is shown from the moment of the request
 * until that callback runs.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.util.CommonUtils2;

/**
 * 会议详情（参数 meeting_id；isFinish 表示从已处理列表打开）：主题、会议室、时间、类型、申请人、状态和参会人员
 */
public class MeetingApprovalDetailsFragment extends BaseFragment {

    public static void start(Context context, Bundle arguments) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, "会议详情", arguments, MeetingApprovalDetailsFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_approval_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String meetingId = getArguments().getString("meeting_id");
        // The spinner is dismissed only inside the success callback below.
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getMeetingService().getMeetingInfo(meetingId), meeting -> {
            dismissProgress();
            // The callback holds on to the view passed to onViewCreated, and the fields are looked
            // up on it when the reply comes.
            showMeeting(view, meeting);
        });
    }

    /**
     * Time and meeting type are formatted through CommonUtils2; the other fields are set as the
     * bean gives them.
     */
    private void showMeeting(View view, MeetingBean meeting) {
        ((TextView) view.findViewById(R.id.tv_meeting_title)).setText(meeting.getTitle());
        ((TextView) view.findViewById(R.id.tv_meeting_room_name)).setText(meeting.getMeetingRoomName());
        ((TextView) view.findViewById(R.id.tv_time)).setText(CommonUtils2.formatTimeRange(meeting.getStartTime(), meeting.getEndTime()));
        ((TextView) view.findViewById(R.id.tv_meeting_type)).setText(CommonUtils2.getMeetingTypeName(meeting.getMeetingType()));
        ((TextView) view.findViewById(R.id.tv_staff_name)).setText(meeting.getStaffName());
        ((TextView) view.findViewById(R.id.tv_state)).setText(meeting.getAppMeetingStatusStr());
        // Names are joined with the enumeration comma, with no separator before the first:
        // attendees A, B and C give A、B、C, and a null or empty list leaves the field blank.
        StringBuilder people = new StringBuilder();
        if (meeting.getMeetingAccounts() != null) {
            for (PeopleBean bean : meeting.getMeetingAccounts()) {
                if (people.length() > 0) {
                    people.append("、");
                }
                people.append(bean.getName());
            }
        }
        ((TextView) view.findViewById(R.id.tv_people)).setText(people);
        ((TextView) view.findViewById(R.id.tv_remark)).setText(TextUtils.isEmpty(meeting.getRemark()) ? "" : meeting.getRemark());
    }
}
