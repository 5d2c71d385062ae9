/*
 * Builds ListView rows for VillageBean items on a visitor screen: each row is a vertical list of
 * 60dp entries, one per inviting house for ordinary villages or a single entry for smart-office or
 * terminus-key villages. Clicking an entry hands the village, the chosen house and a key to the
 * owning VisitorHomeFragment through chooseVillageKey.
 */
package com.dorsario.lock.adapter.commonadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.R;
import com.dorsario.lock.community.attcard.calendar.DensityUtil;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.service.holder.ViewHolder;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;

import java.util.ArrayList;

public class VillageAdapter extends com.dorsario.component.ptr.adapter.PtrBaseAdapter<VillageBean> {

    private BaseFragment fragment;
    private Context context;

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final LinearLayout layout = new LinearLayout(fragment.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setTag(new ViewHolder(parent.getContext(), layout));
        layout.removeAllViews();

        VillageBean villageBean = getItem(i);
        // Ordinary village with houses: addHouseView runs for each house, but only houses where
        // isInviting() is true add an entry.
        if(villageBean.isSmartOffice == 0 && villageBean.houses != null) {
            ArrayList<VillageBean> items = new ArrayList<>();
            items.addAll(villageBean.houses);
            ((LinearLayout) layout).removeAllViews();
            for (int position = 0; position < items.size(); ++position) {
                addHouseView((LinearLayout) layout, villageBean, items, position);
            }
        }else if( villageBean.isSmartOffice == 1 || (villageBean.keyBean != null && villageBean.keyBean.isTerminusKey )) {
            View view = createItemView(context, parent, villageBean.name);
            // The cast requires the fragment given to the constructor to be a VisitorHomeFragment.
            view.setOnClickListener(v -> ((VisitorHomeFragment) fragment).chooseVillageKey(villageBean, null, villageBean.keyBean));
            layout.addView(view
                    , new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(layout.getContext(), 60)));
        }
        return layout;
    }

    public VillageAdapter(ListView listView, Context context, BaseFragment fragment) {
        this.fragment = fragment;
        this.context = context;
    }

    private void addHouseView(LinearLayout layout, VillageBean villageBean, ArrayList<VillageBean> items, int position) {
        VillageBean houseBean = items.get(position);
        if (houseBean.isInviting()) {
            String houseAddress = houseBean.address;
            // Without a stored address the label is built from building, floor, the layer string,
            // house name and the number string, e.g. A + 3 + layer + 301 + number; type 4 villages
            // use the village address instead.
            if (TextUtils.isEmpty(houseAddress)) {
                houseAddress = houseBean.buildingName + houseBean.floorName +
                        layout.getContext().getString(R.string.layer) +
                        houseBean.name + layout.getContext().getString(R.string.number);
                if (villageBean.type == 4) {
                    houseAddress = villageBean.address;
                }
            }
            if (houseBean.keyBeanList != null && houseBean.keyBeanList.size() > 0) {
                KeyBean keyBean = houseBean.keyBeanList.get(0);
                // A first key of type 101 overrides any address with its spaceName.
                if (keyBean.type == 101) {
                    houseAddress = keyBean.spaceName;
                }
            }
            View view = createItemView(context, layout, villageBean.name + "" + houseAddress);
            view.setOnClickListener(v -> ((VisitorHomeFragment) fragment).chooseVillageKey(villageBean, houseBean,
                    houseBean.keyBeanList != null && houseBean.keyBeanList.size() > 0 ? houseBean.keyBeanList.get(0) : null));
            layout.addView(view
                    , new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(layout.getContext(), 60)));
        }
    }

    private View createItemView(Context context, ViewGroup parent, String address) {
        // Inflating with a null root drops the layout's own root params; callers add the view with
        // 60dp-high params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_visitor_project, null);
        TextView textViewHouse = (TextView) view.findViewById(R.id.tv_title);
        textViewHouse.setText(address);
        return view;
    }
}
