/*
 * Turns a synchronous Callable into a cold Observable: each subscription runs the Callable once,
 * on whatever thread subscribes, then emits one value and completes, or reports what it threw.
 */
package com.dorsario.baselib.task;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

/**
 * 把一段同步的工作（Callable 或 BkgTask）包成 Observable：订阅时执行一次，发出结果（可为 null）后结束，
 * 抛出的异常交给 onError。执行在哪个线程由订阅方的 subscribeOn 决定。
 */
public class RxTask {

    public static <T> Observable<T> create(final Callable<T> task) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                T result;
                try {
                    result = task.call();
                } catch (Throwable e) {
                    // Fatal errors such as VirtualMachineError are rethrown here instead of
                    // reaching onError.
                    Exceptions.throwIfFatal(e);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                    return;
                }
                // A subscriber that unsubscribed while call() ran gets nothing; otherwise the
                // result, even null, goes out as one onNext followed by onCompleted.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Same as create; each new subscription runs the task again.
     */
    public static <T> Observable<T> fromCallable(Callable<T> task) {
        return create(task);
    }
}
