/*
 * Pull-to-refresh trigger: it resets the shared page index to 1 and reloads, so later load-more
 * calls continue from page 2.
 */
package com.dorsario.lock.repairs;

import com.dorsario.lock.pulllistview.FreshListView;

/**
 * 下拉刷新：重新载入第一页。
 */
class RecordRefreshListener implements FreshListView.OnStartListener {

    private final RepairsRecordActivity activity;

    RecordRefreshListener(RepairsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.pageIndex = 1;
        activity.loadPage(activity.pageIndex);
    }
}
