/*
 * Bus event that hands subscribers the refreshed local user whenever the saved login user's data
 * changes.
 */
package com.dorsario.lock.user;

import com.dorsario.baselib.event.BusEvent;
import com.dorsario.lock.db.dao.DBUser;

/**
 * 本地保存的登录用户（资料、头像）有变化，带着刷新后的用户
 */
public class UserChangedEvent implements BusEvent {

    public final DBUser user;

    public UserChangedEvent(DBUser user) {
        this.user = user;
    }
}
