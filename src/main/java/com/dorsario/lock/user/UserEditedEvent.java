package com.dorsario.lock.user;

import com.dorsario.baselib.event.BusEvent;

/**
 * 用户资料已在服务器上修改成功
 */
public class UserEditedEvent implements BusEvent {
}
