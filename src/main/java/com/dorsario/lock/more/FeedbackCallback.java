package com.dorsario.lock.more;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;

/**
 * Feedback/CompleteFeedback 的结果：成功后提示并关闭页面，失败时提示原因。
 */
class FeedbackCallback extends HttpCallback {
	private final FaceBackActivity activity;

	FeedbackCallback(FaceBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		try {
			HttpResult httpResult = HttpResult.parse(result);
			if (httpResult.isIsSuccess()) {
				activity.showToast(R.string.feedback_success);
				activity.finish();
			} else {
				activity.showToast(httpResult.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.showToast(R.string.feedback_failed);
		}
	}

	@Override
	public void onFailure(String error) {
		activity.showToast(R.string.feedback_failed);
	}
}
