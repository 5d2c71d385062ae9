/*
 * Asks the user to confirm, then uploads lock records to the sync endpoint as a JSON array. sync
 * shows the dialog with the record count, and only its positive button calls upload. upload builds
 * the array, sends it with the current user id, and on a success envelope clears the local record
 * store and notifies the listener. Any other outcome shows a toast and calls onLoadFailed.
 */
package com.dorsario.lock.gzf.sync;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.GZFInfo;
import com.dorsario.lock.bean.GZFUserInfo;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.data.GzfInfoLoader;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 询问后把本地的门锁操作记录同步到服务器（PublicHousing/SyncList）；成功后清掉本地记录。
 */
public class GzfShareDialog {
	private final Context context;
	/**
	 * Optional; each use checks for null, so the callbacks are skipped when none is set.
	 */
	private GzfLoadListener listener;

	public GzfShareDialog(Context context) {
		this.context = context;
	}

	public GzfShareDialog setListener(GzfLoadListener listener) {
		this.listener = listener;
		return this;
	}

	public void sync(final List<GZFInfo> records) {
		new AlertDialog.Builder(context).setTitle(R.string.share_sync)
				.setMessage(context.getString(R.string.sync_confirm, records.size()))
				.setPositiveButton(R.string.share_sync, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						upload(records);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void upload(List<GZFInfo> records) {
		JsonArray array = new JsonArray();
		for (GZFInfo info : records) {
			JsonObject item = new JsonObject();
			item.addProperty("MacAddress", info.getMacAddress());
			item.addProperty("VillageId", info.getVillageId());
			item.addProperty("HouseId", info.getHouseId());
			item.addProperty("IsEnable", info.isIsEnable());
			item.addProperty("Password", info.getPassword());
			array.add(item);
		}
		GZFUserInfo user = AppApplication.getInstance().getGzfUserInfo();
		// With no signed-in user, an empty id is sent.
		String userId = user == null ? "" : user.getId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);
		map.put("list", array.toString());
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userId);
		params.addBodyParameter("list", array.toString());
		// The same two fields go both into this map and into params; ParamsBuilder.build receives
		// both, and the params it returns are what gets posted.
		params = ParamsBuilder.build(context, map, params);
		new HttpClient(context, true).post("PublicHousing/SyncList", params, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					HttpResult httpResult = HttpResult.parse(result);
					if (httpResult.isIsSuccess()) {
						// Local records are cleared only after the server confirms success.
						new GzfInfoLoader(context).clear();
						if (listener != null) {
							listener.onDataLoaded();
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached when the envelope reports failure or parsing throws, so both share the
				// transport-failure path, here with a null reason.
				onFailure(null);
			}

			@Override
			public void onFailure(String error) {
				android.widget.Toast.makeText(context, R.string.sync_failed,
						android.widget.Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.onLoadFailed();
				}
			}
		});
	}
}
