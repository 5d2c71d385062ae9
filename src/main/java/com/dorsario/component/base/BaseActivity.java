/*
 * Activity base that owns a DialogHelper for the progress dialog and runs one optional callback on
 * destroy; unlike BaseFragmentActivity it holds no subscriptions.
 */
package com.dorsario.component.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorsario.component.dialog.DialogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity 基类（不托管 Fragment 的页面）：等待框，页面销毁时的回调
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 打开应用的链接里带的参数（由启动页写入，各页面读取）
     */
    public static Map<String, String> sURL = new HashMap<>();

    /**
     * Created in onCreate, so showProgress and dismissProgress must not be called before it.
     */
    protected DialogHelper dialogHelper;
    private Runnable onDestroyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = new DialogHelper(this);
    }

    public void showProgress(String message) {
        dialogHelper.showProgress(message);
    }

    public void dismissProgress() {
        dialogHelper.dismissProgress();
    }

    /**
     * 页面销毁时执行一次（例如关掉挂在本页上的对话框）
     */
    public void setOnDestroyListener(Runnable listener) {
        // Only one listener is kept; a second call replaces the first.
        onDestroyListener = listener;
    }

    @Override
    protected void onDestroy() {
        // The listener runs before the dialog helper is finished and is then dropped, so it fires
        // at most once.
        if (onDestroyListener != null) {
            onDestroyListener.run();
            onDestroyListener = null;
        }
        dialogHelper.finish();
        super.onDestroy();
    }
}
