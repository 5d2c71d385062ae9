package com.dorsario.component.bean;

/**
 * 接口返回 IsSuccess=false 时的错误：status 为 ErrorCode，message 为服务器给的提示
 */
public class TaskException extends RuntimeException {

    public final int status;

    public TaskException(int status, String message) {
        super(message);
        this.status = status;
    }
}
