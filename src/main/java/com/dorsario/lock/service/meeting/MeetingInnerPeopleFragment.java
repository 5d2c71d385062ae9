/*
 * Shows the attendees chosen so far, taken from the people_list argument, as a plain list without
 * checkboxes. The title bar's add button opens AddMeetingPeopleFragment with a copy of the
 * arguments in which people_list is the list currently shown. The PeopleSelectEvent posted by that
 * page then replaces what this page shows.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.service.adapter.PeopleBaseAdapter;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.event.PeopleSelectEvent;
import com.dorsario.lock.service.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选的参会人员；标题栏“添加”打开选择页，选好后列表随之更新
 */
public class MeetingInnerPeopleFragment extends BaseFragment {

    public static void startWithBundle(Context context, Bundle arguments) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, "参会人员", arguments, MeetingInnerPeopleFragment.class));
    }

    private PeopleBaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_people_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments give a null list, which is handed to the adapter as is.
        List<PeopleBean> people = getArguments() == null ? null : getArguments().<PeopleBean>getParcelableArrayList("people_list");
        ListView listView = (ListView) view.findViewById(R.id.lv_people);
        adapter = new PeopleBaseAdapter(getContext(), new ArrayList<PeopleBean>(), R.layout.item_meeting_people) {
            @Override
            public void bindViewHolder(ViewHolder viewHolder, PeopleBean item) {
                viewHolder.setText(R.id.tv_name, item.getName());
                viewHolder.setText(R.id.tv_org, item.getOrgName());
                viewHolder.getView(R.id.cb_check).setVisibility(View.GONE);
            }
        };
        adapter.setData(people);
        listView.setAdapter(adapter);
        if (getTitleBar() != null) {
            getTitleBar().addRightTextButton("添加", v -> {
                // The arguments are copied so the outgoing people_list does not overwrite this
                // fragment's own bundle; every other argument goes along to the picker.
                Bundle bundle = getArguments() == null ? new Bundle() : new Bundle(getArguments());
                // The current adapter data is sent, not the original argument, so the picker
                // starts from the latest choice, including one made on an earlier visit.
                bundle.putParcelableArrayList("people_list", new ArrayList<Parcelable>(adapter.getData()));
                AddMeetingPeopleFragment.startWithBundle(getContext(), bundle);
            });
        }
        // The event's list replaces the shown data as a whole; this is the only way a choice made
        // in the picker reaches this page.
        subscribeEvent(PeopleSelectEvent.class, event -> adapter.setData(event.peopleList));
    }
}
