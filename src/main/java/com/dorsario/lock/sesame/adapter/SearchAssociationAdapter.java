/*
 * Backs an AdapterView with a list of topics, showing each topic's name as one line of text.
 * getView reuses rows: a new row is inflated and its TextView is kept in a ViewHolder stored as
 * the view's tag. A recycled row reads that holder back from the tag before its text is replaced.
 */
package com.dorsario.lock.sesame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.sesame.bean.TopicBean;

import java.util.List;

public class SearchAssociationAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<TopicBean> topics;

    public SearchAssociationAdapter(Context context, List<TopicBean> topics) {
        this.topics = topics;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Expects a non-null list, because a null topics list throws here.
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so an id follows the slot and not the topic if the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.search_association_list_item, null);
            holder.contentText = (TextView) convertView.findViewById(R.id.search_association_content);
            convertView.setTag(holder);
        }
        else {
            // The tag was set to a ViewHolder when this row was first inflated in the branch
            // above.
            holder = (SearchAssociationAdapter.ViewHolder) convertView.getTag();
        }

        TopicBean topicBean = topics.get(position);

        holder.contentText.setText(topicBean.topic);
        return convertView;
    }

    private class ViewHolder {
        TextView contentText;
    }
}
