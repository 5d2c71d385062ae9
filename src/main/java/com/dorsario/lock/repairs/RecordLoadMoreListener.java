/*
 * Load-more trigger for the record list: it advances the activity's page index and requests that
 * page.
 */
package com.dorsario.lock.repairs;

import com.dorsario.lock.pulllistview.FreshListView;

/**
 * 加载更多：载入下一页。
 */
class RecordLoadMoreListener implements FreshListView.OnStartListener {

    private final RepairsRecordActivity activity;

    RecordLoadMoreListener(RepairsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Incremented before loading, so the first load-more after a refresh asks for page 2.
        activity.pageIndex++;
        activity.loadPage(activity.pageIndex);
    }
}
