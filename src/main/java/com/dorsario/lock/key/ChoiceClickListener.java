/*
 * Handles a pick in the region choice dialog. It looks up the region at that position in the
 * activity's list, shows its name, stores its id as ownerId and closes the dialog.
 */
package com.dorsario.lock.key;

import com.dorsario.lock.dialog.ChoiceDialog;
import com.elrario.terminus.model.DeviceInfo;

/**
 * 选中一个区域：显示其名称，并记下它的业主编号。
 */
class ChoiceClickListener implements ChoiceDialog.OnItemClickListener {
	private final KeyBandCell activity;
	private final ChoiceDialog dialog;

	ChoiceClickListener(KeyBandCell activity, ChoiceDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(int position) {
		// The position must index regionList in the same order the dialog lists the regions.
		DeviceInfo region = activity.regionList.get(position);
		activity.regionText.setText(region.getName());
		activity.ownerId = region.getId();
		dialog.dismiss();
	}
}
