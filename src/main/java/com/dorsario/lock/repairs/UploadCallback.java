/*
 * Handles a successful repair submission by showing a success toast, setting result code 22 for
 * the caller and closing the activity; the network_error string goes to EnvelopeCallback.
 */
package com.dorsario.lock.repairs;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.EnvelopeCallback;

/**
 * 提交报修的结果：成功时以结果码 22 返回报修记录列表（列表据此刷新），失败时提示原因。
 */
class UploadCallback extends EnvelopeCallback {

    private final RepairAddActivity activity;

    UploadCallback(RepairAddActivity activity) {
        super(activity, R.string.network_error);
        this.activity = activity;
    }

    @Override
    protected void onResult(HttpResult result) {
        activity.showToast(R.string.repair_submit_success);
        // The result must be set before finish() so the caller's onActivityResult receives code
        // 22.
        activity.setResult(22);
        activity.finish();
    }
}
