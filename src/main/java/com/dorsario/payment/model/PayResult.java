/*
 * Splits the raw string on semicolons and keeps the text inside the braces for the three known
 * keys. A key that is absent or malformed leaves its field null.
 */
package com.dorsario.payment.model;

/**
 * 支付宝支付结果，原始串形如 resultStatus={9000};memo={...};result={...}。
 * resultStatus 9000 为支付成功，8000 为结果确认中，其余为未支付。
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null || rawResult.length() == 0) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// Each test uses the full "key=" prefix, so "result=" does not match "resultStatus=".
			if (resultParam.startsWith("resultStatus=")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("result=")) {
				result = getValue(resultParam, "result");
			}
			if (resultParam.startsWith("memo=")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Example: "memo={}" gives an empty string, while "memo=abc" has no braces and gives null.
		if (!content.startsWith(prefix) || !content.endsWith("}")) {
			return null;
		}
		return content.substring(prefix.length(), content.length() - 1);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
