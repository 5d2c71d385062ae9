/*
 * Immutable event pairing a node id with the PeopleBean chosen for it; the field keeps the
 * capitalised name NodeId.
 */
package com.dorsario.lock.service.event;

import com.dorsario.lock.service.been.PeopleBean;

/**
 * 为审批节点 NodeId 选好的审批人
 */
public class StaffSelectEvent {

    public final String NodeId;
    public final PeopleBean staff;

    public StaffSelectEvent(String nodeId, PeopleBean staff) {
        this.NodeId = nodeId;
        this.staff = staff;
    }
}
