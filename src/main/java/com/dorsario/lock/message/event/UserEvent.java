/*
 * BaseEvent's code and data plus a userId string set at construction.
 */
package com.dorsario.lock.message.event;

public class UserEvent extends BaseEvent {

    public String userId;
    public UserEvent(String userId,int code, Object data) {
        super(code,data);
        this.userId=userId;
    }
}
