/*
 * Security settings menu with two rows, gesture password and number password; a click on either
 * opens the matching screen and logs a Click_Set analytics event naming which one was chosen.
 */
package com.dorsario.lock.setting.securitysetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.setting.securitysetting.gesture.fragment.GrestureFragment;
import com.dorsario.lock.setting.securitysetting.number.fragment.NumberFragment;

/**
 * 安全设置
 */

public class SecuritySetFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout gestureItem;
    private RelativeLayout numberItem;

    /**
     * Starts TitleBarFragmentActivity hosting this fragment under the security settings title,
     * using the caller's context.
     */
    public static void open(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.my_setting_security), null, SecuritySetFragment.class);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container does not supply the root's layout
        // parameters.
        return inflater.inflate(R.layout.fragment_security_set, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {
        //手势密码
        gestureItem = (RelativeLayout) view.findViewById(R.id.rl_gesture_password);
        //数字密码
        numberItem = (RelativeLayout) view.findViewById(R.id.rl_number_password);

        // Both rows share this fragment as their click listener, and onClick tells them apart by
        // view id.
        gestureItem.setOnClickListener(this);
        numberItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_gesture_password: //手势密码
                // Each case opens its screen first and then logs its event through the application
                // instance rather than the fragment's context.
                GrestureFragment.open(getContext());
                Analytics.onEvent(TerminusApplication.getInstance(),"Click_Set","安全设置（手势密码）");
                break;
            case R.id.rl_number_password: //数字密码
                NumberFragment.open(getContext());
                Analytics.onEvent(TerminusApplication.getInstance(),"Click_Set","安全设置（数字密码）");
                break;
        }
    }
}
