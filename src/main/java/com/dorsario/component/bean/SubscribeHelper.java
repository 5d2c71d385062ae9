/*
 * Collects event and task subscriptions in one CompositeSubscription so they can be cancelled
 * together. Events come from EventBus.getDefault().toObservable and tasks are subscribed on the io
 * scheduler; callbacks run on the main thread unless another scheduler is given.
 */
package com.dorsario.component.bean;

import com.dorsario.baselib.event.EventBus;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 不在 BaseFragment 里的地方（服务、适配器、工具类）用的订阅帮手：订阅 EventBus 事件、
 * 在后台执行任务并在主线程回调；unsubscribe() 一次取消全部
 */
public class SubscribeHelper {

    /**
     * Each subscribe and executeBkgTask call adds its Subscription here.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * 订阅 EventBus 上的事件，在主线程回调
     */
    public <T> Subscription subscribe(Class<T> eventType, Action1<T> action) {
        return subscribe(eventType, action, AndroidSchedulers.mainThread());
    }

    /**
     * 订阅 EventBus 上的事件，在 scheduler 上回调
     */
    public <T> Subscription subscribe(Class<T> eventType, Action1<T> action, Scheduler scheduler) {
        Subscription subscription = EventBus.getDefault().toObservable(eventType)
                .observeOn(scheduler)
                .subscribe(action);
        // Also returned, so a caller can cancel this one before unsubscribe clears the rest.
        subscriptions.add(subscription);
        return subscription;
    }

    /**
     * 在后台线程执行，结果回到主线程
     */
    public <T> Subscription executeBkgTask(Observable<T> task, Action1<T> onSuccess, Action1<Throwable> onError) {
        // onError must not be null, since RxJava's subscribe(Action1, Action1) rejects it.
        Subscription subscription = task.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
        subscriptions.add(subscription);
        return subscription;
    }

    public <T> Subscription executeUITask(Observable<T> task, Action1<T> onSuccess, Action1<Throwable> onError) {
        // Same io-then-main-thread scheduling as executeBkgTask.
        return executeBkgTask(task, onSuccess, onError);
    }

    public void unsubscribe() {
        // clear rather than unsubscribe: it cancels everything but leaves the composite open, so
        // subscriptions added afterwards still work.
        subscriptions.clear();
    }
}
