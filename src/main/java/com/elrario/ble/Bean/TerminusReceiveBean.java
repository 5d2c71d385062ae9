/*
 * Carries a parsed lock reply as a code, a message and an optional key. The fields start at 0 and
 * null, so a fresh bean does not read as success (1).
 */
package com.elrario.ble.Bean;

import java.io.Serializable;

/**
 * 锁返回数据的解析结果：code 1 成功，其他为错误码
 */
public class TerminusReceiveBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String message;
	private TerminusKeyBean key;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public TerminusKeyBean getKey() {
		return key;
	}

	public void setKey(TerminusKeyBean key) {
		this.key = key;
	}

}
