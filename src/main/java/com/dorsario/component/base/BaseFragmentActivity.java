/*
 * Activity base that sets its content from getMainViewResId, owns a DialogHelper and a
 * SubscribeHelper, and tears both down in onDestroy after one optional destroy callback. Requests
 * go through BaseFragment.unwrap, run on io and report on the main thread until the page is
 * destroyed.
 */
package com.dorsario.component.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorsario.component.dialog.DialogHelper;

import java.util.HashMap;
import java.util.Map;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.R;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * FragmentActivity 基类：getMainViewResId 给出内容布局，等待框，页面关闭时取消订阅
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 打开应用的链接里带的参数（由启动页写入，各页面读取）
     */
    public static Map<String, String> sURL = new HashMap<>();

    /**
     * Created in onCreate before the content view, so a subclass may show progress from its own
     * onCreate after calling super.
     */
    protected DialogHelper dialogHelper;
    private Runnable onActivityDestroyListener;
    /**
     * Collects request and event subscriptions; cleared in onDestroy.
     */
    private final SubscribeHelper subscriptions = new SubscribeHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = new DialogHelper(this);
        // Called from this onCreate, so an override runs before the subclass's own onCreate code
        // and must not rely on fields set there.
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

    /**
     * 发送接口请求（同 BaseFragment）：IsSuccess 为 true 时把 Data 交给 onSuccess，否则以 TaskException 交给 onError
     */
    public <T> Subscription sendRequest(Observable<ResponseWrapper<T>> request, Action1<T> onSuccess) {
        // Failures go to defaultRetrofitErrorHandle.
        return sendRequest(request, onSuccess, this::defaultRetrofitErrorHandle);
    }

    public <T> Subscription sendRequest(Observable<ResponseWrapper<T>> request, Action1<T> onSuccess, Action1<Throwable> onError) {
        // Shares the unwrapping rule with BaseFragment, so a reply with IsSuccess false reaches
        // onError as a TaskException.
        return executeBkgTask(BaseFragment.unwrap(request), onSuccess, onError);
    }

    /**
     * 在后台线程执行，结果回到主线程；页面销毁时取消
     */
    public <T> Subscription executeBkgTask(Observable<T> task, Action1<T> onSuccess, Action1<Throwable> onError) {
        // onError is passed on unchanged, and RxJava's subscribe(Action1, Action1) rejects a null
        // one, so callers must supply a handler.
        return subscriptions.executeBkgTask(task, onSuccess, onError);
    }

    public <T> Subscription executeUITask(Observable<T> task, Action1<T> onSuccess, Action1<Throwable> onError) {
        // Same scheduling as executeBkgTask: work on io, callbacks on the main thread.
        return executeBkgTask(task, onSuccess, onError);
    }

    /**
     * 订阅 EventBus 上的事件，在主线程回调
     */
    public <T> Subscription subscribeEvent(Class<T> eventType, Action1<T> action) {
        return subscriptions.subscribe(eventType, action);
    }

    /**
     * 接口错误的默认处理：关闭等待框并提示
     */
    public void defaultRetrofitErrorHandle(Throwable error) {
        dismissProgress();
        // The activity itself is the context here, so no attachment check is needed.
        TipUtils.showError(error, this);
    }

    public void showWaitingProgress() {
        showProgress(getString(R.string.component_waiting));
    }

    /**
     * 页面销毁时执行一次（例如关掉挂在本页上的对话框）
     */
    public void setOnActivityDestroyListener(Runnable listener) {
        // Only the last listener set is kept.
        onActivityDestroyListener = listener;
    }

    @Override
    protected void onDestroy() {
        // Runs once and is cleared, before subscriptions are cancelled and the dialog helper is
        // finished.
        if (onActivityDestroyListener != null) {
            onActivityDestroyListener.run();
            onActivityDestroyListener = null;
        }
        subscriptions.unsubscribe();
        dialogHelper.finish();
        super.onDestroy();
    }
}
