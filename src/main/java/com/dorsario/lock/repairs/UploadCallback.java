package com.dorsario.lock.repairs;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;

/**
 * 提交报修的结果：成功时以结果码 22 返回报修记录列表（列表据此刷新），失败时提示原因。
 */
class UploadCallback extends HttpCallback {

    private final RepairAddActivity activity;

    UploadCallback(RepairAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        try {
            HttpResult result = HttpResult.parse(body);
            if (result.isIsSuccess()) {
                activity.showToast(R.string.repair_submit_success);
                activity.setResult(22);
                activity.finish();
            } else {
                activity.showToast(result.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(R.string.network_error);
        }
    }

    @Override
    public void onFailure(String error) {
        activity.showToast(R.string.network_error);
    }
}
