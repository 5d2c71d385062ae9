/*
 * Same titled fragment host as TitleBarFragmentActivity; only the Intent's target class differs.
 */
package com.dorsario.component.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 带标题栏的 Fragment 宿主，清单里以 singleTask 启动（同一页面只留一个）
 */
public class SingleTaskTitleActivity extends TitleBarFragmentActivity {

    public static Intent createIntent(Context context, String title, Bundle bundle, Class<? extends Fragment> fragmentClass) {
        // fillIntent adds the same title and fragment extras as the parent, with this class as
        // target.
        return fillIntent(new Intent(context, SingleTaskTitleActivity.class), title, bundle, fragmentClass);
    }
}
