package com.dorsario.lock.activity;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.http.client.HttpCallback;

/**
 * Answer of UserInfo/UpdatePhotoUrl: the data is the new avatar's address. The user keeps it and
 * the rest of the profile (name, age, sex) is submitted next.
 */
class UploadPhotoCallback extends HttpCallback {

    private final UserActivity activity;

    UploadPhotoCallback(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            HttpResult httpResult = HttpResult.parse(result);
            if (httpResult.isIsSuccess()) {
                UserInfo info = AppApplication.getInstance().getUserInfo();
                if (info != null) {
                    info.setPhotoUrl(httpResult.getData());
                }
                NewWodeActivity.needsRefresh = true;
                activity.submitUserInfo(activity.name, activity.age, activity.sex);
            } else {
                activity.dismissDialog();
                activity.showToast(httpResult.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.dismissDialog();
            activity.showToast(R.string.network_failed);
        }
    }

    @Override
    public void onFailure(String error) {
        activity.dismissDialog();
        activity.showToast(R.string.network_failed);
    }
}
