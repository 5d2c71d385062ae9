/*
 * Runs when PicLoader sends MSG_LOADED: dismisses the loading dialog, builds folder items from
 * picMap and installs a fresh PicAdapter on the grid. Any other message code is ignored.
 */
package com.dorsario.lock.repairs.image;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 扫描完成：关闭载入框，把文件夹列表显示在网格里。
 */
class PicHandler extends Handler {

	private final MainPicActivity activity;

	PicHandler(MainPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != PicLoader.MSG_LOADED) {
			return;
		}
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		List<PicItem> items = activity.buildPicList(activity.picMap);
		// A null result keeps the previous picItems.
		if (items != null) {
			activity.picItems = items;
		}
		activity.picAdapter = new PicAdapter(activity);
		activity.gridView.setAdapter(activity.picAdapter);
	}
}
