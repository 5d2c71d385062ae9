/*
 * Event-bus message that hands one PhoneOrderBean, set in the constructor, to subscribers.
 */
package com.dorsario.lock.community.pay;

import com.dorsario.baselib.event.BusEvent;
import com.dorsario.lock.community.pay.bean.PhoneOrderBean;

public class OrderChangedEvent implements BusEvent {

    public PhoneOrderBean order;

    public OrderChangedEvent(PhoneOrderBean order) {
        this.order = order;
    }
}
