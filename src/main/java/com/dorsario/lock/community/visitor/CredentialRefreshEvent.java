/*
 * Event-bus message whose only payload is the public refresh flag, set once by the constructor.
 */
package com.dorsario.lock.community.visitor;

import com.dorsario.baselib.event.BusEvent;

public class CredentialRefreshEvent implements BusEvent {
    public boolean refresh;

    public CredentialRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
