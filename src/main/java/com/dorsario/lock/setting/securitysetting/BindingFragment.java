/*
 * Screen with a single WeChat binding row, opened in TitleBarFragmentActivity through open, whose
 * checked-change events are routed to this fragment's onCheckedChanged.
 */
package com.dorsario.lock.setting.securitysetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.R;

/**
 * 绑定微信号
 */

public class BindingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CommonListItemView wechatItem;//微信号

    /**
     * Starts TitleBarFragmentActivity hosting this fragment under the security binding title.
     */
    public static void open(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.security_binding), null, BindingFragment.class);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_binding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {
        // The row is found in the inflated layout and this fragment registers as its
        // checked-change listener; initViews needs the inflated view, which onViewCreated
        // supplies.
        wechatItem = (CommonListItemView) view.findViewById(R.id.rl_security_binding_wechat);
        wechatItem.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }
}
