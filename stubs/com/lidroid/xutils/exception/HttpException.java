/* Stand-in for xUtils 2's HttpException: a failed request. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

	public HttpException(int exceptionCode, String message) {
		super(message);
	}
}
