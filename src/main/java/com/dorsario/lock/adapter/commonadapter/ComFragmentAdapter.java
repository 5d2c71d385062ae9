/*
 * Base pager adapter whose subclasses supply pages through getItem, while the page count and tab
 * titles come from the titles array. instantiateItem looks for a fragment already stored under a
 * position-based tag before asking getItem for a new one, then hands off to the
 * FragmentPagerAdapter implementation for the returned page.
 */
package com.dorsario.lock.adapter.commonadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

public abstract class ComFragmentAdapter extends FragmentPagerAdapter {
    private int mCount;
    private FragmentManager fragmentManager;
    private String[] titles;
    public ComFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.fragmentManager = fm;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // With titles null the count comes from mCount instead.
        return titles == null ? mCount : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? "" : titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the default POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild pages
        // already created.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {

        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            fragmentManager.beginTransaction().attach(fragment);
        } else {

            fragment = getItem(position);

            fragmentManager.beginTransaction().add(container.getId(), fragment
                                            , makeFragmentName(container.getId(), position));
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public abstract Fragment getItem(int arg0);


    private static String makeFragmentName(int viewId, long index) {
        // The tag joins the view id and position, e.g. pager id 7 and page 2 give
        // android:switcher:7:2.
        return "android:switcher:" + viewId + ":" + index;
    }
}
