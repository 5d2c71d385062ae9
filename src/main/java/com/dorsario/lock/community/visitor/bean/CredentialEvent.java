/*
 * Event-bus message carrying an updated CredentialBean, which SendedCredentialFragment swaps into
 * its list.
 */
package com.dorsario.lock.community.visitor.bean;

import com.dorsario.baselib.event.BusEvent;

public class CredentialEvent implements BusEvent {
    public CredentialBean credential;

    public CredentialEvent(CredentialBean credential) {
        this.credential = credential;
    }

}
