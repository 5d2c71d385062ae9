/*
 * Lets the user pick one approver for a single approval-flow node, taken from the
 * MeetingCheckFlowNode argument, by listing that node's StaffArr without checkboxes. One tap
 * closes the page and reports the person in two ways: a StaffSelectEvent keyed by the node id for
 * event listeners, and the "staff" extra of an OK result for a caller that started the page for a
 * result.
 */
package com.dorsario.lock.service.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.service.adapter.PeopleBaseAdapter;
import com.dorsario.lock.service.been.MeetingCheckFlowNode;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.event.StaffSelectEvent;
import com.dorsario.lock.service.holder.ViewHolder;

import java.util.ArrayList;

/**
 * 为一个审批节点选审批人：列出节点可选的人（StaffArr），点一个即返回（结果 "staff"，并发 StaffSelectEvent）
 */
public class CheckPeopleFragment extends BaseFragment {

    public static void startForResult(Context context, Bundle arguments, int requestCode) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, "选择审批人", arguments, CheckPeopleFragment.class);
        // Only an Activity can receive a result; from any other context the page is started
        // plainly, and the StaffSelectEvent is then the only way the choice comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_people_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments and the node must be present; the list is built straight from the node,
        // with no request.
        final MeetingCheckFlowNode node = getArguments().getParcelable("MeetingCheckFlowNode");
        ListView listView = (ListView) view.findViewById(R.id.lv_people);
        PeopleBaseAdapter adapter = new PeopleBaseAdapter(getContext(), new ArrayList<PeopleBean>(), R.layout.item_meeting_people) {
            @Override
            public void bindViewHolder(ViewHolder viewHolder, PeopleBean item) {
                viewHolder.setText(R.id.tv_name, item.getName());
                viewHolder.setText(R.id.tv_org, item.getOrgName());
                // The checkbox is hidden because choosing is a single tap, not a toggle.
                viewHolder.getView(R.id.cb_check).setVisibility(View.GONE);
            }
        };
        adapter.setData(node.getStaffArr());
        listView.setAdapter(adapter);
        view.findViewById(R.id.tv_empty).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            PeopleBean staff = adapter.getItem(position);
            // The node id travels with the person so the receiver knows which node was filled.
            EventBus.getInstance().post(new StaffSelectEvent(node.getNodeId(), staff));
            // The result is set before finish so it is delivered when the page closes.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("staff", staff));
            getActivity().finish();
        });
    }
}
