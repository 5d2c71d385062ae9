/*
 * Switches on msg.what, unlike the lock-answer handlers that use arg1, and closes the progress
 * dialog for every message. For a finished download it unzips the file into the app's firmware
 * directory. Only when the unzip reports success is the zip deleted and KeyUpgradeActivity
 * launched with the device and the firmware files found there. Otherwise the zip stays and a
 * failure toast shows.
 */
package com.dorsario.lock;

import android.os.Handler;
import android.os.Message;

import com.elrario.ble.Api.TerminusBLEApiManager;
import com.elrario.ble.blueutil.FileUtils;
import com.elrario.terminus.ble.BleUtils;

import java.io.File;

/**
 * 固件下载的结果（FirmwareDownloadCallback 发来）：1 下载完成，解压到固件目录后打开升级界面；2 下载失败。
 */
class FunctionListHandler extends Handler {
	static final int DOWNLOAD_DONE = 1;
	static final int DOWNLOAD_FAILED = 2;

	private final TerminusDemoFunctionList activity;

	FunctionListHandler(TerminusDemoFunctionList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissDialog();
		switch (msg.what) {
		case DOWNLOAD_DONE:
			File zip = (File) msg.obj;
			File dir = BleUtils.getFirmwareDir(activity);
			if (TerminusBLEApiManager.unZipFiles(zip, dir)) {
				zip.delete();
				activity.showToast(R.string.firmware_downloaded);
				// 解压出的固件交给升级界面写入这把锁
				KeyUpgradeActivity.launch(activity, TerminusDemoFunctionList.device,
						FileUtils.getLocalFirmwareFiles(dir));
			} else {
				activity.showToast(R.string.firmware_download_failed);
			}
			break;
		case DOWNLOAD_FAILED:
			activity.showToast(R.string.firmware_download_failed);
			break;
		}
	}
}
