/*
 * Serves a list of BaseFragment pages to a ViewPager with optional tab titles; setData replaces
 * both and notifies, and with POSITION_NONE plus hash-based ids every page is rebuilt for the new
 * fragments.
 */
package com.dorsario.lock.adapter.commonadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorsario.component.base.BaseFragment;

import java.util.List;

/**
 * @desc 继承FragmentPagerAdapter，调用notifyDataSetChanged刷新数据
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    List<BaseFragment> fragments;
    private FragmentManager fragmentManager;
    private String titles[];

    public BaseFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        fragmentManager = fm;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setData(List<BaseFragment> fragments, String[] titles){

        this.titles = titles;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {


        // A non-null titles array needs at least as many entries as there are fragments, or
        // positions past its end throw.
        return titles == null ? "" : titles[position];
    }

    // 返回POSITION_NONE，刷新时重建所有页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags stored fragments by this id, so a new fragment instance at the
        // same position gets a new tag instead of the old fragment being reused.
        return fragments.get(position).hashCode();
    }
}
