/*
 * Turns the PublicHousing login response into app state: a parsed user updates the activity, the
 * application singleton and the preferences, raises the refresh signals and, only in dialog mode,
 * toasts and closes the screen. Every failure stays silent unless showDialog is set, so the same
 * callback serves a quiet automatic login.
 */
package com.dorsario.lock.ui.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.bean.GZFUserInfo;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.util.PrefsUtil;

/**
 * Answer of PublicHousing/Login. On success the administrator becomes the app's GZF user
 * (setGzfUserInfo, setEnabled), and the account, password, village code and village id are kept
 * in the preferences ("loginName", "userPwd", "pwd", "bianhao", "xiaoquId", "isLogin") for the
 * automatic login at start and for the pairing tab. With the dialog allowed (login typed on the
 * GZFLogin screen) the result is shown and the screen closes.
 */
class LoginCallback extends HttpCallback {

    private final GZFLogin activity;
    private final Context context;
    private final String villageCode;
    private final String password;
    /**
     * False for the quiet path, where no toast is shown and the activity stays open whatever the
     * outcome.
     */
    private final boolean showDialog;

    LoginCallback(GZFLogin activity, Context context, String villageCode, String password,
            boolean showDialog) {
        this.activity = activity;
        this.context = context;
        this.villageCode = villageCode;
        this.password = password;
        this.showDialog = showDialog;
    }

    @Override
    public void onSuccess(String result) {
        try {
            HttpResult httpResult = HttpResult.parse(result);
            // info is null both for an unsuccessful envelope and for a success whose data parses
            // to null, and both take the failure branch.
            GZFUserInfo info = httpResult.isIsSuccess() ? GZFUserInfo.parse(httpResult.getData()) : null;
            if (info != null) {
                activity.userInfo = info;
                AppApplication.getInstance().setGzfUserInfo(info);
                AppApplication.getInstance().setEnabled(true);

                // The same password goes under both userPwd and pwd; commit writes synchronously,
                // before the refresh signals below fire.
                SharedPreferences.Editor editor = PrefsUtil.getPreferences(context).edit();
                editor.putString("loginName", info.getLoginName());
                editor.putString("userPwd", password);
                editor.putString("pwd", password);
                editor.putString("bianhao", villageCode);
                editor.putString("xiaoquId", info.getVillageId());
                editor.putBoolean("isLogin", true);
                editor.commit();

                // Both refresh signals fire on quiet logins too; message 2022 goes out only when
                // an update handler is registered.
                NewWodeActivity.needsRefresh = true;
                Handler handler = AppApplication.getInstance().getUpdateHandler();
                if (handler != null) {
                    handler.sendEmptyMessage(2022);
                }
                if (showDialog) {
                    Toast.makeText(context, R.string.login_success, Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            } else if (showDialog) {
                // A missing or empty server message falls back to the generic login_failed text.
                String message = httpResult.getMessage();
                Toast.makeText(context, message == null || message.length() == 0
                        ? context.getString(R.string.login_failed) : message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Parse errors end here rather than in onFailure, so they show login_failed, not
            // network_failed.
            e.printStackTrace();
            if (showDialog) {
                Toast.makeText(context, R.string.login_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onFailure(String error) {
        // Transport failures change no state and only show network_failed in dialog mode.
        if (showDialog) {
            Toast.makeText(context, R.string.network_failed, Toast.LENGTH_LONG).show();
        }
    }
}
