/*
 * Collects a lock's hardware and software versions, whether an upgrade is needed, and the local
 * path and MD5 of the upgrade file. It exposes setters only and no getters.
 */
package com.elrario.ble.Bean;

import java.io.Serializable;

/**
 * 锁的固件版本与本地升级包
 */
public class TerminusFirmwareBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hardVersion;
	private String softVersion;
	private boolean needUpgrade;
	private String firmwarePath;
	private String md5;

	public void setHardVersion(String hardVersion) {
		this.hardVersion = hardVersion;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}

	public void setNeedUpgrade(boolean needUpgrade) {
		this.needUpgrade = needUpgrade;
	}

	public void setFirmwarePath(String firmwarePath) {
		this.firmwarePath = firmwarePath;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
