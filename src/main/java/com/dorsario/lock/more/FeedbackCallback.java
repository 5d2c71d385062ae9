/*
 * Receives the reply to a feedback submission through EnvelopeCallback, which is given the
 * feedback_failed text; onResult shows the success toast and then closes the feedback screen.
 */
package com.dorsario.lock.more;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.EnvelopeCallback;

/**
 * Feedback/CompleteFeedback 的结果：成功后提示并关闭页面，失败时提示原因。
 */
class FeedbackCallback extends EnvelopeCallback {
	private final FaceBackActivity activity;

	FeedbackCallback(FaceBackActivity activity) {
		super(activity, R.string.feedback_failed);
		this.activity = activity;
	}

	@Override
	protected void onResult(HttpResult result) {
		activity.showToast(R.string.feedback_success);
		activity.finish();
	}
}
