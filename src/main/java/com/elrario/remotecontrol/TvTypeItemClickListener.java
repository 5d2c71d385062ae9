/*
 * Runs when a TV brand is tapped. It splits the brand's comma-separated code list and keeps each
 * entry for which loadTvData returns 1. If none are kept it shows a toast; otherwise it opens the
 * code-trial page with the brand name.
 */
package com.elrario.remotecontrol;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.model.IrCode;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 点电视品牌：这个品牌的码组里码库中有数据的放进 tvNames，打开试码页面（名称为品牌名）
 */
public class TvTypeItemClickListener implements AdapterView.OnItemClickListener {

	private final Tv_Type_Activity activity;

	public TvTypeItemClickListener(Tv_Type_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IrCode brand = Tv_Type_Activity.codeList.get(position);
		// selectedIndex is set even when the brand has no usable codes.
		activity.selectedIndex = position;
		// Cleared first so codes from a brand tapped earlier do not stay in the list.
		Tv_Type_Activity.tvNames.clear();
		String codes = brand.getCode() == null ? "" : brand.getCode();
		// Example: codes "a, ,b" split into "a", " " and "b"; the blank entry trims to empty and
		// is skipped.
		for (String irbh : codes.split(",")) {
			irbh = irbh.trim();
			// An entry is kept only when loadTvData returns exactly 1.
			if (irbh.length() > 0 && activity.loadTvData(irbh) == 1) {
				Tv_Type_Activity.tvNames.add(irbh);
			}
		}
		if (Tv_Type_Activity.tvNames.isEmpty()) {
			ToastUtil.show(activity, activity.getString(R.string.no));
			return;
		}
		Intent intent = new Intent(activity, ShiYongYkqActivity.class);
		intent.putExtra("name", brand.getCn());
		activity.startActivity(intent);
	}
}
