/*
 * Tab title indicator that reacts to clicks by tab index, from 0 to 3. Each click logs a
 * "Click_Tab" analytics event labelled for that tab. Tab 2 first checks login state. When the user
 * is logged out, it opens the login screen through the hosting MainActivity for a result and
 * returns false instead of true.
 */
package com.dorsario.lock.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.component.tab.SimpleTitleIndicator;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.login.LoginHelper;
import com.dorsario.lock.ui.login.LoginUi;

public class MainTabIndicator extends SimpleTitleIndicator {

    public MainTabIndicator(Context context) {
        super(context);
    }

    public MainTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean handleTabClick(int index) {
        // Stays true for every case except a logged-out click on tab 2, and indices outside 0 to 3
        // log nothing.
        boolean result = true;

        if (index == 0) {
            Analytics.onEvent(TerminusApplication.getInstance(), "Click_Tab", "通行");
        } else if (index == 1) {
            Analytics.onEvent(TerminusApplication.getInstance(), "Click_Tab", "服务");
        } else if (index == 2) {
            // The messages tab requires a logged-in user
            if (!LoginHelper.isLoggedIn(getContext())) {
                ((MainActivity) getContext()).startActivityForResult(new Intent(getContext(), LoginUi.class), 100);
                // The cast on the line above requires the context to be a MainActivity, and 100 is
                // the request code sent with it.
                result = false;
                Analytics.onEvent(TerminusApplication.getInstance(), "View_Login", "消息（发布留言）");
            } else {
                Analytics.onEvent(TerminusApplication.getInstance(), "Click_Tab", "消息");
            }
        } else if (index == 3) {
            Analytics.onEvent(TerminusApplication.getInstance(), "Click_Tab", "我的");
        }
        return result;
    }


    private ColorStateList getTextColorStateList() {
        int normal = getResources().getColor(R.color.city_search_hint);
        int[] colors = new int[]{getResources().getColor(R.color.meeting_theme_color), normal};

        // ColorStateList takes the first matching state set, so the selected entry must come
        // before the empty set. The empty set matches any state and falls back to the normal
        // colour.
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};

        return new ColorStateList(states, colors);
    }
}
