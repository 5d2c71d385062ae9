/*
 * Adapts a fragment's defaultRetrofitErrorHandle to an RxJava Action1 so it can serve as an error
 * callback. call casts the emitted object to Throwable, so any other type throws
 * ClassCastException.
 */
package com.dorsario.lock.lanyuan.station.fragments;

import com.dorsario.component.base.BaseFragment;

import rx.functions.Action1;

final class ErrorHandlerAction implements Action1 {

    private final BaseFragment fragment;

    private ErrorHandlerAction(BaseFragment fragment) {
        this.fragment = fragment;
    }

    static Action1 create(BaseFragment fragment) {
        return new ErrorHandlerAction(fragment);
    }

    @Override
    public void call(Object o) {
        fragment.defaultRetrofitErrorHandle((Throwable) o);
    }
}
