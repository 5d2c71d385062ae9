/*
 * Handles JPush broadcasts, dispatching on the intent action. Custom messages from a logged-in
 * user are routed by their extras' SendType to notifications, main-handler messages, a forced
 * logout, a balance refresh or an invite notification. Both notification methods post under ID 12,
 * so each new one replaces the last. Opening a JPush notification cancels that ID and opens the
 * notice centre.
 */
package com.dorsario.lock.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.data.KeyManager;
import com.dorsario.lock.R;
import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.bean.RemoteKeyBean;
import com.dorsario.lock.invite.ReceiveKeyActivity;
import com.dorsario.lock.more.NoticeCenterCategoryActivity;
import com.dorsario.lock.ui.login.LoginUi;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.lock.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TerminusKeyReceive extends BroadcastReceiver {
	private static final String TAG = "key";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			
			Log.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Custom messages are dropped while no user is logged in, before the text or extras
			// are read.
			if (!AppApplication.getInstance().isLoggedIn()) {
				return;
			}

			String msgString = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Extras take precedence: with extras present the message text is handled inside
			// handleExtra; a message without extras becomes a category 0 notification titled "测试".
			if (!TextUtils.isEmpty(extras)) {//extras 中有数据
				handleExtra(extras, context, intent);
			}else if (!TextUtils.isEmpty(msgString)) {
				sendNotification(context, msgString, "测试", 0);// 返回0 跳转至通知中心
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");
			Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver] 用户点击打开了通知");
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears ID 12 before opening the notice centre with the push extras copied over.
			// NEW_TASK is needed because a receiver's context is not an activity, and CLEAR_TOP
			// drops activities above an existing instance.
			manager.cancel(12);
			// 打开自定义的Activity
			Intent i = new Intent(context, NoticeCenterCategoryActivity.class);
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Uses the typed getters for the two known int and boolean keys; every other key goes
		// through getString, which gives null for a non-string value.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 发送通知
	 * @param type 通知中心分类
	 */
	@SuppressLint("InlinedApi")
	private void sendNotification(Context context, String text,
			String title, int type) {
		// Posts under the fixed ID 12, then marks a new notice in preferences, sends 2024 to the
		// update handler if one is registered, and saves app state.
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 创建一个NotificationBuilder，并设置其属性
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
		// FLAG_ONE_SHOT is passed here and combined with FLAG_UPDATE_CURRENT inside
		// getDefaultIntent.
		nb.setContentTitle(title).setContentText(text).setContentIntent(getDefaultIntent(context, PendingIntent.FLAG_ONE_SHOT, type)).setTicker("安居新通知")
				.setWhen(System.currentTimeMillis()).setPriority(0).setOngoing(false).setDefaults(1).setSmallIcon(R.drawable.n_main_ic);
		// 构造和发送通知
		nm.notify(12, nb.build());

		PrefsUtil.markNewNotice(context);
		if (AppApplication.getInstance().getUpdateHandler() != null)
			AppApplication.getInstance().getUpdateHandler().sendEmptyMessage(
					2024);
		AppApplication.getInstance().saveState();
	}
	
	/**
	 * 默认通知的PendingIntent
	 * 
	 * @param type
	 *            通知中心分类
	 */
	private PendingIntent getDefaultIntent(Context context, int flags, int type) {
		// Extras don't count when Android matches PendingIntents, so every default intent with
		// request code 1 is the same one, and FLAG_UPDATE_CURRENT rewrites its category to the
		// latest type.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
				new Intent(context, NoticeCenterCategoryActivity.class).putExtra("category", type), flags | PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}
	
	private PendingIntent getInviteIntent(Context context, String receiverId, String messageId) {
		Intent intent = new Intent(context, ReceiveKeyActivity.class);
		// The receiverId argument travels under the "recordId" key.
		intent.putExtra("recordId",receiverId);
		intent.putExtra("messageId",messageId);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	private void addKey(String data) {
		if (data != null && data.length() > 0) {
			RemoteKeyBean bean = RemoteKeyBean.parse(data);
			if (bean != null) {
				KeyManager.getInstance().addKey(bean);
			}
		}
	}

	private void deleteKey(String data) {
		if (!StringUtil.isEmpty(data)) {
			KeyManager.getInstance().deleteKey(data, "删除钥匙");
		}
	}

	private void handleExtra(String data, Context context, Intent intent) {

		try {
			Log.i("tsl", "receive push : "+data);
			JSONObject json = new JSONObject(data);

			// SendType is required; if it is missing, the JSONException fallback below shows the
			// raw extras text instead.
			int sendType = json.getInt("SendType");

			String extra = "";
			// Extras1 is optional; a missing or null key leaves it an empty string.
			if (!json.isNull("Extras1")) {
				extra = json.getString("Extras1");
			}

			// Title and message come from the push intent itself, not from the extras JSON.
			String msgString = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
			// Types 60 to 63 each post a category 1 notification and send 2022 to the main handler
			// when it exists.
			if (sendType == 60) {
				sendNotification(context, msgString, title, 1);
				if (AppApplication.getInstance().getMainHandler() != null)
					AppApplication.getInstance().getMainHandler().sendEmptyMessage(2022);
			} else if (sendType == 61) {
				sendNotification(context, msgString, title, 1);
				if (AppApplication.getInstance().getMainHandler() != null)
					AppApplication.getInstance().getMainHandler().sendEmptyMessage(2022);
			} else if (sendType == 62) {
				// Type 62 also overwrites the saved token with an empty string before notifying.
				PrefsUtil.saveToken(context, "");
				sendNotification(context, msgString, title, 1);
				if (AppApplication.getInstance().getMainHandler() != null)
					AppApplication.getInstance().getMainHandler().sendEmptyMessage(2022);
			} else if (sendType == 63) {
				sendNotification(context, msgString, title, 1);
				if (AppApplication.getInstance().getMainHandler() != null)
					AppApplication.getInstance().getMainHandler().sendEmptyMessage(2022);
			} else if (sendType >= 40 && sendType < 50) {
				if (sendType == 40) {//物业公告
					sendNotification(context, extra, "物业公告", 1);
				} else if (sendType == 41) {//小区消息
					sendNotification(context, extra, "小区消息", 1);
				} else if (sendType == 42) {
					sendNotification(context, msgString, title, 1);
				} else if (sendType == 49) {
					sendNotification(context, msgString, title, 1);
					if (AppApplication.getInstance().getMainHandler() != null)
						AppApplication.getInstance().getMainHandler().sendEmptyMessage(2022);
				}
			} else if (sendType >= 50 && sendType < 60) {
				// In the 50s, 59 logs the user out instead of notifying, 55 uses category 2, and
				// the rest use category 1, all showing Extras1.
				if(sendType == 59){
					offLine(msgString, context);
				}else if(sendType == 55){
					sendNotification(context, extra, title, 2);
				}else{
					sendNotification(context, extra, title, 1);
				}
			} else if (sendType == 70) {
				//更新余额
				new GetUserCionAsync(this, context).executeAsy();
				// The balance request runs asynchronously, so this notification is posted before
				// the new balance arrives.
				sendNotification(context, msgString ,"余额通知", 1);
			}else if(sendType == 90 || sendType == 91){
				if (AppApplication.getInstance().getMainHandler() != null)
					AppApplication.getInstance().getMainHandler().sendEmptyMessage(2022);
				if(!json.isNull("RecordId")){
					// With RecordId present, MessageId is required too; a missing MessageId throws
					// into the fallback below after 2022 was already sent.
					sendInviteNotification(context, msgString, title, json.getString("RecordId"), json.getString("MessageId"));
				}else{
					sendNotification(context, msgString, "邀请通知", 1);
				}
			}
			else {// .默认消息
				// Any other SendType, e.g. 80, shows the message with its title as category 1.
				sendNotification(context, msgString, title, 1);
			}

		} catch (JSONException e) {
			// Malformed extras are still shown: the raw JSON text becomes a category 0
			// notification titled "测试".
			sendNotification(context, data, "测试", 0);
			e.printStackTrace();
		}
	}
	
	/**
	 * Acts only while logged in, so a repeated type 59 push does nothing after the first.
	 */
	private void offLine(String msg, Context context) {
		if(AppApplication.getInstance().isLoggedIn()){
			//如果已经登录, 开启新的登录界面， 清除登录信息
			AppApplication.getInstance().setLoggedIn(false);

			// LoginUi is started with RE_LOGIN 4001 and the current time as offLineTime.
			NewWodeActivity.needsRefresh = true;
			Intent intent = new Intent(context, LoginUi.class);
			intent.putExtra("RE_LOGIN", 4001);
			intent.putExtra("offLineTime", System.currentTimeMillis());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
			// The saved account, login info and auto-login flag are cleared after the login screen
			// is launched.
			PrefsUtil.setAccount(PrefsUtil.getPreferences(context), "");
			PrefsUtil.clearLoginInfo(PrefsUtil.getPreferences(context));
			PrefsUtil.setAutoLogin(PrefsUtil.getPreferences(context), false);
		}
	}
	
	/**
	 * Matches sendNotification's ID 12 and follow-up bookkeeping, but tapping opens
	 * ReceiveKeyActivity.
	 */
	private void sendInviteNotification(Context context, String text,
			String title, String receiverId, String messageId) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 创建一个NotificationBuilder，并设置其属性
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
		nb.setContentTitle(title).setContentText(text).setTicker("安居新通知").setWhen(System.currentTimeMillis()).setPriority(0).setOngoing(false).setDefaults(1)
				.setSmallIcon(R.drawable.n_main_ic);
		// Unlike the default intent this one has no FLAG_ONE_SHOT, so it can be used more than
		// once.
		nb.setContentIntent(getInviteIntent(context, receiverId, messageId));
		// 构造和发送通知
		nm.notify(12, nb.build());

		PrefsUtil.markNewNotice(context);
		if (AppApplication.getInstance().getUpdateHandler() != null)
			AppApplication.getInstance().getUpdateHandler().sendEmptyMessage(
					2024);
		AppApplication.getInstance().saveState();
	}
	
}
