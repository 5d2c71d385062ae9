/*
 * Shows building, floor or house beans in the shared single-name row by returning each bean's
 * name.
 */
package com.dorsario.lock.key;

import android.content.Context;

import com.dorsario.lock.bean.BuildingInfoBean;

import java.util.List;

/**
 * 当前一级的楼栋、楼层或房号。
 */
class HouseAdapter extends NameListAdapter<BuildingInfoBean> {

	HouseAdapter(Context context, List<BuildingInfoBean> list) {
		super(context, list);
	}

	@Override
	protected String getName(BuildingInfoBean item) {
		return item.getName();
	}
}
