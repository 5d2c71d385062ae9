/*
 * Hands out RxJava schedulers: the shared io pool, one lazily built single-thread scheduler whose
 * tasks run one after another, and a Transformer that subscribes on io and delivers on the Android
 * main thread.
 */
package com.dorsario.baselib.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 常用的 Scheduler：io() 读写和网络，background() 一条后台线程（任务依次执行），
 * applySchedulers() 在 io 线程订阅、在主线程回调
 */
public class RxSchedulers {

    /**
     * Built on the first call to background() and reused afterwards; only that synchronized method
     * touches it.
     */
    private static Scheduler sBackground;

    public static Scheduler io() {
        return Schedulers.io();
    }

    /**
     * Synchronized so two first callers cannot each build an executor; every later call returns
     * the same Scheduler.
     */
    public static synchronized Scheduler background() {
        if (sBackground == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "RxSchedulers-background");
                    // A daemon thread, so an idle executor does not keep the VM alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });
            sBackground = Schedulers.from(executor);
        }
        return sBackground;
    }

    /**
     * Meant for compose(RxSchedulers.<T>applySchedulers()); a new Transformer is made per call, so
     * no state is shared.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
