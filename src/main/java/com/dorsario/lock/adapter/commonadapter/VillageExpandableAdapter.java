/*
 * Fills a pinned-header expandable list of villages on a service screen: each group header is a
 * text label and each child is a card with the village name in bold, a relocation button and house
 * address rows. In the group whose name is empty the relocation button is shown and only one
 * house, picked from the saved chosen-house preference, is listed with dividers; other groups list
 * every house. Taps on a house row or a qualifying village title go to
 * HomeServiceFragment.chooseVillage, and a successful relocation clears its village cache and
 * reloads projects into this adapter.
 */
package com.dorsario.lock.adapter.commonadapter;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.component.util.PermissionUtil;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.R;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.adapter.PinnedHeaderBaseAdapter;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.service.HomeServiceFragment;
import com.dorsario.lock.util.CommunitySession;

import java.util.ArrayList;

public class VillageExpandableAdapter extends PinnedHeaderBaseAdapter<VillageBean> {

    private BaseFragment fragment;

    public VillageExpandableAdapter(PinnedHeaderExpandableListView expandableListView, Context context, BaseFragment fragment) {
        super(expandableListView, context);
        this.fragment = fragment;
    }

    @Override
    protected View createGroupView() {
        // Inflated with no parent, so list params are set here; the 23dp padding goes on left, top
        // and right, with none at the bottom.
        View view = mInflater.inflate(R.layout.section_group_header, null);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setBackgroundColor(view.getResources().getColor(R.color.white));
        int headerPadding = DisplayUtil.dip2px(getContext(), 23f);
        view.setPadding(headerPadding, headerPadding, headerPadding, 0);
        return view;
    }

    @Override
    protected void bindGroupView(View header, int groupPosition) {
        // The header layout's root has to be a TextView for this cast to work.
        TextView textView = (TextView) header;
        textView.setText(mGroups.get(groupPosition).getName());
    }

    @Override
    protected View createChildView(ViewGroup parent) {
        // Only a shell: bindChildView clears and refills it on every bind, so a recycled view
        // never keeps rows from an earlier village.
        final LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(DisplayUtil.dip2px(getContext(), 23f),0,0,0);
        layout.setBackgroundColor(Color.WHITE);
        return layout;
    }

