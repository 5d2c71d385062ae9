/*
 * Posts a reply to the current repair record and also serves as the callback for that request. The
 * submit button is disabled when the request is sent. On success, the parsed reply is added
 * through addReplyView and the input box is cleared. On failure, the button is enabled again.
 */
package com.dorsario.lock.repairs;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.http.client.EnvelopeCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.repairs.model.MendReplyModel;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交一条报修回复，成功后把它加到回复列表顶部并清空输入框。
 */
class ReplySubmitTask extends EnvelopeCallback {

    private final RepairDetailedActivity activity;
    private final Context context;

    ReplySubmitTask(RepairDetailedActivity activity, Context context) {
        super(activity, R.string.network_error);
        this.activity = activity;
        this.context = context;
    }

    void request(String content) {
        UserInfo userInfo = AppApplication.getInstance().getUserInfo();
        // When no user info is present, an empty user name is sent instead.
        String userName = userInfo == null ? "" : userInfo.getName();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mendid", activity.record.getId());
        map.put("userId", AppApplication.getInstance().getLoginUserId());
        map.put("username", userName);
        map.put("content", content);
        RequestParams params = new RequestParams();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Null values become empty strings; any other value is cast to String, so a non-String
            // value throws ClassCastException.
            params.addBodyParameter(entry.getKey(), entry.getValue() == null ? "" : (String) entry.getValue());
        }
        params = ParamsBuilder.build(context, map, params);
        // Disabled before posting, so a second tap cannot send a duplicate reply while this one is
        // pending.
        activity.submitButton.setEnabled(false);
        new HttpClient(context).post("https://api.lockapp.example/LifeMend/CreateReply", params, this);
    }

    @Override
    protected void onResult(HttpResult result) {
        activity.addReplyView(MendReplyModel.parse(result.getData()));
        activity.replyEdit.setText("");
    }

    @Override
    protected void onFailed() {
        // Re-enabled so the user can submit again after the failure.
        activity.submitButton.setEnabled(true);
    }
}
