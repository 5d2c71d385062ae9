/*
 * Pull-to-refresh picker that lists locally stored villages grouped by name, each group expanding
 * to its houses, and returns the chosen one to the caller. startPicker opens it inside a
 * TitleBarFragmentActivity for a result. Refreshes go through requestData to loadPage, which hands
 * buildVillageGroups and the success and failure callbacks to executeUITask. A child click narrows
 * the group's tag village to the tapped house and finishes the host activity with it under the
 * extra.village key.
 */
package com.dorsario.lock.community.repair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.model.PagedData;
import com.dorsario.component.ptr.adapter.PtrAdapter;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.R;
import com.dorsario.lock.adapter.PinnedHeaderBaseAdapter;
import com.dorsario.lock.bean.ItemGroup;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.message.holder.BaseItemHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BindingVillageFragment extends PullToRefreshExpandListFragment<ItemGroup<VillageBean>> implements View
        .OnClickListener,ExpandableListView.OnChildClickListener{

    /**
     * The caller receives the chosen village in onActivityResult under requestCode, with its
     * houses list holding only the picked house.
     */
    public static void startPicker(Fragment fragment, int requestCode) {
        Intent intent = TitleBarFragmentActivity
                .createIntent(fragment.getActivity(),fragment.getString(R.string.repair_my_quarters), null, BindingVillageFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected PtrAdapter createAdapter(Context context) {
        return new VillageListAdapter((PinnedHeaderExpandableListView) getRefreshableView(), context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paints the root white, then routes taps on house rows to onChildClick.
        view.setBackgroundResource(android.R.color.white);
        ((ExpandableListView)getRefreshableView()).setOnChildClickListener(this);
    }

    @Override
    protected void loadPage(int pageNo) {
        // pageNo is unused, so every load rebuilds the whole list from the database.
        executeUITask(this::buildVillageGroups, this::onLoadSuccess, this::onLoadFailed);
    }

    /**
     * Reads all villages, drops those of type 4, then groups the rest by name. A village with null
     * or empty houses adds no group. Villages sharing a name merge their houses into the first
     * group, whose tag is the first such village. Example: A with 2 houses, A with 1 house, a
     * type-4 B, and C with no houses give one group A with 3 items and total 3.
     */
    private PagedData<ItemGroup<VillageBean>> buildVillageGroups() {
        ArrayList<VillageBean> villages = LockDatabase.getInstance().listVillages();// 获取数据
        ArrayList<VillageBean> villageBeans = new ArrayList<>();
        for (int i = 0; i < villages.size(); i++) {
            // 过滤掉 type 为 4 的数据
            if (villages.get(i).type != 4) {
                villageBeans.add(villages.get(i));
            }
        }
        List<ItemGroup<VillageBean>> groups = new ArrayList<>();
        PagedData<ItemGroup<VillageBean>> pagedData = new PagedData<>();
        if (villageBeans != null && !villageBeans.isEmpty()) {
            HashMap<String, ItemGroup<VillageBean>> dataMap = new HashMap<>();
            for (VillageBean villageBean : villageBeans) {
                List<VillageBean> houses = villageBean.houses;
                if (houses == null || houses.isEmpty()) { // 不展示无门牌的楼栋
                    continue;
                }
                ItemGroup<VillageBean> itemGroup = dataMap.get(villageBean.name);
                if (itemGroup == null) {
                    itemGroup = new ItemGroup<>();
                    itemGroup.items = new ArrayList<>();
                    itemGroup.name = villageBean.name;
                    itemGroup.tag = villageBean;
                    groups.add(itemGroup);
                    dataMap.put(villageBean.name, itemGroup);
                }
                // Houses are copied into the group's own list, so a later change to a village's
                // houses list does not alter the group's items.
                itemGroup.items.addAll(houses);
            }
        }
        pagedData.dataList = groups;
        // Counts every village left after the type filter, including ones that produced no group.
        pagedData.total = villageBeans == null || villageBeans.isEmpty() ? 0 : villageBeans.size();
        return pagedData;
    }

    @Override
    protected void requestData(String action, int pageNo, int pageSize) {
        // loadPage ignores its argument, so action, pageNo and pageSize have no effect on the
        // result.
        loadPage(pageSize);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        VillageBean villageBean = (VillageBean) getAdapter().getChild(groupPosition, childPosition);
        ItemGroup<VillageBean> itemGroup = (ItemGroup<VillageBean>) getAdapter().getGroup(groupPosition);
        VillageBean tag = (VillageBean) itemGroup.tag;
        tag.houses.clear();
        tag.houses.add(villageBean);
        finishWithVillage(tag);
        return true;
    }

    private class VillageListAdapter extends PinnedHeaderBaseAdapter<String> {

        public VillageListAdapter(PinnedHeaderExpandableListView listView, Context context) {
            super(listView, context);
        }

        /**
         * Inflated without a parent, so explicit AbsListView layout params set full width and the
         * section_group_height dimension.
         */
        @Override
        protected View createGroupView() {
            View v = mInflater.inflate(R.layout.section_group_header, null);
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.section_group_height)));
            return v;
        }

        /**
         * Assumes the header layout's root view is a TextView; otherwise the cast fails.
         */
        @Override
        protected void bindGroupView(View groupView, int groupPosition) {
            ((TextView) groupView).setText(mGroups.get(groupPosition).getName());
        }

        /**
         * The holder is stored as the view's tag so bindChildView can reuse it instead of looking
         * up views again.
         */
        @Override
        protected View createChildView(ViewGroup parent) {
            VillageItemHolder itemHolder = new VillageItemHolder();
            View view = itemHolder.createView(mInflater, parent);
            view.setTag(itemHolder);
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.item_list_row_height)));
            return view;
        }

        @Override
        protected void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild) {
            VillageBean villageBean = (VillageBean) getChild(groupPosition, childPosition);
            ((VillageItemHolder) view.getTag()).bind(villageBean, childPosition, null);
        }
    }

    private static class VillageItemHolder extends BaseItemHolder<VillageBean> {
        TextView nameView;

        @Override
        public View createView(LayoutInflater inflater, ViewGroup parent) {
            View view =  inflater.inflate(R.layout.item_recommend_village, null);
            findViews(view);
            return view;
        }

        /**
         * origin and position are ignored. The row shows buildingName and name joined by a hyphen,
         * such as 3-B for building 3 and name B.
         */
        @Override
        public void bind(VillageBean item, int position, Transformation<Bitmap> origin) {
            nameView.setText(item.buildingName + "-" + item.name);
        }

        public void findViews(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tv_village_name);
        }
    }

    /**
     * Relies on the fragment being attached, since getActivity() supplies both setResult and
     * finish.
     */
    private void finishWithVillage(VillageBean villageBean) {
        Intent intent = new Intent();
        intent.putExtra("extra.village", villageBean);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

}
