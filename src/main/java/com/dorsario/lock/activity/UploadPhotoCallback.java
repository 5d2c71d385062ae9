package com.dorsario.lock.activity;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.http.client.EnvelopeCallback;

/**
 * Answer of UserInfo/UpdatePhotoUrl: the data is the new avatar's address. The user keeps it and
 * the rest of the profile (name, age, sex) is submitted next.
 */
class UploadPhotoCallback extends EnvelopeCallback {

    private final UserActivity activity;

    UploadPhotoCallback(UserActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onResult(HttpResult result) {
        UserInfo info = AppApplication.getInstance().getUserInfo();
        if (info != null) {
            info.setPhotoUrl(result.getData());
        }
        NewWodeActivity.needsRefresh = true;
        activity.submitUserInfo(activity.name, activity.age, activity.sex);
    }

    @Override
    protected void onFailed() {
        activity.dismissDialog();
    }
}
