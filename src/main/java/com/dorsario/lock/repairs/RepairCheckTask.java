/*
 * Builds the create-repair form from the activity's contact details, village, house, type,
 * description and joined picture field. It posts the form to the create endpoint, with
 * UploadCallback handling the reply. Each value is cast to String when added to the body, so every
 * field must hold a String or null, or the cast throws ClassCastException.
 */
package com.dorsario.lock.repairs;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交不带照片的报修：与 RepairAddActivity 的上传相同的字段，普通表单发送。
 */
class RepairCheckTask {

    private final RepairAddActivity activity;
    private final Context context;

    RepairCheckTask(RepairAddActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    void request() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", activity.contactPhone);
        map.put("name", activity.contactName);
        map.put("userId", AppApplication.getInstance().getLoginUserId());
        map.put("villageid", activity.village.getId());
        map.put("villagename", activity.village.getName());
        map.put("housename", activity.house.getName());
        map.put("mendtype", activity.mendType);
        map.put("describe", activity.describe);
        map.put("pictures", activity.picturesJoined);
        RequestParams params = new RequestParams();
        // Copies every map entry into the body, so the map given to ParamsBuilder and the sent
        // fields match.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            params.addBodyParameter(entry.getKey(), (String) entry.getValue());
        }
        params = ParamsBuilder.build(context, map, params);
        // The second argument here is true, while the record-list request passes false.
        new HttpClient(context, true).post("https://api.lockapp.example/LifeMend/CreateMend", params,
                new UploadCallback(activity));
    }
}
