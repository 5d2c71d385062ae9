/*
 * Shows one remote key passed in the Intent under "keybean" and lets the user regroup, rename,
 * share or delete it. onCreate fills the views from that bean and hides the entries the key does
 * not allow, and onAction routes taps by view id to a dialog or to the sharing screen. The dialog
 * listeners are given this activity, and setAlias saves a new alias to KeyManager and mirrors it
 * into the view and the bean.
 */
package com.dorsario.lock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorsario.chat.util.DateFormatter;
import com.dorsario.lock.data.KeyManager;
import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.lock.dialog.ConfirmDialog;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.lock.bean.KeyGroupBean;
import com.dorsario.lock.bean.MyKeyBean;

import java.util.List;

public class KeyControlRemote extends BaseActivity {

	MyKeyBean keybean;
	TextView groupNameView;
	private TextView aliasView;
	private TextView userView;
	private TextView timeView;

	/**
	 * Null or empty input changes nothing. If updateAlias reports zero rows, the view, the bean
	 * and the handler message are still updated; only the success toast depends on rowCount > 0.
	 */
	void setAlias(String alias) {
		if (!TextUtils.isEmpty(alias)) {
			KeyManager keyManager = KeyManager.getInstance();
			int rowCount = keyManager.updateAlias(keybean.getId(), alias);
			if (rowCount > 0) {
				showToast(R.string.key_setting_alias_success);
			}
			aliasView.setText(alias);
			keybean.setAlias(alias);
			AppApplication.getInstance2().getMainHandler().sendEmptyMessage(2022);
		}
	}

	private void showGroupChoice() {
		// Group names come from KeyListActivity's static list, so position i in the dialog matches
		// groups.get(i). An empty list gives a dialog with no items.
		List<KeyGroupBean> groups = KeyListActivity.keyGroups;
		String[] names = new String[groups.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = groups.get(i).getName();
		}
		ChoiceDialog dialog = new ChoiceDialog(this);
		dialog.setItems(names);
		dialog.setOnItemClickListener(new GroupSelectListener(this, groups));
		dialog.show();
	}

	private void showAliasInput() {
		ConfirmDialog2 dialog = new ConfirmDialog2(this, false);
		dialog.setCancelable(true);
		dialog.setTitle(getString(R.string.key_setting_alias_title)).setMessage(getString(R.string.permission_please_input)).setDetailText(keybean.getAlias());
		dialog.setOnConfirmListener(new AliasInputListener(this));
		dialog.show();
	}

	private void showDeleteConfirm() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(R.string.permission_delete_confirm);
		dialog.setOnConfirmListener(new DeleteKeyListener(this));
		dialog.show();
	}

	public void onAction(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.myremotekey_changegroup:
			showGroupChoice();
			break;
		case R.id.key_alias_set:
			showAliasInput();
			break;
		case R.id.key_shareble:
			intent = new Intent(this, DistanceAuthorizeRemoteKey.class);
			intent.putExtra("keybean", keybean);
			startActivity(intent);
			break;
		case R.id.key_delete:
			showDeleteConfirm();
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_key_control);
		setTitle2(R.string.success_your_remote);

		keybean = (MyKeyBean) getIntent().getSerializableExtra("keybean");

		groupNameView = (TextView) findViewById(R.id.key_group_name);
		int groupId = keybean.getGroupId();
		String name = KeyManager.getInstance().getGroup(groupId).getName();
		groupNameView.setText(name);

		aliasView = (TextView) findViewById(R.id.key_alias);
		aliasView.setText(keybean.getAlias());

		userView = (TextView) findViewById(R.id.key_created_user);
		timeView = (TextView) findViewById(R.id.key_share_time);
		if (TextUtils.isEmpty(keybean.getUserFromMobile())) {
			userView.setText(R.string.others);
		} else {
			userView.setText(keybean.getUserFromMobile());
		}

		try {
			// Times are stored as strings of seconds and multiplied to milliseconds, so "60" gives
			// 60000. If either string fails to parse, the catch shows the infinity text instead of
			// a range.
			String createdTime = DateFormatter.format(Long.parseLong(keybean.getStartTime()) * 1000);
			String expiredTime = DateFormatter.format(Long.parseLong(keybean.getEndTime()) * 1000);
			timeView.setText(createdTime + "/" + expiredTime);
		} catch (Exception e) {
			e.printStackTrace();
			timeView.setText(R.string.infinity);
		}

		if (!keybean.getIsShareable()) {
			findViewById(R.id.key_shareble).setVisibility(View.GONE);
		}

		// Delete is hidden only when the user is logged in and the key type is non-zero. While
		// logged out, it stays visible for every type.
		if (AppApplication.getInstance2().isLoggedIn()) {
			if (keybean.getType() != 0) {
				findViewById(R.id.key_delete).setVisibility(View.GONE);
			}

		}

	}
}
