/*
 * Lets the user pick meeting attendees from the whole staff list. The ids in the incoming
 * people_list argument decide who starts checked. The server's staff-by-org groups are flattened
 * into one checkable list, and tapping a row toggles its check. The title bar's confirm button
 * sends every checked person, with the OrgBean argument, in a PeopleSelectEvent and closes the
 * page. MeetingInnerPeopleFragment opens this page with its current list and takes that event to
 * replace what it shows.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.adapter.PeopleBaseAdapter;
import com.dorsario.lock.service.been.OrgBean;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.event.PeopleSelectEvent;
import com.dorsario.lock.service.holder.ViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择参会人员：列出各部门的员工（已选的人先勾上），点行勾选，标题栏“确定”把勾选的人整个替换为参会人员
 */
public class AddMeetingPeopleFragment extends BaseFragment {

    public static void startWithBundle(Context context, Bundle arguments) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, "选择参会人员", arguments, AddMeetingPeopleFragment.class));
    }

    private PeopleBaseAdapter adapter;
    /**
     * OrgBean from the arguments, passed on unchanged in the event; null when the arguments carry
     * none.
     */
    private OrgBean org;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_people_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing arguments bundle is replaced by an empty one, so org and the chosen list
        // simply come out null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        org = args.getParcelable("OrgBean");
        // Only ids are kept because the staff list arrives as new objects from the server, and
        // matching by id is what carries the earlier choice over to them.
        final Set<String> chosenIds = new HashSet<>();
        ArrayList<PeopleBean> chosen = args.getParcelableArrayList("people_list");
        if (chosen != null) {
            for (PeopleBean bean : chosen) {
                chosenIds.add(bean.getId());
            }
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_people);
        // The adapter starts empty and is filled when the request returns; on every bind the
        // checkbox mirrors the bean's check flag.
        adapter = new PeopleBaseAdapter(getContext(), new ArrayList<PeopleBean>(), R.layout.item_meeting_people) {
            @Override
            public void bindViewHolder(ViewHolder viewHolder, PeopleBean item) {
                viewHolder.setText(R.id.tv_name, item.getName());
                viewHolder.setText(R.id.tv_org, item.getOrgName());
                ((CheckBox) viewHolder.getView(R.id.cb_check)).setChecked(item.isCheck());
            }
        };
        listView.setAdapter(adapter);
        // A tap anywhere on the row flips that person's check state through the adapter.
        listView.setOnItemClickListener((parent, v, position, id) ->
                adapter.setChecked(position, !adapter.getItem(position).isCheck()));
        // Without a title bar there is no confirm button, so nothing can be posted from this page.
        if (getTitleBar() != null) {
            getTitleBar().addRightTextButton(getString(R.string.ok), v -> confirm());
        }

        sendRequest(ApiClient.getInstance().getMeetingService().getStaffListWithOrgGroup(0), orgs -> {
            List<PeopleBean> staff = new ArrayList<>();
            // Groups are flattened in server order; a person listed under two groups appears
            // twice, and both rows start checked if that id was chosen.
            for (OrgBean group : orgs) {
                for (PeopleBean bean : group.getStaffList()) {
                    bean.setCheck(chosenIds.contains(bean.getId()));
                    staff.add(bean);
                }
            }
            adapter.setData(staff);
            view.findViewById(R.id.tv_empty).setVisibility(staff.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    private void confirm() {
        List<PeopleBean> checked = adapter.getCheckedItems();
        // An empty choice is refused with a toast and the page stays open, so listeners never get
        // an empty attendee list from here.
        if (checked.isEmpty()) {
            Toast.makeText(getContext(), "请选择参会人员", Toast.LENGTH_SHORT).show();
            return;
        }
        EventBus.getInstance().post(new PeopleSelectEvent(checked, org, true));
        getActivity().finish();
    }
}
