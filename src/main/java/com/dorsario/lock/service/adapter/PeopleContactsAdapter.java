/*
 * RecyclerView adapter for a contact picker: people get an index string derived from their names,
 * are sorted by it, and show a section header wherever the index changes. Each row shows avatar,
 * name and a check mark, and all people start checked. Tapping the check mark toggles the bean's
 * flag and reports it to OnCheckChangedListener. Tapping the avatar shows PeopleDetailFragment for
 * that person through the given FragmentManager.
 */
package com.dorsario.lock.service.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.meeting.PeopleDetailFragment;
import com.dorsario.lock.service.view.IndexComparator;
import com.dorsario.lock.util.IndexUtils;

import java.util.Collections;
import java.util.List;

public class PeopleContactsAdapter extends RecyclerView.Adapter {

    private List<PeopleBean> people;
    private FragmentManager mFragmentManager;


    private OnCheckChangedListener listener;
    public PeopleContactsAdapter(List<PeopleBean> people, FragmentManager fragmentManager, OnCheckChangedListener listener) {
        this.people = people;
        this.listener = listener;
        this.mFragmentManager = fragmentManager;
        // Marks everyone checked and derives each index from the name before sorting, because
        // bindContactViewHolder compares neighbours' indexes and expects equal ones grouped; the
        // caller's list is sorted in place.
        for (int i = 0; i < people.size(); i++) {
            people.get(i).setCheck(true);
            people.get(i).setIndex(IndexUtils.getIndex(people.get(i).getName()));
        }
        Collections.sort(this.people, new IndexComparator());
    }

    /**
     * Unlike the constructor, this only marks items checked and re-sorts; indexes are used as
     * already set on the beans, and the given list itself is kept and sorted in place.
     */
    public void setPeople(List people) {
        this.people = people;

        for (int i = 0; i < this.people.size(); i++) {
            this.people.get(i).setCheck(true);
        }
        Collections.sort(this.people, new IndexComparator());
        notifyDataSetChanged();
    }

    /**
     * Changes flags without notifying; selectAll and deselectAll add the refresh.
     */
    public void setAllChecked(boolean checked) {
        for (int i = 0; i < people.size(); i++) {
            people.get(i).setCheck(checked);
        }
    }

    public void selectAll() {
        setAllChecked(true);
        notifyDataSetChanged();
    }

    public void deselectAll() {
        setAllChecked(false);
        notifyDataSetChanged();
    }

    public void setChecked(int position, boolean checked) {
        people.get(position).setCheck(checked);
        notifyDataSetChanged();
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the RecyclerView does not supply layout params for the
        // item layout's root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layaout_item_contacts, null);
        return new ContactViewHolder(view);
    }

    public void bindContactViewHolder(ContactViewHolder holder, final int position) {
        final PeopleBean person = people.get(position);
        // For indexes A, A, B the header shows at positions 0 and 2 and is hidden at position 1.
        if (position == 0 || !people.get(position - 1).getIndex().equals(person.getIndex())) {
            holder.indexView.setVisibility(View.VISIBLE);
            holder.indexView.setText(person.getIndex());
        } else {
            holder.indexView.setVisibility(View.GONE);
        }
        holder.avatarView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("people", person);

            PeopleDetailFragment meetingAddFragment = new PeopleDetailFragment();
            meetingAddFragment.setArguments(bundle);

            meetingAddFragment.show(mFragmentManager, "test");
        });

        holder.nameView.setText(person.getName());
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the opposite of what the view shows, and setChecked refreshes
                // the whole list so the mark is redrawn from the bean; position is the one
                // captured at bind.
                boolean checked = !holder.checkView.isSelected();
                setChecked(position, checked);
                if (listener != null) {
                    listener.onCheckChanged(position, person, checked);
                }
            }
        });

        holder.checkView.setSelected(person.isCheck());

        // Glide loads the avatar cropped to a circle, using the touxiang drawable both while
        // loading and when loading fails.
        com.bumptech.glide.Glide.with(holder.avatarView.getContext())
                .load(person.getAvatar())
                .placeholder(R.drawable.touxiang)
                .error(R.drawable.touxiang)
                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(holder.avatarView.getContext()))
                .into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContactViewHolder((ContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    public interface OnCheckChangedListener<T> {
        void onCheckChanged(int position, T item, boolean checked);
    }

    /**
     * Holds the four views of one contact row, looked up once when the holder is created.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;
        ImageView avatarView;
        TextView nameView;
        ImageView checkView;

        ContactViewHolder(View parent) {
            super(parent);
            indexView = (TextView) parent.findViewById(R.id.tv_index);
            avatarView = (ImageView) parent.findViewById(R.id.iv_avatar);
            nameView = (TextView) parent.findViewById(R.id.tv_name);
            checkView = (ImageView) parent.findViewById(R.id.iv_choose);
        }
    }
}
