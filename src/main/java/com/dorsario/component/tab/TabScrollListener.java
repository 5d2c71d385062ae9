/*
 * Contract a host calls as a tab page scrolls in, settles or scrolls out.
 */
package com.dorsario.component.tab;

/**
 * 标签页滚入、停下、滚出时由宿主通知
 */
public interface TabScrollListener {

    /**
     * @param atTop 是否已滚到顶部
     */
    void onScrollIn(boolean atTop);

    void onScrollIdle();

    void onScrollOut();
}
