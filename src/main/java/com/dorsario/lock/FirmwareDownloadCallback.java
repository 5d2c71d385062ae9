/*
 * Bridges the xUtils download callbacks to the screen's handler. Success posts DOWNLOAD_DONE with
 * the downloaded File as obj, and failure posts DOWNLOAD_FAILED with no payload, so unzipping and
 * the next steps run in FunctionListHandler.
 */
package com.dorsario.lock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 固件压缩包下载：结果交给界面的 handler（FunctionListHandler）
 */
class FirmwareDownloadCallback extends RequestCallBack<File> {
	private final TerminusDemoFunctionList activity;

	FirmwareDownloadCallback(TerminusDemoFunctionList activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		activity.handler.obtainMessage(FunctionListHandler.DOWNLOAD_DONE, responseInfo.result).sendToTarget();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.handler.sendEmptyMessage(FunctionListHandler.DOWNLOAD_FAILED);
	}
}
