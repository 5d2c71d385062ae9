package com.dorsario.lock.activity;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.http.client.HttpCallback;

/**
 * Answer of UserInfo/UserCompleteInfo: the server's copy of the user replaces the app's, the
 * "me" tab redraws on its next resume, and the profile screen closes.
 */
class UpdateInfoCallback extends HttpCallback {

    private final UserActivity activity;

    UpdateInfoCallback(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.dismissDialog();
        try {
            HttpResult httpResult = HttpResult.parse(result);
            if (httpResult.isIsSuccess()) {
                UserInfo info = UserInfo.parse(httpResult.getData());
                if (info != null) {
                    AppApplication.getInstance().setUserInfo(info);
                }
                NewWodeActivity.needsRefresh = true;
                activity.showToast(R.string.user_info_saved);
                activity.finish();
            } else {
                activity.showToast(httpResult.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(R.string.network_failed);
        }
    }

    @Override
    public void onFailure(String error) {
        activity.dismissDialog();
        activity.showToast(R.string.network_failed);
    }
}
