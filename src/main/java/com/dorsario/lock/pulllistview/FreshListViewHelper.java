/*
 * Applies the shared list text colour, read from the app's colour resources, to a refresh list
 * view.
 */
package com.dorsario.lock.pulllistview;

import android.content.Context;

import com.dorsario.lock.R;

/**
 * 统一设置刷新列表的外观
 */
public class FreshListViewHelper {

    public static void init(FreshListView listView, Context context) {
        listView.setTextColor(context.getResources().getColor(R.color.fresh_text));
    }
}
