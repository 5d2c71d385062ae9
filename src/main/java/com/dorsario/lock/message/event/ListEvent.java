/*
 * Carries a list of untyped items, which is null until a sender assigns it.
 */
package com.dorsario.lock.message.event;

import com.dorsario.baselib.event.BusEvent;

import java.util.List;

public class ListEvent implements BusEvent {

    public List<Object> items;
}
