package com.dorsario.lock.http.client;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;

/**
 * An HttpCallback for answers in the bean.HttpResult envelope, shown on a BaseActivity: a success
 * goes to onResult; a refusal shows the server's message; a failed request, or an answer that can't
 * be read or used, shows the failure text (R.string.network_failed unless given). onFailed runs
 * before either message, for the screen to undo its waiting state.
 */
public abstract class EnvelopeCallback extends HttpCallback {

	private final BaseActivity activity;
	private final int failureText;

	protected EnvelopeCallback(BaseActivity activity) {
		this(activity, R.string.network_failed);
	}

	protected EnvelopeCallback(BaseActivity activity, int failureText) {
		this.activity = activity;
		this.failureText = failureText;
	}

	/** Called with a successful answer; an exception thrown here counts as a failure. */
	protected abstract void onResult(HttpResult result) throws Exception;

	/** Called before the refusal or failure is shown. */
	protected void onFailed() {
	}

	@Override
	public void onSuccess(String body) {
		try {
			HttpResult result = HttpResult.parse(body);
			if (result.isIsSuccess()) {
				onResult(result);
			} else {
				onFailed();
				activity.showToast(result.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(e.toString());
		}
	}

	@Override
	public void onFailure(String error) {
		onFailed();
		activity.showToast(failureText);
	}
}
