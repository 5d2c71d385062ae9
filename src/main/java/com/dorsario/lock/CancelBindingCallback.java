/*
 * Handles the server's answer to cancelling a lock's house binding for GZFListActivity. On success
 * it edits the given GZFInfo in place: it clears the binding, house id and name, sets the unbound
 * label, and redraws the adapter if one exists. A refused request shows the server's message. An
 * unparsable reply or a network failure shows a generic toast.
 */
package com.dorsario.lock;

import com.dorsario.lock.bean.GZFInfo;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;

/**
 * Answer of PublicHousing/Cancel: on success the lock shows as not bound any more.
 */
class CancelBindingCallback extends HttpCallback {
	private final GZFListActivity activity;
	private final GZFInfo info;

	CancelBindingCallback(GZFListActivity activity, GZFInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onSuccess(String result) {
		try {
			HttpResult httpResult = HttpResult.parse(result);
			if (httpResult.isIsSuccess()) {
				info.setIsBinding(false);
				info.setHouseId(null);
				info.setName(null);
				info.setBindName(AppApplication.getInstance2().getString(R.string.gzf_unbound));
				if (activity.deviceAdapter != null) {
					activity.deviceAdapter.notifyDataSetChanged();
				}
				activity.showToast(R.string.gzf_unbind_success);
			} else {
				activity.showToast(httpResult.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.showToast(R.string.gzf_operation_failed);
		}
	}

	@Override
	public void onFailure(String error) {
		activity.showToast(R.string.gzf_network_error);
	}
}
