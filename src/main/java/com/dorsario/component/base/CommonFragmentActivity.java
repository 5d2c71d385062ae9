/*
 * Hosts one fragment named in the launching Intent: fillIntent copies the caller's Bundle into the
 * extras and adds the title and the fragment class name, and onCreate instantiates that class with
 * a copy of all extras as its arguments. On recreation the fragment restored by the
 * FragmentManager is reused. Resume and the back key are passed on when the fragment implements
 * TabScrollListener or OnBackPressedListener.
 */
package com.dorsario.component.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorsario.component.tab.TabScrollListener;
import com.dorsario.lock.R;

/**
 * 承载一个 Fragment 的页面：Intent 里带着 Fragment 的类名，参数放在 Intent 的 extras 里，
 * 同时作为 Fragment 的 arguments
 */
public class CommonFragmentActivity extends BaseFragmentActivity {

    public static final String EXTRA_TITLE = "extra.title";
    public static final String EXTRA_FRAGMENT = "extra.fragment";

    /**
     * The hosted fragment, either restored or newly added in onCreate.
     */
    private Fragment fragment;

    public static Intent createIntent(Context context, Bundle bundle, Class<? extends Fragment> fragmentClass) {
        // No title: EXTRA_TITLE is stored as null.
        return createIntent(context, null, bundle, fragmentClass);
    }

    public static Intent createIntent(Context context, String title, Bundle bundle, Class<? extends Fragment> fragmentClass) {
        return fillIntent(new Intent(context, CommonFragmentActivity.class), title, bundle, fragmentClass);
    }

    /**
     * Also used by subclasses with their own target class; the bundle goes in first, so any
     * "extra.title" or "extra.fragment" keys in it are overwritten.
     */
    static Intent fillIntent(Intent intent, String title, Bundle bundle, Class<? extends Fragment> fragmentClass) {
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the FragmentManager has already restored the fragment during
        // super.onCreate; reusing it avoids adding a second copy.
        fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
            // A copy, so the fragment's arguments do not share the Intent's Bundle; it also
            // carries EXTRA_TITLE and EXTRA_FRAGMENT.
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            fragment = Fragment.instantiate(this, name, args);
            // R.id.fragment_container must exist in the layout given by getMainViewResId.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    /**
     * 标签页的 Fragment（TabScrollListener）在这里独占一页：页面显示时当作滚入并在顶部
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including a return from another page, each time with true.
        if (fragment instanceof TabScrollListener) {
            ((TabScrollListener) fragment).onScrollIn(true);
        }
    }

    @Override
    protected int getMainViewResId() {
        // Set as content by BaseFragmentActivity.onCreate, before the fragment lookup in onCreate.
        return R.layout.activity_common_fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment sees the back key first; super runs only when it declines or is not a
        // listener.
        if (fragment instanceof OnBackPressedListener && ((OnBackPressedListener) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
