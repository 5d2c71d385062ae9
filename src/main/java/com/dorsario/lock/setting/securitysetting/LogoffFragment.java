/*
 * Account cancellation screen: it shows the logged-in user's masked phone number, a link to the
 * notice, and a button that asks the server to unregister the account after the user confirms. On
 * success, a background task clears each key's preferences, logs out and posts a LogoutEvent.
 * Afterwards the keys are removed from LockDatabase, the logout token and guide flag are reset,
 * and MainActivity is started with action.login while this activity finishes. On failure the
 * progress indicator is dismissed and the error is shown.
 */
package com.dorsario.lock.setting.securitysetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.db.store.DatabaseManager;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.db.helper.DbMessageHelper;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.LogoutEvent;
import com.dorsario.lock.webkit.WebViewFragment;

import java.util.ArrayList;

/**
 * 注销
 */

public class LogoffFragment extends BaseFragment implements View.OnClickListener {
    private CommonListItemView phoneItem;//绑定的手机号
    private HaloButton phoneChangeButton;//注销
    private TextView privacyText;

    public static void open(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.my_setting_clean), null, LogoffFragment.class);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logoff, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {
        phoneItem = (CommonListItemView) view.findViewById(R.id.rl_security_phone);
        phoneChangeButton = (HaloButton) view.findViewById(R.id.btn_security_phone_change);
        privacyText = (TextView) view.findViewById(R.id.tv_user_privacy);
        // The button is set enabled with status 0 each time the view is built.
        phoneChangeButton.setEnabled(true);
        phoneChangeButton.setStatus(0);
        //显示已阅读隐私
        SpannableStringBuilder style = new SpannableStringBuilder("注销即代表已同意《示例云注销须知》，注销成功后，支持示例云账户的多项产品与服务将无法使用此账户");
        // Characters 8 to 16 are the bracketed notice title, including the brackets, and are
        // coloured blue. If the text changes, these offsets must change with it.
        style.setSpan(new ForegroundColorSpan(Color.BLUE), 8, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(style);
        final String phone = LoginHelper.getPhone(getContext());
        // The user is loaded through executeUITask and the phone row shows DbMessageHelper's
        // masked form of that user; no error callback is passed.
        executeUITask(() -> LoginHelper.getLoginUser(getContext()), (DBUser user) -> {
            phoneItem.setRightText(DbMessageHelper.maskPhone(user));
        }, null);
        phoneChangeButton.setOnClickListener(this);
        privacyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_security_phone_change:{
                // Nothing is sent until the positive button is pressed; the negative button has no
                // action of its own.
                MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setTitle("账户注销成功后，支持示例云账户登录的多项服务将会失效，是否进行注销账户？");
                dialog.setPositiveButton(R.string.logoff, (View v) -> {
                    // The progress shown here is dismissed on the failure path and at the end of
                    // the success path.
                    showWaitingProgress();
                    //注销账号
                    sendRequest(ApiClient.getInstance().getService().unregisterAccount(0), result -> {
                        AppPreferences.getAccessToken(getContext());
                        AppPreferences.getUserId(getContext());
                        // clearLocalData runs inside RxTask.create, and the second lambda does the
                        // remaining cleanup and navigation after it completes.
                        executeBkgTask(RxTask.create(() -> {
                            //删除所有数据库记录
                            clearLocalData();
                            return 0;
                        }), (RX_TYPE) -> {
                            // Keys are cleared only after clearLocalData has finished, because it
                            // reads the key list to remove each key's preference entry.
                            LockDatabase.getInstance().clearKeys();
                            AppPreferences.setLogoutToken(getContext(), "");
                            AppPreferences.setHasCloseGuide(getContext(), true);
                            dismissProgress();
                            // MainActivity receives action.login, and finishing the current
                            // activity removes this screen from the back stack.
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            intent.setAction("action.login");
                            getContext().startActivity(intent);
                            getActivity().finish();
                        }, null);
                    }, (Throwable throwable) -> {
                        dismissProgress();
                        TipUtils.showError(throwable, getContext());
                    });
                });
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.show();
            }
            break;
            case R.id.tv_user_privacy:{
                //注销须知
                WebViewFragment.launch("file:///android_asset/xieyi/logoff.html", "注销须知", getContext());
            }
            break;
        }
    }

    /**
     * Removes the preference entry for every stored key id, then logs out, posts LogoutEvent and
     * records an analytics event; an empty key list just skips the loop.
     */
    private void clearLocalData() {
        ArrayList<KeyBean> keyList = LockDatabase.getInstance().listAllKeys();
        for (int i = 0; i < keyList.size(); i++) {
            AppPreferences.clearPreference(getContext(), keyList.get(i).id);
        }

        LoginHelper.logout(getContext());
        //发送注销通知
        EventBus.getInstance().post(new LogoutEvent());
        Analytics.onSimpleEvent(TerminusApplication.getInstance(), "Click_Logout");
    }
}
