package com.dorsario.lock.service.helper;

import com.dorsario.component.base.BaseFragment;

import rx.functions.Action1;

/**
 * Raw Action1 so it can be passed where any error action is expected; it assumes the value is a
 * Throwable.
 */
final class ErrorHandler implements Action1 {
    private final BaseFragment fragment;

    private ErrorHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    static Action1 create(BaseFragment fragment) {
        return new ErrorHandler(fragment);
    }

    @Override
    public void call(Object o) {
        // The cast throws ClassCastException if a value that is not a Throwable is passed.
        fragment.defaultRetrofitErrorHandle((Throwable) o);
    }
}
