/*
 * A checked application exception that carries a message together with the underlying cause.
 */
package com.dorsario.lock.exception;

/**
 * 解析服务器数据等出错时抛出的应用异常
 */
public class LockException extends Exception {

	public LockException(String message, Throwable cause) {
		super(message, cause);
	}

	// 包装底层异常
	public static LockException wrap(Exception e) {
		return new LockException(e.getMessage(), e);
	}
}
