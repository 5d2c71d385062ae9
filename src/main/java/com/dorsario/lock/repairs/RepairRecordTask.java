/*
 * Requests one page of the logged-in user's repair records and also serves as the callback for
 * that request. request sends the user id, page size and page index. onResult parses the payload
 * and hands it to the activity only when it holds a data list. When nothing is shown, whether
 * because the list is missing or the request failed, the list view is told the refresh has
 * finished.
 */
package com.dorsario.lock.repairs;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.EnvelopeCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.repairs.model.RepairRecordResult;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求当前用户的一页报修记录，结果交给 RepairsRecordActivity 显示。
 */
class RepairRecordTask extends EnvelopeCallback {

    private final RepairsRecordActivity activity;
    private final Context context;

    RepairRecordTask(RepairsRecordActivity activity, Context context) {
        super(activity, R.string.network_error);
        this.activity = activity;
        this.context = context;
    }

    /**
     * Both page values are passed as the strings sent to the server; the caller converts page
     * numbers.
     */
    void request(String pageSize, String pageIndex) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", AppApplication.getInstance().getLoginUserId());
        map.put("pagesize", pageSize);
        map.put("pageindex", pageIndex);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", AppApplication.getInstance().getLoginUserId());
        params.addBodyParameter("pagesize", pageSize);
        params.addBodyParameter("pageindex", pageIndex);
        params = ParamsBuilder.build(context, map, params);
        // Passing this routes the reply to onResult or onFailed below.
        new HttpClient(context, false).post("https://api.lockapp.example/LifeMend/FindList", params, this);
    }

    @Override
    protected void onResult(HttpResult result) {
        RepairRecordResult records = RepairRecordResult.parse(result.getData());
        // A null parse result and a null data list are treated alike: the refresh ends without
        // touching the current rows.
        if (records != null && records.getDataList() != null) {
            activity.showResult(records);
        } else {
            activity.listView.setRefreshSuccess();
        }
    }

    @Override
    protected void onFailed() {
        activity.listView.setRefreshSuccess();
    }
}
