/*
 * The first page of DistanceAuthorizeActivity takes a phone number, typed or picked from contacts,
 * and opens the SMS app with a share text followed by a command built from the activity's device
 * address. The contact pick runs through the activity: this page registers itself as
 * contactCallback before it starts the picker with request code 11, and onContactPicked later
 * fills the number field. tip and buildCommand are package-private and non-final, so a subclass
 * can change the hint and the command.
 */
package com.dorsario.lock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ble.core.HexEncoder;

/**
 * 临时授权页：给对方手机发一次性开门授权（本机钥匙生成的授权指令，用短信发出）。
 */
public class AuthorizeTabPage extends Fragment implements View.OnClickListener, ContactPickListener {

	EditText phoneEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_authorize_page, container, false);
		phoneEdit = (EditText) view.findViewById(R.id.et_phone);
		((TextView) view.findViewById(R.id.tv_tip)).setText(tip());
		view.findViewById(R.id.btn_contact).setOnClickListener(this);
		view.findViewById(R.id.btn_send).setOnClickListener(this);
		return view;
	}

	int tip() {
		return R.string.authorize_one_time_tip;
	}

	/** 本页发出的授权指令，本地没有这把锁的钥匙时为null */
	String buildCommand(DistanceAuthorizeActivity activity) {
		return HexEncoder.buildOneTimeAuthorization(activity, activity.device.getAddress());
	}

	@Override
	public void onClick(View v) {
		DistanceAuthorizeActivity activity = (DistanceAuthorizeActivity) getActivity();
		switch (v.getId()) {
		case R.id.btn_contact:
			activity.contactCallback = this;
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI), 11);
			break;
		case R.id.btn_send:
			String phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(activity, R.string.errMsg_empty_tel, Toast.LENGTH_SHORT).show();
				break;
			}
			// A null device and a null command both end in the no-local-key toast, so the SMS app
			// never opens without a command.
			String command = activity.device == null ? null : buildCommand(activity);
			if (command == null) {
				Toast.makeText(activity, R.string.no_local_key, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
			sms.putExtra("sms_body", getString(R.string.msg_key_share) + command);
			startActivity(sms);
			break;
		default:
			break;
		}
	}

	@Override
	public void onContactPicked(String phone) {
		// Strips spaces and the "+86" prefix, so "+86 123 456" becomes "123456".
		phoneEdit.setText(phone.replace(" ", "").replace("+86", ""));
	}
}