    @Override
    protected void bindChildView(View view, int groupPosition, int childPosition, boolean isExpanded) {
        final VillageBean village = (VillageBean) getChild(groupPosition, childPosition);
        ((LinearLayout) view).removeAllViews();

        View v = LayoutInflater.from(getContext()).inflate(R.layout.popup_btn_location, (ViewGroup) view, false);
        TextView textViewBold = ((TextView) v.findViewById(R.id.tv_village_name));
        textViewBold.setText(village.name);
        textViewBold.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout layoutRelocation = (LinearLayout) v.findViewById(R.id.ll_re_location);
        final ImageView imageLocation = (ImageView) v.findViewById(R.id.iv_image_location);
        final TextView textLocation = (TextView) v.findViewById(R.id.tv_text_location);
        // Requests fine location permission with 101, starts the location animation, starts a
        // location fix with 2 and registers a listener; both outcomes stop the animation, and
        // success also clears the HomeServiceFragment village cache and reloads projects through
        // this adapter.
        layoutRelocation.setOnClickListener(view1 -> {
            PermissionUtil.requestPermission(fragment, 101, Manifest.permission.ACCESS_FINE_LOCATION);
            final CommunitySession session = CommunitySession.getInstance();
            session.startLocationAnim(imageLocation, textLocation);
            com.dorsario.baselib.location.LocationHelper.getInstance().startLocation(2);
            session.setLocationListener(new CommunitySession.LocationListener() {
                @Override
                public void onSuccess() {
                    // community.ServiceFragment is not in the tree:
                    // if(fragment instanceof ServiceFragment) {
                    //     ((ServiceFragment) fragment).clearVillageCache();
                    //     ((ServiceFragment) fragment).loadProjects(VillageExpandableAdapter.this);
                    // }else
                    if(fragment instanceof HomeServiceFragment) {
                        ((HomeServiceFragment) fragment).clearVillageCache();
                        ((HomeServiceFragment) fragment).loadProjects(VillageExpandableAdapter.this);
                    }
                    session.stopLocationAnim(imageLocation, textLocation);
                }

                @Override
                public void onFailure() {
                    session.stopLocationAnim(imageLocation, textLocation);
                }
            });
        });
        ((LinearLayout) view).addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ArrayList<VillageBean> villageBeanList = new ArrayList<>();
        // The empty-named group shows the relocation button and lists at most one house.
        if ("".equals(mGroups.get(groupPosition).getName())) {
            layoutRelocation.setVisibility(View.VISIBLE);
            // The smart-office check reads the group's first item, not this village; one house is
            // listed only when that item is not smart-office and this village has houses.
            if (mGroups.get(groupPosition).getItems().get(0).isSmartOffice != 1 && village.houses != null && village.houses.size() > 0) {
                try {
                    // The preference holds two comma-separated indexes and the second picks the
                    // house, e.g. 0,2 shows houses.get(2); any exception, such as a non-number or
                    // an index past the list, falls back to the first house.
                    String firstHouse = AppPreferences.getChosenHousePosition(getContext());
                    String[] addressSplit = firstHouse.split(",");
                    int villagePosition = Integer.valueOf(addressSplit[0]);
                    int housePosition = Integer.valueOf(addressSplit[1]);
                    villageBeanList.add(village.houses.get(housePosition));

                } catch (Exception e) {
                    villageBeanList.add(village.houses.get(0));
                }
            }

        } else {
            layoutRelocation.setVisibility(View.GONE);
            // 库里只读了小区时 houses 为 null，同没有门牌
            if (village.houses != null) {
                villageBeanList.addAll(village.houses);
            }
        }
        int size = villageBeanList.size();
        for (int position = 0; position < size; ++position) {
            addVillageItem((LinearLayout) view, village, villageBeanList, position, groupPosition);
        }
        // The bold title gets a listener for villages with a keyBean, smart-office villages, or
        // ordinary villages without houses; the click calls chooseVillage with no house only for
        // the last two kinds and only when the fragment is a HomeServiceFragment.
        if(village.keyBean != null ||
                (village.isSmartOffice == 1) ||
                (village.isSmartOffice == 0 && (village.houses == null || village.houses.size() == 0))){
            textViewBold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fragment instanceof HomeServiceFragment &&
                            (village.isSmartOffice == 1 || village.isSmartOffice == 0 && (village.houses == null || village.houses.size() == 0))) {
                        ((HomeServiceFragment) fragment).chooseVillage(village, null);
                    }
                    // service.visitor.VisitorHomeFragment is not in the tree:
                    // if (fragment instanceof VisitorHomeFragment &&
                    //         (village.keyBean != null || village.isSmartOffice == 1)) {
                    //     ((VisitorHomeFragment) fragment).chooseVillageKey(village, null, village.keyBean);
                    // }
                }
            });

        }

    }

    /**
     * Adds one gray 13sp address row for the house at index vis and, in the empty-named group, a
     * divider after it; position receives the group index from bindChildView.
     */
    private void addVillageItem(LinearLayout view, VillageBean village, ArrayList<VillageBean> villageBeanList, int vis, int position) {
        VillageBean villageBean = villageBeanList.get(vis);
        TextView textViewHouse = new TextView(getContext());
        textViewHouse.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
        textViewHouse.setGravity(Gravity.CENTER_VERTICAL);
        textViewHouse.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        textViewHouse.setPadding(0, DisplayUtil.dip2px(getContext(), 4), 0, 0);
        String villageAddress = villageBean.address;
        // A house without an address shows its village's address when the village type is 4;
        // otherwise the text stays empty.
        if (TextUtils.isEmpty(villageAddress)) {
            villageAddress = villageBean.address;
            if (village.type == 4) {
                villageAddress = village.address;
            }
        }
        textViewHouse.setText(villageAddress);
        // Clicking a house row passes both the village and that house to
        // HomeServiceFragment.chooseVillage; with any other fragment type the click does nothing.
        textViewHouse.setOnClickListener(v -> {
            // community.ServiceFragment is not in the tree:
            // if (fragment instanceof ServiceFragment) {
            //     ((ServiceFragment) fragment).chooseVillage(village, villageBean);
            // }
            if (fragment instanceof HomeServiceFragment) {
                ((HomeServiceFragment) fragment).chooseVillage(village, villageBean);
            }
            // service.visitor.VisitorHomeFragment is not in the tree:
            // if(fragment instanceof VisitorHomeFragment) {
            //     ((VisitorHomeFragment) fragment).chooseVillageKey(village, villageBean, villageBean.keyBeanList.get(0));
            // }
        });
        view.addView(textViewHouse
                , new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if ("".equals(mGroups.get(position).getName())) {
            TextView lineView = new TextView(getContext());
            // The divider is a TextView 0.5dp high in the list line color, pushed 23dp below the
            // row by its top margin.
            lineView.setHeight( DisplayUtil.dip2px(getContext(), 0.5f) );
            LinearLayout.LayoutParams lineViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lineViewLayoutParams.setMargins(0 , DisplayUtil.dip2px(getContext() , 23f) , 0 , 0 );
            lineView.setBackgroundColor( getContext().getResources().getColor(R.color.listLine));
            view.addView(lineView, lineViewLayoutParams);
        }
    }

}
