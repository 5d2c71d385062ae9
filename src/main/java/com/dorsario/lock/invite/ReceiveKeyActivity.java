/*
 * Shows a received key invitation and lets the user accept or reject it by record id. The screen
 * can be opened with a NoticeBean, or with plain "recordId" and "messageId" extras, in which case
 * notification 12 is cancelled. Either way, KeyInfoLoader is then asked for the record's details.
 */
package com.dorsario.lock.invite;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.NoticeBean;
import com.dorsario.lock.invite.bean.MyInvitedBean;
import com.dorsario.lock.util.PrefsUtil;

public class ReceiveKeyActivity extends BaseActivity {

	TextView messageView;
	Button acceptButton;
	Button rejectButton;

	String messageId;
	private String recordId;

	boolean isRead = false;

	MyInvitedBean invitedBean;

	/**
	 * Shared finish path for the tasks. It refreshes stored preferences and posts message 2022 to
	 * the update handler when one is registered. It then shows the given text and returns result
	 * code 11.
	 */
	final void onReceiveSuccess(int resourceId) {
		PrefsUtil.update(this);
		if (AppApplication.getInstance2().getUpdateHandler() != null)
			AppApplication.getInstance2().getUpdateHandler().sendEmptyMessage(2022);
		showToast(resourceId);
		setResult(11);
		finish();
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.accept_invitation:
			// A new task is created on each tap, so repeated taps send repeated requests.
			new AcceptKeyTask(this, this).request(recordId);
			break;
		case R.id.reject_invitation:
			new RejectKeyTask(this, this).request(recordId);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_key);
		setTitle2(R.string.title_receive_key);

		acceptButton = (Button) findViewById(R.id.accept_invitation);
		rejectButton = (Button) findViewById(R.id.reject_invitation);

		Intent intent = getIntent();
		NoticeBean noticeBean = (NoticeBean) intent.getSerializableExtra("notice");
		messageView = (TextView) findViewById(R.id.invite_message);
		// Without a notice, the ids come from plain extras and the invitation is treated as
		// unread.
		if (noticeBean == null) {
			recordId = intent.getStringExtra("recordId");
			messageId = intent.getStringExtra("messageId");
			isRead = false;
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(12); // 取消通知消息
		} else {
			recordId = noticeBean.getRecordId();
			messageId = noticeBean.getMessageId();
			isRead = noticeBean.isIsRead();
		}
		
		new KeyInfoLoader(this, this).request(recordId);
	}

}
