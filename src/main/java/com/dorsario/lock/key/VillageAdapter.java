/*
 * Shows each village address by its name in the shared single-name row.
 */
package com.dorsario.lock.key;

import android.content.Context;

import com.dorsario.lock.bean.TerminusAddress;

import java.util.List;

/**
 * 所选地区的小区列表。
 */
class VillageAdapter extends NameListAdapter<TerminusAddress> {

	VillageAdapter(Context context, List<TerminusAddress> villages) {
		super(context, villages);
	}

	@Override
	protected String getName(TerminusAddress item) {
		return item.getName();
	}
}
