/*
 * Sets status bar color, layout mode and icon shade on API 21 and later, and reads the status bar
 * height. setStatusBar edits the decor view's system UI flags, then colors the bar through
 * setColor.
 */
package com.dorsario.component.statusbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与高度
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色（5.0 以上）
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setColor is a no-op below API 21; setStatusBarColor only forwards to it.
            Window window = activity.getWindow();
            // The bar color only takes effect when the window draws system bar backgrounds and the
            // translucent status flag is off.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }

    /**
     * 页面画到状态栏下面（immersive）、状态栏用深色图标（darkText，6.0 以上），状态栏颜色取自 colorRes
     */
    public static void setStatusBar(Activity activity, boolean immersive, boolean darkText, int colorRes) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        android.view.View decor = activity.getWindow().getDecorView();
        // Starts from the current flags and toggles only these bits, so other system UI flags keep
        // their state.
        int flags = decor.getSystemUiVisibility();
        if (immersive) {
            // Lays the content out under the status bar, starting at the top of the screen instead
            // of below the bar.
            flags |= android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Dark icons need API 23; below it darkText is ignored and the flag is left untouched.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags &= ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        // colorRes is a color resource id, resolved here before the bar is colored.
        setColor(activity, activity.getResources().getColor(colorRes));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimension by name; getIdentifier returns 0 when it does not exist,
        // so the height falls back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
