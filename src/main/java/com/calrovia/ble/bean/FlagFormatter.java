/*
 * Renders a voltage flag as its binary digits followed by the meaning of its two low bits.
 */
package com.calrovia.ble.bean;

/** 电压标志位的文字：位 0 有电压值，位 1 设备给出电量百分比 */
public final class FlagFormatter {
	private FlagFormatter() {
	}

	public static String toString(int flag) {
		StringBuilder text = new StringBuilder(Integer.toBinaryString(flag));
		// For example, flag 3 gives "11{voltage=true, percent=true}", and flag 2 gives
		// "10{voltage=false, percent=true}".
		text.append("{voltage=").append((flag & 1) == 1).append(", percent=").append((flag & 2) == 2).append("}");
		return text.toString();
	}
}
