/*
 * Carries a single mark uuid string through its getter and setter.
 */
package com.dorsario.lock.service.visitor.bean;

public class OARes {
    //mark uuid
    private String MarkUuid;

    public String getMarkUuid() {
        return MarkUuid;
    }

    public void setMarkUuid(String markUuid) {
        MarkUuid = markUuid;
    }
}
