/*
 * Hosts the visitor approval screen as a tab strip over a swipeable pager. Once the view exists,
 * it finds the tab strip and the pager and builds a fragment adapter titled from tabTitles. In the
 * shown code, each page is a VisitorApprovalWaitingFragment. The tab strip is then linked to the
 * pager so that tapping a tab and swiping stay in step.
 */
package com.dorsario.lock.service.visitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.lock.R;
import com.dorsario.lock.adapter.commonadapter.ComFragmentAdapter;

/**
 * 访客审批
 */
public class VisitorApprovalFragment extends BaseFragment {
    ComFragmentAdapter pagerAdapter;
    TabLayout tabLayout;

    AppViewPager viewPager;
    /**
     * Tab labels passed to the adapter, with position 0 first; getItem below only has cases for
     * positions 0 and 1.
     */
    String tabTitles[] = {"待审批","已审批"};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_approval, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tabLayout_meeting_approval);
        viewPager = view.findViewById(R.id.vp_meeting_approval);
        // Must run after both views are found, because setupViewPager reads tabLayout and
        // viewPager directly.
        setupViewPager();
    }

    private void setupViewPager() {
        pagerAdapter = new ComFragmentAdapter(getChildFragmentManager(), tabTitles) {
            @Override
            public Fragment getItem(int position) {
                // Fallback used for any position other than 0 or 1.
                BaseFragment fragment = new BaseFragment();
                switch (position){
                    case 0:
                        fragment = new VisitorApprovalWaitingFragment();
                        break;
                    case 1:
                        fragment = new VisitorApprovalWaitingFragment();
                        break;
                }
                return fragment;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so neither is torn down
        // and rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // The tab strip builds its tabs from the pager's adapter, so the adapter has to be set
        // first.
        tabLayout.setupWithViewPager(viewPager);

    }
}
