/*
 * ListView adapter that shows each PeopleBean's name, avatar and organisation name, with a
 * checkbox visible only in selectable mode. Tapping the avatar shows PeopleDetailFragment with the
 * person passed as a parcelable under "people", using the FragmentManager given at construction.
 */
package com.dorsario.lock.service.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.ptr.adapter.BaseListAdapter;
import com.dorsario.lock.R;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.holder.ViewHolder;
import com.dorsario.lock.service.meeting.PeopleDetailFragment;

public class PeopleListAdapter extends BaseListAdapter<PeopleBean> {

    private FragmentManager fragmentManager;
    private boolean selectable = false;

    public PeopleListAdapter(FragmentManager fm, boolean selectable) {
        this.fragmentManager = fm;
        this.selectable = selectable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Recycled rows reuse the ViewHolder kept in the view tag; a row is inflated only when
        // none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_list, parent, false);
            holder = new ViewHolder(parent.getContext(), convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The selectable flag is fixed at construction, so every row gets the same checkbox
        // visibility and focusability; nothing here reads or sets the checkbox's checked state.
        holder.getView(R.id.cb).setVisibility(selectable ? View.VISIBLE : View.GONE);
        holder.getView(R.id.cb).setFocusable(selectable);
        final PeopleBean item = getItem(position);
        holder.setText(R.id.tv, item.getName());

        holder.setImageUrl(R.id.iv_avatar, item.getAvatar());
        holder.setText(R.id.tv_company_nameAndPosition, item.getOrgName());

        // The listener is set on every bind, so a reused row opens the person it currently
        // displays.
        holder.getView(R.id.iv_avatar).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("people", item);

            PeopleDetailFragment meetingAddFragment = new PeopleDetailFragment();
            meetingAddFragment.setArguments(bundle);

            meetingAddFragment.show(fragmentManager, "test");
        });
        return convertView;
    }

}
