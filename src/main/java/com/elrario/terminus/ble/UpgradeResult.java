/*
 * Holds a prepared upgrade; getImage builds a new array on every call, with the code segment
 * placed before the data segment.
 */
package com.elrario.terminus.ble;

/**
 * 准备好的升级数据：锁的MAC、数据段与代码段（代码段可以没有）和整个升级包的MD5
 */
public class UpgradeResult {
	private final String mac;
	private final byte[] data;
	private final byte[] code;
	private final String md5;

	UpgradeResult(String mac, byte[] data, byte[] code, String md5) {
		this.mac = mac;
		this.data = data;
		this.code = code;
		this.md5 = md5;
	}

	/**
	 * 升级包的MD5（空表示没有可用的升级数据）
	 */
	public String getMd5() {
		return md5;
	}

	public String getMac() {
		return mac;
	}

	/** 依次发送的升级包：代码段在前，数据段在后 */
	public byte[] getImage() {
		// A missing code segment counts as empty; for example, 100 code bytes and 200 data bytes
		// make a 300-byte image whose data starts at index 100.
		byte[] c = code == null ? new byte[0] : code;
		byte[] image = new byte[c.length + data.length];
		System.arraycopy(c, 0, image, 0, c.length);
		System.arraycopy(data, 0, image, c.length, data.length);
		return image;
	}
}
