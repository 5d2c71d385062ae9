/*
 * Fills the TV brand grid from the static codeList, showing each brand's Chinese name from getCn.
 * The count and the items come straight from that list, so it must be changed in place and the
 * adapter notified.
 */
package com.elrario.remotecontrol;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.model.IrCode;

/**
 * 电视品牌格：码库里的每个品牌显示中文名
 */
public class TvTypeGridAdapter extends BaseAdapter {

	private final Tv_Type_Activity activity;

	public TvTypeGridAdapter(Tv_Type_Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return Tv_Type_Activity.codeList.size();
	}

	/**
	 * Declared with IrCode as the return type so getView and callers get the brand without a cast.
	 */
	@Override
	public IrCode getItem(int position) {
		return Tv_Type_Activity.codeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused when given; otherwise a new one is inflated for this grid.
		TextView cell = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_tv_brand, parent, false));
		cell.setText(getItem(position).getCn());
		return cell;
	}
}
