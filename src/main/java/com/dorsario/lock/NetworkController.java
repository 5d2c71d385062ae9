/*
 * Queues door-opening records and uploads them to OpenRecord/Add when the network is up. pending
 * holds records the server has not yet confirmed, and uploading holds those with a request in
 * flight; every method and callback touches them under the controller's lock. A record leaves
 * pending only when the server reports success, so failed uploads wait for the next refresh.
 */
package com.dorsario.lock;

import android.content.Context;

import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.MyKeyBean;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开门记录的上传：开过门的钥匙交给这里（addOpenRecord(key)），有网时立即上传，没网时留着，
 * 网络恢复时（NetworkBroadcast）refresh()把留下的再传一次。
 */
public class NetworkController {

	private static NetworkController instance;
	private final List<MyKeyBean> pending = new ArrayList<MyKeyBean>();
	private final List<MyKeyBean> uploading = new ArrayList<MyKeyBean>();

	public static synchronized NetworkController getInstance() {
		if (instance == null) {
			instance = new NetworkController();
		}
		return instance;
	}

	// 记下一次开门并尝试上传
	public synchronized void addOpenRecord(MyKeyBean key) {
		pending.add(key);
		refresh();
	}

	// 有网时上传所有未传的开门记录，成功的从队列里去掉
	public synchronized void refresh() {
		Context context = AppApplication.getInstance().getApplicationContext();
		if (pending.isEmpty() || !HttpClient.isNetworkAvailable(context)) {
			return;
		}
		// One entry of uploading per record in flight, so a key opened again while its first
		// record uploads still sends the new record.
		List<MyKeyBean> inFlight = new ArrayList<MyKeyBean>(uploading);
		for (final MyKeyBean key : new ArrayList<MyKeyBean>(pending)) {
			if (inFlight.remove(key)) {
				continue;
			}
			uploading.add(key);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userid", AppApplication.getInstance().getLoginUserId());
			map.put("keyid", key.getId());
			map.put("mac", key.getMac());
			map.put("result", key.getResult());
			map.put("opentime", key.getOpenStartTime());
			RequestParams params = new RequestParams();
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
			}
			// ParamsBuilder receives both the map and the filled params, and its result replaces
			// them.
			params = ParamsBuilder.build(context, map, params);
			new HttpClient(context, false).post("OpenRecord/Add", params, new HttpCallback() {
				@Override
				public void onSuccess(String body) {
					try {
						if (HttpResult.parse(body).isIsSuccess()) {
							// Callbacks run outside refresh's lock, so they take it again before
							// touching the lists.
							synchronized (NetworkController.this) {
								pending.remove(key);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Whatever the answer, or if parsing fails, the record stops counting as
						// in flight; if it is still pending it is sent on the next refresh.
						synchronized (NetworkController.this) {
							uploading.remove(key);
						}
					}
				}

				@Override
				public void onFailure(String error) {
					synchronized (NetworkController.this) {
						uploading.remove(key);
					}
				}
			});
		}
	}
}
