/*
 * Starts FaceBackActivity, the app's feedback screen; the class is not a Fragment, only a static
 * launcher that takes any Context.
 */
package com.dorsario.lock.user.fragment;

import android.content.Context;
import android.content.Intent;

import com.dorsario.lock.more.FaceBackActivity;

/**
 * 意见反馈：支付结果页的"遇到问题"入口。本应用已有反馈页面（更多 → 意见反馈，FaceBackActivity，
 * 提交内容与联系方式），这里打开它。
 */
public class FeedbackFragment {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FaceBackActivity.class));
    }
}
