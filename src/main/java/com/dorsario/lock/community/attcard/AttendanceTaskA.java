package com.dorsario.lock.community.attcard;

import com.dorsario.baselib.event.Event;

/**
 * Carries no data; its type alone marks the event when posted.
 */
public class AttendanceTaskA implements Event {
}
