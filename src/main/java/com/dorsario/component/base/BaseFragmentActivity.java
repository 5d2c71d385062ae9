package com.dorsario.component.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorsario.component.dialog.DialogHelper;

import rx.subscriptions.CompositeSubscription;

/**
 * FragmentActivity 基类：getMainViewResId 给出内容布局，等待框，页面关闭时取消订阅
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected DialogHelper dialogHelper;
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = new DialogHelper(this);
        int layoutId = getMainViewResId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /**
     * 内容布局，0 表示子类自己设置
     */
    protected int getMainViewResId() {
        return 0;
    }

    public void showProgress(String message) {
        dialogHelper.showProgress(message);
    }

    public void dismissProgress() {
        dialogHelper.dismissProgress();
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        dialogHelper.finish();
        super.onDestroy();
    }
}
