/*
 * Holds a list of named groups and exposes it to an expandable list. Group and child views are
 * reused when convertView is given, otherwise created by the subclass, and in both cases bound by
 * it. setItems replaces the groups and addItems appends a page; both notify and then expand every
 * group on the attached list view. Ids follow positions, so hasStableIds is false.
 */
package com.dorsario.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dorsario.component.ptr.paging.PagedAdapter;
import com.dorsario.component.views.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组吸顶列表（PinnedHeaderExpandableListView）的适配器：每组一个组头和组内条目。
 * 子类给出组头、条目的创建与绑定；组头同时用作吸顶的头。换数据后各组全部展开。
 */
public abstract class PinnedHeaderBaseAdapter<T> extends BaseExpandableListAdapter implements PagedAdapter<NamedItems<T>> {

    protected final LayoutInflater mInflater;
    /**
     * The adapter owns this list, and setItems copies the caller's groups into it. The group
     * objects and their item lists are still shared with the caller.
     */
    protected final List<NamedItems<T>> mGroups = new ArrayList<>();
    private final PinnedHeaderExpandableListView listView;
    private final Context context;

    public PinnedHeaderBaseAdapter(PinnedHeaderExpandableListView listView, Context context) {
        this.listView = listView;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    protected abstract View createGroupView();

    protected abstract void bindGroupView(View groupView, int groupPosition);

    protected abstract View createChildView(ViewGroup parent);

    protected abstract void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild);

    public Context getContext() {
        return context;
    }

    @Override
    public void setItems(List<NamedItems<T>> data) {
        // Clearing before adding means a null page empties the list.
        mGroups.clear();
        if (data != null) {
            mGroups.addAll(data);
        }
        notifyDataSetChanged();
        // Expansion follows notifyDataSetChanged, so the list already knows the new group count
        // when expandGroup is called for each index.
        expandAll();
    }

    @Override
    public void addItems(List<NamedItems<T>> data) {
        // Pages are appended without any check for duplicate groups, and every group, old and new,
        // is expanded again.
        if (data != null) {
            mGroups.addAll(data);
        }
        notifyDataSetChanged();
        expandAll();
    }

    /**
     * 从一组里删掉一条（组留着）
     */
    public void removeChild(int groupPosition, T child) {
        // Removes the child by equals from the group's own list, which must therefore be
        // modifiable. A group left empty keeps its header.
        mGroups.get(groupPosition).getItems().remove(child);
        notifyDataSetChanged();
    }

    /**
     * 换成一页分组数据（null 时清空）
     */
    public void setData(com.dorsario.component.ptr.model.PagedData<NamedItems<T>> data) {
        setItems(data == null ? null : data.dataList);
    }

    /**
     * 当前的各组
     */
    public List<NamedItems<T>> getGroups() {
        return mGroups;
    }

    /**
     * 没有任何分组
     */
    public boolean isDataEmpty() {
        return mGroups.isEmpty();
    }

    private void expandAll() {
        // Without a list view, the groups are kept but nothing is expanded.
        if (listView != null) {
            for (int i = 0; i < mGroups.size(); i++) {
                listView.expandGroup(i);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<T> items = mGroups.get(groupPosition).getItems();
        // A group whose item list is null counts as having no children.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id; for example, group 2, child 5 gives 20005. The ids
        // stay unique only while a group has fewer than 10000 children.
        return groupPosition * 10000L + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids change whenever groups shift, so the list must not treat them as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is rebound on every call, so bindGroupView must reset every field it
        // sets.
        View view = convertView != null ? convertView : createGroupView();
        bindGroupView(view, groupPosition);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createChildView(parent);
        bindChildView(view, groupPosition, childPosition, isLastChild);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
