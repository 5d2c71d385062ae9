/*
 * Flattens the office block's buildings into one list of public keys at construction, then draws
 * each key as a tappable row. The row's state text and its click both go through fields on
 * KeyPublicList (state, selectedView, keyBean, selectedType), so the adapter and the screen share
 * a single opening attempt at a time.
 */
package com.dorsario.lock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ble.core.HexEncoder;
import com.dorsario.lock.bean.MyKeyBean;
import com.dorsario.lock.bean.OfficeBlockBuildingBean;
import com.dorsario.lock.bean.RemoteKeyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 写字楼各楼栋的公用钥匙；点一把钥匙开门（正在开门时不响应）
 */
class KeyPublicAdapter extends BaseAdapter {
	private final KeyPublicList activity;
	private final List<MyKeyBean> keys = new ArrayList<MyKeyBean>();

	KeyPublicAdapter(KeyPublicList activity) {
		this.activity = activity;
		// A null building list, or a building with no keys, is skipped, so the list may end up
		// empty.
		if (activity.officeBlock.getBuildings() != null) {
			for (OfficeBlockBuildingBean building : activity.officeBlock.getBuildings()) {
				if (building.getKeys() == null) {
					continue;
				}
				for (RemoteKeyBean key : building.getKeys()) {
					MyKeyBean bean = new MyKeyBean(key);
					// 锁的MAC在钥匙密文里
					List<String> command = HexEncoder.parseCommand(key.getCipher());
					if (command != null) {
						// Only the second field of the parsed cipher is used as the MAC; a cipher
						// that does not parse leaves the MAC unset.
						bean.setMac(HexEncoder.toColonAddress(command.get(1)));
					}
					// A key with no alias of its own is shown under its building's name.
					if (bean.getAlias() == null) {
						bean.setAlias(building.getName());
					}
					keys.add(bean);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public MyKeyBean getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_key_public, parent, false);
		}
		final MyKeyBean key = getItem(position);
		final View row = convertView;
		((TextView) row.findViewById(R.id.lock_name)).setText(key.getAlias());
		TextView stateView = (TextView) row.findViewById(R.id.lock_state);
		stateView.setVisibility(View.VISIBLE);
		// Only the row view recorded as selected shows a success or failure result; every other
		// row offers a tap to open.
		if (row == activity.selectedView && activity.state == activity.stateFailed) {
			stateView.setText(R.string.open_door_failed);
		} else if (row == activity.selectedView && activity.state == activity.stateDone) {
			stateView.setText(R.string.open_door_success);
		} else {
			stateView.setText(R.string.tap_to_open);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any state other than normal means an attempt is running or its result is still
				// showing, so the tap is dropped.
				if (activity.state != activity.stateNormal) {
					return;
				}
				activity.keyBean = key;
				activity.selectedView = row;
				activity.selectedType = key.getType();
				activity.unlock();
				// 指令发出后才播放开锁动画；钥匙不在有效期内等直接失败时只显示结果
				if (activity.state == activity.stateOpening) {
					activity.startAnimating();
				}
			}
		});
		return row;
	}
}
