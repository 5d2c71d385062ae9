/*
 * Fragment base that runs server requests and other work through one SubscribeHelper: replies are
 * unwrapped, worked on the io scheduler, delivered on the main thread and all cancelled in
 * onDestroy. Errors default to defaultRetrofitErrorHandle, which closes the progress dialog and
 * shows a tip. The progress DialogHelper is made on first use against the host activity and
 * finished in onDestroy.
 */
package com.dorsario.component.base;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.dialog.DialogHelper;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.R;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Fragment 基类：接口请求（在后台线程执行，结果回到主线程，页面销毁时取消）、事件订阅、等待框和标题栏
 */
public class BaseFragment extends Fragment {

    /**
     * 打开应用的链接里带的参数（由启动页写入，各页面读取）
     */
    public static Map<String, String> sURL = new HashMap<>();

    /**
     * 页面是否沿用宿主的状态栏颜色；自己设置状态栏颜色的页面置为 false
     */
    protected boolean needStatusBar = true;

    /**
     * 页面是否要宿主的标题栏；自带标题栏的页面置为 false
     */
    protected boolean showTitleBar = true;

    /**
     * Holds every request and event subscription made through this fragment until onDestroy clears
     * them.
     */
    private final SubscribeHelper subscriptions = new SubscribeHelper();
    /**
     * Stays null until showProgress first runs, which is why dismissProgress and onDestroy check
     * it.
     */
    private DialogHelper dialogHelper;

    /**
     * 发送接口请求：IsSuccess 为 true 时把 Data 交给 onSuccess，否则以 TaskException 交给 onError
     */
    public <T> Subscription sendRequest(Observable<ResponseWrapper<T>> request, Action1<T> onSuccess) {
        // Two-argument form: failures go to defaultRetrofitErrorHandle.
        return sendRequest(request, onSuccess, this::defaultRetrofitErrorHandle);
    }

    public <T> Subscription sendRequest(Observable<ResponseWrapper<T>> request, Action1<T> onSuccess, Action1<Throwable> onError) {
        return executeBkgTask(unwrap(request), onSuccess, onError);
    }

    /** Data of a successful reply; a failed one (IsSuccess false) becomes a TaskException */
    public static <T> Observable<T> unwrap(Observable<ResponseWrapper<T>> request) {
        // flatMap turns each reply into its Data, which may be null, or into an error; a reply
        // with IsSuccess false and ErrorCode "x1" yields a TaskException with status -1 and the
        // server's Message.
        return request.flatMap(wrapper -> wrapper.isSuccess()
                ? Observable.just(wrapper.getData())
                : Observable.<T>error(new TaskException(wrapper.getStatus(), wrapper.getMessage())));
    }

    /**
     * 在后台线程执行，结果回到主线程；onError 为 null 时按默认方式提示
     */
    public <T> Subscription executeBkgTask(Observable<T> task, Action1<T> onSuccess, Action1<Throwable> onError) {
        // A null onError is replaced by the default handler here, so every request and task
        // started through this class has an error handler.
        return subscriptions.executeBkgTask(task, onSuccess, onError != null ? onError : this::defaultRetrofitErrorHandle);
    }

    public <T> Subscription executeUITask(Observable<T> task, Action1<T> onSuccess, Action1<Throwable> onError) {
        // Despite its name this schedules like executeBkgTask: work on io, callbacks on the main
        // thread.
        return executeBkgTask(task, onSuccess, onError);
    }

    /**
     * 在后台线程执行一段同步工作（如读数据库），结果回到主线程；onError 为 null 时按默认方式提示
     */
    public <T> Subscription executeUITask(java.util.concurrent.Callable<T> task, Action1<T> onSuccess, Action1<Throwable> onError) {
        // RxTask.create runs the Callable only at subscription, so it executes on the io thread
        // chosen by executeBkgTask.
        return executeBkgTask(com.dorsario.baselib.task.RxTask.create(task), onSuccess,
                onError != null ? onError : this::defaultRetrofitErrorHandle);
    }

    /**
     * 订阅 EventBus 上的事件，在主线程回调
     */
    public <T> Subscription subscribeEvent(Class<T> eventType, Action1<T> action) {
        // Callbacks arrive on the main thread and stop when onDestroy clears the subscriptions.
        return subscriptions.subscribe(eventType, action);
    }

    /**
     * 接口错误的默认处理：关闭等待框并提示
     */
    public void defaultRetrofitErrorHandle(Throwable error) {
        dismissProgress();
        // Once the fragment is detached getActivity is null; then only the dialog is closed.
        if (getActivity() != null) {
            TipUtils.showError(error, getActivity());
        }
    }

    public void showWaitingProgress() {
        showProgress(getString(R.string.component_waiting));
    }

    public void showWaitingProgress(String message) {
        showProgress(message);
    }

    public void showProgress(String message) {
        if (dialogHelper == null) {
            // Built against the host activity on first use, so this must run while the fragment is
            // attached.
            dialogHelper = new DialogHelper(getActivity());
        }
        dialogHelper.showProgress(message);
    }

    public void dismissProgress() {
        if (dialogHelper != null) {
            dialogHelper.dismissProgress();
        }
    }

    /**
     * 宿主页面的标题栏（id titlebar），没有时为 null
     */
    public AppTitleBar getTitleBar() {
        // findViewById returns null when the host has no titlebar view, and the cast passes null
        // through.
        return getActivity() == null ? null : (AppTitleBar) getActivity().findViewById(R.id.titlebar);
    }

    /**
     * 宿主页面转来的按键，返回 true 表示已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The default declines every key, so the host keeps its own handling.
        return false;
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy so no pending reply or event calls back into a
        // destroyed fragment.
        subscriptions.unsubscribe();
        if (dialogHelper != null) {
            dialogHelper.finish();
        }
        super.onDestroy();
    }
}
