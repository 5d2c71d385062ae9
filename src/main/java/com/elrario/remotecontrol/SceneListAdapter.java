/*
 * One adapter serves two lists, and the constructor decides which. Built with the home page, it
 * shows scene names from MyYkqActivity.remoteItems. Otherwise it shows the devices in
 * AddQjActivity's static sceneItems, each with a check box. Check changes are kept by position in
 * the editing activity's checkedStates, which take priority over each item's stored flag when a
 * row is drawn.
 */
package com.elrario.remotecontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.model.ItemEntry;
import com.elrario.remotecontrol.model.SceneInfo;

/**
 * 情景里的设备：勾选 = 情景执行时打开这个设备，勾选状态按位置记在 checkedStates。
 * 由盒子主页创建时，列出盒子的情景（MyYkqActivity.remoteItems）。
 */
public class SceneListAdapter extends BaseAdapter {

	private final AddQjActivity activity;
	/** 盒子主页（情景列表）；为 null 时列出情景里的设备 */
	private final MyYkqActivity home;

	public SceneListAdapter(AddQjActivity activity) {
		this.activity = activity;
		this.home = null;
	}

	public SceneListAdapter(MyYkqActivity home) {
		this.activity = null;
		this.home = home;
	}

	@Override
	public int getCount() {
		if (home != null) {
			return home.remoteItems == null ? 0 : home.remoteItems.size();
		}
		return AddQjActivity.sceneItems == null ? 0 : AddQjActivity.sceneItems.size();
	}

	/**
	 * Reads AddQjActivity's static sceneItems, so it is meant for device mode; scene rows use
	 * getScene instead.
	 */
	@Override
	public ItemEntry getItem(int position) {
		return AddQjActivity.sceneItems.get(position);
	}

	/** 盒子主页里的一个情景 */
	public SceneInfo getScene(int position) {
		return home.remoteItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Home mode uses the scene row layout and sets only the name.
		if (home != null) {
			if (convertView == null) {
				convertView = LayoutInflater.from(home).inflate(R.layout.item_my_scene, parent, false);
			}
			((TextView) convertView.findViewById(R.id.scene_item_name)).setText(getScene(position).getName());
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_qj_shebei, parent, false);
		}
		ItemEntry item = getItem(position);
		((TextView) convertView.findViewById(R.id.qj_shebei_name)).setText(item.getName());
		CheckBox check = (CheckBox) convertView.findViewById(R.id.qj_shebei_check);
		// The old listener is removed before setChecked. Otherwise a recycled row would record the
		// new value under the position it showed before.
		check.setOnCheckedChangeListener(null);
		Boolean state = activity.checkedStates.get(position);
		// A position not yet toggled falls back to the stored flag, where 1 means checked.
		check.setChecked(state != null ? state : item.getChecked() == 1);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The captured final position makes each listener write to the row it was bound
				// for.
				activity.checkedStates.put(position, isChecked);
			}
		});
		return convertView;
	}
}
