/*
 * Maps the picked position to the village in NewWodeActivity.villages, then passes its name to
 * showProgressMessage and its id to fetchNotices.
 */
package com.dorsario.lock;

import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.bean.VillageInfoBean;
import com.dorsario.lock.dialog.ChoiceDialog;

/**
 * 在小区列表中选中一个小区：标题栏显示它的名称并载入它的公告。
 * 选项与 NewWodeActivity.villages 的顺序相同。
 */
class VillagePickListener implements ChoiceDialog.OnItemClickListener {

	private final GonggaoActivity activity;

	VillagePickListener(GonggaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		// A position outside the list makes get throw.
		VillageInfoBean village = NewWodeActivity.villages.get(position);
		activity.showProgressMessage(village.getName());
		activity.fetchNotices(village.getId());
	}
}
