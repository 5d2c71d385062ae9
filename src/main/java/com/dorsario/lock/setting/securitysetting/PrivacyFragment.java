/*
 * Privacy screen with one sharing-details row whose checked-change events go to this fragment;
 * open shows it inside TitleBarFragmentActivity.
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
 * 隐私保护（共享详情）
 */

public class PrivacyFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CommonListItemView detailsItem;//共享详情

    /**
     * Builds the host activity intent with the privacy title and starts it from the given context.
     */
    public static void open(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.security_privacy), null, PrivacyFragment.class);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the container does not supply its root's
        // layout parameters.
        return inflater.inflate(R.layout.fragment_privacy, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {
        detailsItem = (CommonListItemView) view.findViewById(R.id.rl_security_privacy_details);
        // This fragment is registered as the row's checked-change listener, so toggles reach
        // onCheckedChanged.
        detailsItem.setOnCheckedChangeListener(this);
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
