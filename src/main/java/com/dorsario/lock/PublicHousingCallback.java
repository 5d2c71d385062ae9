/*
 * Merges the server's housing records into GZFListActivity.devices by MAC, then tells the activity
 * that loading is over. The toast flag only decides whether errors are shown; onLoadComplete runs
 * after success, refusal, a parse error and a network failure alike.
 */
package com.dorsario.lock;

import com.dorsario.lock.bean.GZFInfo;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;

import java.util.List;

/**
 * Answer of PublicHousing/FindListBy: the housing records of the scanned MACs. Each found lock
 * takes its record's village, house, name, password and state; then the list is shown again.
 */
class PublicHousingCallback extends HttpCallback {
	private final GZFListActivity activity;
	private final boolean toast;

	PublicHousingCallback(GZFListActivity activity, boolean toast) {
		this.activity = activity;
		this.toast = toast;
	}

	@Override
	public void onSuccess(String result) {
		try {
			HttpResult httpResult = HttpResult.parse(result);
			if (httpResult.isIsSuccess()) {
				List<GZFInfo> infos = GZFInfo.parseList(httpResult.getData());
				if (infos != null) {
					for (GZFInfo info : infos) {
						merge(info);
					}
				}
			} else if (toast) {
				activity.showToast(httpResult.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (toast) {
				activity.showToast(R.string.gzf_operation_failed);
			}
		}
		activity.onLoadComplete();
	}

	@Override
	public void onFailure(String error) {
		if (toast) {
			activity.showToast(R.string.gzf_network_error);
		}
		activity.onLoadComplete();
	}

	private void merge(GZFInfo record) {
		// A record without a MAC cannot match any device and is skipped.
		if (record.getMacAddress() == null) {
			return;
		}
		for (GZFInfo device : activity.devices) {
			// The MAC match ignores case and does not stop at the first hit, so every device with
			// that MAC is updated.
			if (record.getMacAddress().equalsIgnoreCase(device.getMacAddress())) {
				device.setVillageId(record.getVillageId());
				device.setHouseId(record.getHouseId());
				device.setName(record.getName());
				device.setPassword(record.getPassword());
				device.setIsEnable(record.isIsEnable());
				device.setIsBinding(record.isIsBinding());
				// An unbound record leaves the device's previous bind name in place.
				if (record.isIsBinding()) {
					device.setBindName(record.getName());
				}
			}
		}
	}
}
