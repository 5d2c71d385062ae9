/*
 * One process-wide bus. post sends any object to current subscribers, and toObservable filters
 * events by class.
 */
package com.dorsario.baselib.event;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 全局事件总线（RxJava）：post 发出事件，toObservable 按类型订阅
 */
public class EventBus {

    private static final EventBus sDefault = new EventBus();

    /**
     * Serialized so that posts from several threads reach subscribers one at a time. A
     * PublishSubject does not replay, so events posted before subscribing are missed.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static EventBus getDefault() {
        return sDefault;
    }

    public static EventBus getInstance() {
        return sDefault;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
