/*
 * Shows the users taking part in a topic as circular avatars in a RecyclerView. Tapping an avatar
 * opens that user's house page when logged in, and the login screen otherwise. onCreateViewHolder
 * inflates an item view, and onBindViewHolder casts the holder and passes it to
 * bindPeopleViewHolder. That method loads the photo URL through Glide with a circle crop and a
 * default-avatar placeholder, then attaches the click handler.
 */
package com.dorsario.lock.sesame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorsario.lock.R;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.sesame.bean.TopicPeopleListBean;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;

import java.util.List;

public class PeopleImageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TopicPeopleListBean> people;
    /**
     * Each onCreateViewHolder call overwrites this, so it refers only to the holder created most
     * recently, not to any particular position.
     */
    private PeopleViewHolder lastHolder;

    public PeopleImageAdapter(List<TopicPeopleListBean> people, Context context) {
        this.context = context;
        this.people = people;
    }

    @Override
    public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so the layout parameters on the item layout's
        // root are not applied by this call.
        View view = View.inflate(context, R.layout.item_people_image, null);
        lastHolder = new PeopleViewHolder(view);
        return lastHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PeopleViewHolder peopleViewHolder = (PeopleViewHolder) holder;
        bindPeopleViewHolder(peopleViewHolder, position);
    }

    public void bindPeopleViewHolder(PeopleViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.ic_item_people_image);
        Glide.with(context)
                .load(people.get(position).photourl)
                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(context))
                .placeholder(R.drawable.default_avatar_l)
                .into(imageView);
        // The handler captures the position given at bind time and looks up the user from the list
        // only when the avatar is clicked.
        imageView.setOnClickListener(view -> {
            if (LoginHelper.isLoggedIn(context)) {
                UserSesameHouseFragment.open(context, people.get(position).userid, true);
            } else {
                LoginFragment.open(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items. Once the count is above zero, the binding code calls
        // people.get directly.
        return people == null ? 0 : people.size();
    }

    class PeopleViewHolder extends RecyclerView.ViewHolder {
        public PeopleViewHolder(View view) {
            super(view);
        }
    }
}
