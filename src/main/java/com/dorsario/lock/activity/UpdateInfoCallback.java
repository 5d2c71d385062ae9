package com.dorsario.lock.activity;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.http.client.EnvelopeCallback;

/**
 * Answer of UserInfo/UserCompleteInfo: the server's copy of the user replaces the app's, the
 * "me" tab redraws on its next resume, and the profile screen closes.
 */
class UpdateInfoCallback extends EnvelopeCallback {

    private final UserActivity activity;

    UpdateInfoCallback(UserActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onResult(HttpResult result) {
        activity.dismissDialog();
        UserInfo info = UserInfo.parse(result.getData());
        if (info != null) {
            AppApplication.getInstance().setUserInfo(info);
        }
        NewWodeActivity.needsRefresh = true;
        activity.showToast(R.string.user_info_saved);
        activity.finish();
    }

    @Override
    protected void onFailed() {
        activity.dismissDialog();
    }
}
