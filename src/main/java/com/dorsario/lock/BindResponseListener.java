package com.dorsario.lock;

import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;

/**
 * Answer of PublicHousing/SetMacAddress: on success the lock is bound to the chosen house and the
 * screen closes, so the pairing list looks the MACs up again.
 */
class BindResponseListener extends HttpCallback {
	private final BindGzfInfoActivity activity;

	BindResponseListener(BindGzfInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		try {
			HttpResult httpResult = HttpResult.parse(result);
			if (httpResult.isIsSuccess()) {
				activity.showToast(R.string.gzf_bind_success);
				activity.setResult(RESULT_OK_BIND);
				activity.finish();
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

	static final int RESULT_OK_BIND = 1;
}
