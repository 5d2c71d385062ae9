/*
 * Runs on the positive button of the cancel confirmation. It posts the record id and the logged-in
 * user id to the cancel endpoint. On a successful response it shows a toast and closes the detail
 * screen. The same two fields go both into a map and into the request body, and
 * ParamsBuilder.build receives both.
 */
package com.dorsario.lock.repairs;

import android.view.View;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.dialog.OnListener2;
import com.dorsario.lock.http.client.EnvelopeCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认取消报修申请：请求取消，成功后返回报修记录列表（列表在请求码 13 返回时刷新）。
 */
class CancelRequestListener implements OnListener2 {

    private final RepairDetailedActivity activity;

    CancelRequestListener(RepairDetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveListener(View view) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", activity.record.getId());
        map.put("userId", AppApplication.getInstance().getLoginUserId());
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", activity.record.getId());
        params.addBodyParameter("userId", AppApplication.getInstance().getLoginUserId());
        // The params returned by ParamsBuilder replace the local ones, so whatever it adds from
        // the map is sent with the request.
        params = ParamsBuilder.build(activity, map, params);
        new HttpClient(activity).post("https://api.lockapp.example/LifeMend/Cancel", params, new EnvelopeCallback(activity, R.string.network_error) {
            @Override
            protected void onResult(HttpResult result) {
                activity.showToast(R.string.repair_cancel_success);
                // Finishing hands control back to the screen that started this one.
                activity.finish();
            }
        });
    }
}
