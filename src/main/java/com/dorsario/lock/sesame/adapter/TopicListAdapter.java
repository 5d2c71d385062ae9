/*
 * Renders topic rows for a list whose items come from the BaseListAdapter parent through getItem.
 * Each row shows the topic name wrapped in hash marks and the intro text. The topic image is
 * loaded with Glide, using a placeholder, only when imageUrl is non-empty; otherwise the image
 * view is removed from the layout.
 */
package com.dorsario.lock.sesame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsario.component.ptr.adapter.BaseListAdapter;
import com.dorsario.lock.R;
import com.dorsario.lock.sesame.bean.TopicBean;

public class TopicListAdapter extends BaseListAdapter<TopicBean> {
    private Context context;

    public TopicListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder;
        if (convertView == null) {
            holder = new TopicViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.topic_list_item, null);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        // The views are looked up again on every call, so the holder fields are refreshed for both
        // new and recycled rows.
        holder.image = (ImageView) convertView.findViewById(R.id.topic_img);
        holder.titleText = (TextView) convertView.findViewById(R.id.topic_title);
        holder.introText = (TextView) convertView.findViewById(R.id.topic_content);
        // For example, the topic travel is shown as #travel#, and a null topic becomes #null#
        // through string concatenation.
        holder.titleText.setText("#" + getItem(position).topic + "#");
        holder.introText.setText(getItem(position).intro);

        //加载ImageView
        if (!TextUtils.isEmpty(getItem(position).imageUrl)) {
            // The view is set back to VISIBLE because a recycled row may have been hidden by the
            // else branch for an earlier item.
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(getItem(position).imageUrl)
                    .placeholder(R.drawable.footmart_image)
                    .into(holder.image);
        } else {
            // TextUtils.isEmpty treats null and the empty string alike. GONE also frees the
            // image's space in the row.
            holder.image.setVisibility(View.GONE);
        }

        return convertView;
    }

    class TopicViewHolder {
        ImageView image;
        TextView titleText;
        TextView introText;
    }

}
