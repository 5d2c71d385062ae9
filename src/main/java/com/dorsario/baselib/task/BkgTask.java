package com.dorsario.baselib.task;

import java.util.concurrent.Callable;

/**
 * 后台任务：call() 在后台线程执行，返回值交给订阅者（通过 RxTask.create 包成 Observable）
 */
public abstract class BkgTask<T> implements Callable<T> {

    @Override
    public abstract T call();
}
