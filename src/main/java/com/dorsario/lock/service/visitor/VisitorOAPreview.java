/*
 * Shows a read-only summary of a filled-in visitor registration and submits it. onCreate reads the
 * VisitorOABean and mode from the intent, folds the selected areas into a display string and an id
 * list, and builds a scrolling text plus a submit button in code. submit sends the fields to the
 * visitor API on an IO thread and handles the reply on the main thread; on success it posts
 * VisitorSavedEvent(1) and closes, otherwise it shows the server message. The request's
 * Subscription is kept so onDestroy can cancel it.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.component.base.BaseActivity;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.R;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.visitor.bean.FollowerArr;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.bean.VisitorOABean;
import com.dorsario.lock.service.visitor.event.VisitorSavedEvent;
import com.dorsario.lock.util.JsonUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 访客登记的确认页：列出登记页填好的内容，提交后发出 VisitorSavedEvent(1)，登记页据此清空表单并弹出分享面板。
 * mode 与登记页的 visitorMode 相同：0 为临时密码，1 为需上传照片（此时列出照片）
 */
public class VisitorOAPreview extends BaseActivity {

    private static final String EXTRA_VISITOR = "extra.visitor";
    private static final String EXTRA_MODE = "extra.mode";

    private VisitorOABean visitor;
    private int mode;
    private Subscription subscription;

    public static void start(Context context, VisitorOABean visitor, int mode) {
        Intent intent = new Intent(context, VisitorOAPreview.class);
        intent.putExtra(EXTRA_VISITOR, visitor);
        intent.putExtra(EXTRA_MODE, mode);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.visitor_preview_title);
        visitor = (VisitorOABean) getIntent().getSerializableExtra(EXTRA_VISITOR);
        mode = getIntent().getIntExtra(EXTRA_MODE, 0);

        StringBuilder areaNames = new StringBuilder();
        StringBuilder areaIds = new StringBuilder();
        // The visitor and its Locations must be non-null. Names are joined by "、" and ids by ",";
        // e.g. areas {3, A} and {7, B} give PassAreaIdstr "A、B" for display and passAreaIds "3,7",
        // which is what submit sends.
        for (LocationBean area : visitor.Locations) {
            areaNames.append(areaNames.length() == 0 ? "" : "、").append(area.Name);
            areaIds.append(areaIds.length() == 0 ? "" : ",").append(area.Id);
        }
        visitor.PassAreaIdstr = areaNames.toString();
        visitor.setPassAreaIds(areaIds.toString());

        StringBuilder text = new StringBuilder();
        // Only ProjecName is null-guarded; StringBuilder writes any other null field as the text
        // "null".
        text.append("项目：").append(visitor.ProjecName == null ? "" : visitor.ProjecName).append('\n')
                .append("姓名：").append(visitor.getName()).append('\n')
                .append("手机号：").append(visitor.getPhone()).append('\n')
                .append("工作单位：").append(visitor.getCompany()).append('\n')
                .append("访客类型：").append(visitor.VisitorTypeStr).append('\n')
                .append("来访目的：").append(visitor.VisitTypeStr).append('\n')
                .append("来访时间：").append(visitor.StartTime).append(" - ").append(visitor.EndTime).append('\n')
                .append("通行区域：").append(visitor.PassAreaIdstr).append('\n');
        // The photo line appears only in mode 1, the photo-upload mode.
        if (mode == 1) {
            text.append("照片：").append(visitor.getPhoto()).append('\n');
        }
        // Followers are numbered from 1 in the display; an empty list adds no lines.
        for (int i = 0; i < visitor.getFollowerArr().size(); i++) {
            FollowerArr follower = visitor.getFollowerArr().get(i);
            text.append("随行人员").append(i + 1).append("：").append(follower.getName()).append(' ').append(follower.getPhone()).append('\n');
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView summary = new TextView(this);
        summary.setId(R.id.visitor_preview_text);
        summary.setText(text.toString());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(summary);
        Button submit = new Button(this);
        submit.setId(R.id.visitor_preview_submit);
        submit.setText(R.string.visitor_preview_submit);
        submit.setOnClickListener(v -> submit());
        // Zero height with weight 1 lets the scroll view take the space left over, keeping the
        // button at the bottom however long the text is.
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(submit);
        setContentView(layout);
    }

    private void submit() {
        showProgress(getString(R.string.component_waiting));
        // An empty follower list is sent as an empty string rather than a JSON array.
        String followers = visitor.getFollowerArr().isEmpty() ? "" : JsonUtil.getInstance().toJson(visitor.getFollowerArr());
        subscription = ApiClient.getInstance().getVisitorApi().inviteVisitor(visitor.getName(), visitor.getPhoto(),
                visitor.getIDCardNo(), visitor.getIDCardImg1(), visitor.getIDCardImg2(), visitor.getVisitType(),
                visitor.getVisitorType(), visitor.ProjectId, visitor.getPassAreaIds(), visitor.getPhone(),
                visitor.getCompany(), visitor.StartTime, visitor.EndTime, followers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    dismissProgress();
                    // Posting VisitorSavedEvent(1) tells the registration page the data was
                    // submitted; type 0 would mean only the share panel closed.
                    if (response.isSuccess()) {
                        EventBus.getDefault().post(new VisitorSavedEvent(1));
                        finish();
                    } else {
                        // Falls back to a generic failure text when the server gives no message.
                        TipUtils.show(TextUtils.isEmpty(response.getMessage()) ? "提交失败" : response.getMessage(), this);
                    }
                }, error -> {
                    dismissProgress();
                    TipUtils.showError(error, this);
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps the reply from reaching dismissProgress and finish after the
        // activity is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
