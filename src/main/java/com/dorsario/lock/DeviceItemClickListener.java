package com.dorsario.lock;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorsario.lock.bean.GZFInfo;
import com.dorsario.lock.dialog.ChoiceDialog;

/**
 * A tap on a found lock: a lock not yet bound opens BindGzfInfoActivity for its MAC; a bound lock
 * offers disable (command 14), enable (13), change password (15) and cancel binding. Only a
 * logged-in public-housing account may do either. On TerminusSelectPierDevice a tap connects to
 * the lock to pair it.
 */
class DeviceItemClickListener implements AdapterView.OnItemClickListener,
		ChoiceDialog.OnItemClickListener {
	private final GZFListActivity activity;
	private final TerminusSelectPierDevice pier;

	DeviceItemClickListener(GZFListActivity activity) {
		this.activity = activity;
		this.pier = null;
	}

	/** TerminusSelectPierDevice: a tap on a found lock connects to it (the list has a header row) */
	DeviceItemClickListener(TerminusSelectPierDevice pier) {
		this.activity = null;
		this.pier = pier;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (pier != null) {
			int index = position - pier.deviceListView.getHeaderViewsCount();
			if (pier.deviceAdapter != null && index >= 0 && index < pier.deviceAdapter.getCount()) {
				pier.selectedDevice = pier.deviceAdapter.getPierDevice(index);
				pier.connectDevice(pier.selectedDevice.device);
			}
			return;
		}
		if (activity.deviceAdapter == null || position >= activity.deviceAdapter.getCount()) {
			return;
		}
		GZFInfo info = activity.deviceAdapter.getItem(position);
		activity.selectedInfo = info;
		activity.connectedDevice = info.getDevice();
		if (!activity.prefs.getBoolean("isLogin", false)) {
			activity.showToast(R.string.gzf_login_first);
			return;
		}
		if (info.isIsBinding()) {
			activity.menuDialog.setOnItemClickListener(this);
			activity.menuDialog.show();
		} else {
			Intent intent = new Intent(activity, BindGzfInfoActivity.class);
			intent.putExtra("macaddress", info.getMacAddress());
			activity.startActivity(intent);
		}
	}

	@Override
	public void onItemClick(int position) {
		String mac = activity.selectedInfo.getMacAddress();
		switch (position) {
		case 0:
			activity.sendCommand(14, mac);
			break;
		case 1:
			activity.sendCommand(13, mac);
			break;
		case 2:
			activity.sendCommand(15, mac);
			break;
		case 3:
			activity.showOptionsDialog();
			break;
		default:
			break;
		}
	}
}
