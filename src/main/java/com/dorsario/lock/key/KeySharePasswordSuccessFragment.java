/*
 * Shows a password passed in by the caller under a hint line, inside a host activity that carries
 * a title bar. start packs the password into the fragment arguments under EXTRA_PASSWORD, and
 * onCreateView reads it back under the same key. The layout is built in code from two text views
 * in a centred vertical column, so no layout file is involved.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;

/**
 * 蓝牙钥匙分享密码的结果页：显示本机为这把锁生成的临时密码（或管理员密码），由用户转告访客
 */
public class KeySharePasswordSuccessFragment extends BaseFragment {

    /**
     * Shared by start and onCreateView, so renaming it on one side alone leaves the password
     * blank.
     */
    private static final String EXTRA_PASSWORD = "extra.password";

    public static void start(Context context, String password) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PASSWORD, password);
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.key_share_password_title), bundle, KeySharePasswordSuccessFragment.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the application.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView hint = new TextView(inflater.getContext());
        hint.setText(R.string.key_share_password_hint);
        TextView password = new TextView(inflater.getContext());
        // A fixed id on this code-built view lets findViewById locate it.
        password.setId(R.id.key_share_password_text);
        password.setTextSize(28);
        // Without arguments the field is blank. With arguments but no password, getString returns
        // null and setText shows nothing.
        password.setText(getArguments() == null ? "" : getArguments().getString(EXTRA_PASSWORD));
        layout.addView(hint);
        layout.addView(password);
        return layout;
    }
}
