/*
 * Fragment host whose layout holds an AppTitleBar: after the parent has set content and added the
 * fragment, onCreate finds the bar, shows the Intent's title and routes its back button into
 * onBackPressed, so the fragment's OnBackPressedListener is asked first.
 */
package com.dorsario.component.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.R;

/**
 * 带标题栏的 Fragment 宿主页面，标题来自 Intent 的 "extra.title"
 */
public class TitleBarFragmentActivity extends CommonFragmentActivity implements OnTitleBarClickListener {

    /**
     * Set in onCreate; null before it.
     */
    protected AppTitleBar titleBar;

    /**
     * 不带标题文字（由 Fragment 自己设置）
     */
    public static Intent createIntent(Context context, Bundle bundle, Class<? extends Fragment> fragmentClass) {
        // Hides the parent's static method of the same shape, so the Intent targets this class.
        return createIntent(context, null, bundle, fragmentClass);
    }

    public static Intent createIntent(Context context, String title, Bundle bundle, Class<? extends Fragment> fragmentClass) {
        return fillIntent(new Intent(context, TitleBarFragmentActivity.class), title, bundle, fragmentClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which set the activity_fragment layout as content.
        titleBar = (AppTitleBar) findViewById(R.id.titlebar);
        titleBar.setOnTitleBarClickListener(this);
        // Null when the Intent was made without a title.
        titleBar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.activity_fragment;
    }

    public AppTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public boolean onBackClick() {
        // Returns true because onBackPressed has dealt with the click either way.
        onBackPressed();
        return true;
    }
}
