/*
 * Hosts a single fragment in the activity_fragment layout under a title bar whose text comes from
 * the launching intent's "extra.title" extra. Back taps on the bar go through onBackPressed. Key
 * presses are offered to the hosted fragment before the activity's default handling.
 */
package com.dorsario.lock.service;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.base.OnTitleBarClickListener;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.R;

public class MeetingFragmentActivity extends CommonFragmentActivity implements OnTitleBarClickListener {
    protected AppTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = (AppTitleBar) findViewById(R.id.titlebar);
        // The layout may lack a title bar, so the listener and title are set only when one is
        // found.
        if (titleBar != null) {
            titleBar.setOnTitleBarClickListener(this);
            titleBar.setTitle(getIntent().getStringExtra("extra.title"));
        }
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.activity_fragment;
    }

    @Override
    public boolean onBackClick() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getFragment() instanceof BaseFragment) {
            boolean result = ((BaseFragment) getFragment()).onKeyDown(keyCode, event);
            // Only a true result stops here; false falls through to the activity's own key
            // handling.
            if (result) {
                return result;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
