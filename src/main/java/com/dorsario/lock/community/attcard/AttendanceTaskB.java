/*
 * Empty BusEvent type with no fields, so only its class distinguishes it.
 */
package com.dorsario.lock.community.attcard;

import com.dorsario.baselib.event.BusEvent;

public class AttendanceTaskB implements BusEvent {
}
