/*
 * Null-safe checks for blank text, an 11-digit mobile number and a 6-digit code. Each check trims
 * its input first.
 */
package com.dorsario.lock.util;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtil {
	/**
	 * A leading 1, then a digit from 3 to 9, then nine more digits: 13812345678 matches and
	 * 12812345678 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{6}$");

	// null、空串或只有空白都算空
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	// 11位手机号
	public static boolean isMobileNumber(String str) {
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	// 6位短信验证码
	public static boolean isVerifyCode(String str) {
		return str != null && VERIFY_CODE.matcher(str.trim()).matches();
	}
}
