/*
 * Sends a remote key invitation for one house to a phone number, valid between a start time and an
 * end time the user can edit. onCreate prefills the start with the current minute, the end with
 * the same time a day later, and the house name from the "house" extra. pickContact and
 * onActivityResult can fill the phone field from contacts. submitInvite validates the fields,
 * checks login and self-invites, converts both times to seconds and starts InviteRequestTask once.
 * onInviteSuccess returns result code 13, which MyInvitedActivity uses to refresh its
 * distance-invite list.
 */
package com.dorsario.lock.invite;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.chat.util.DateFormatter;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.lock.dialog.DialogBuilder;
import com.dorsario.lock.bean.HouseInfoBean;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.ui.login.LoginUi;

import java.util.Calendar;
import java.util.Date;

public class DistanceInviteKeyActivity extends BaseActivity implements
		View.OnClickListener {

	HouseInfoBean houseInfo;
	InviteRequestTask inviteRequest;

	private TextView startTimeView;
	private TextView endTimeView;

	TextView countryCodeView;
	TextView regionView;

	private EditText phoneInput;
	private EditText houseNameInput;

	/**
	 * Returns the last phone number stored for the contact in the cursor's current row. It returns
	 * an empty string when the contact has none, so the caller can always call replace on the
	 * result.
	 */
	private String readPhoneNumber(Cursor cursor) {
		int hasPhone = cursor.getInt(cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
		if (hasPhone > 0) {
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
							+ contactId, null, null);

			if (phones.moveToFirst()) {
				String phoneNumber = "";
				while (!phones.isAfterLast()) {
					int phoneIndex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					phoneNumber = phones.getString(phoneIndex);
					phones.moveToNext();
				}
				if (!phones.isClosed()) {
					phones.close();
				}
				return phoneNumber;
			}
			phones.close();
		}

		return "";
	}

	/**
	 * For the start time the end view is passed as well, while for the end time null is passed as
	 * the second view.
	 */
	private void showTimePicker(TextView dateView, TextView endDateView,
			String title) {
		DialogBuilder dialogBuilder = new DialogBuilder(this);
		dialogBuilder.setTitle(title).setStartView(dateView).setEndView(endDateView).show();
	}

	private void submitInvite() {
		String fromTime = startTimeView.getText().toString();
		String toTime = endTimeView.getText().toString();

		String countryNo = countryCodeView.getText().toString();
		String inviteNo = phoneInput.getText().toString();
		String villageName = houseNameInput.getText().toString().trim();

		// Checks run in order and stop at the first failure: country code, then a phone of at
		// least 11 characters, then a non-empty house name.
		if (TextUtils.isEmpty(countryNo)) {
			showToast("请输入国家代码");
		} else if (TextUtils.isEmpty(inviteNo) || inviteNo.length() < 11) {
			showToast(R.string.invite_phone_incorrect);
			phoneInput.selectAll();
		} else if (TextUtils.isEmpty(villageName)) {
			showToast(R.string.invite_village_name_empty);
		} else {
			UserInfo user = AppApplication.getInstance2().getUserInfo();
			// Login is checked before the self-invite comparison, which reads the stored user's
			// login name.
			if (!AppApplication.getInstance2().isLoggedIn()) {
				startActivity(new Intent(this, LoginUi.class));
				showToast(R.string.err_need_to_login);
			} else if (user.getLogin_Name().equals(inviteNo)) { // 邀请自己
				showToast(R.string.invite_key_to_self);
			} else {
				// 时间戳，单位秒。
				Date fromDate = DateFormatter.parseDate(fromTime);
				// Date.getTime is in milliseconds, so dividing by 1000 gives whole seconds; for
				// example, 5,500 ms becomes "5".
				String validFrom = String.valueOf(fromDate.getTime() / 1000);

				Date toDate = DateFormatter.parseDate(toTime);
				String validEnd = String.valueOf(toDate.getTime() / 1000);
				// The task is created only once, so another tap after a passing submit sends
				// nothing.
				if (inviteRequest == null) {
					inviteRequest = new InviteRequestTask(this, this);
					inviteRequest.request(inviteNo, countryNo, validFrom, validEnd,
							villageName);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pick_contact:
			pickContact();
			break;
		case R.id.invite_key:
			submitInvite();
			break;
		}
	}

	private void showInviteMenu() {
		// Four key types in this menu order; the selection is handled by InviteMenuListener.
		String[] items = new String[] {
				getResources().getString(R.string.timely_key),
				getResources().getString(R.string.failure_immediately_key),
				getResources().getString(R.string.forever_key),
				getResources().getString(R.string.once_key) };
		ChoiceDialog choiceDialog = new ChoiceDialog(this);
		choiceDialog.setItems(items);
		choiceDialog.setOnItemClickListener(new InviteMenuListener(this));
		choiceDialog.show();
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.invite_key_type: // 设置邀请选项开关
			showInviteMenu();
			break;
		case R.id.invite_start_time_layout:
			showTimePicker(startTimeView, endTimeView, getResources()
					.getString(R.string.invite_start_time_picker));
			break;
		case R.id.invite_end_time_layout:
			showTimePicker(endTimeView, null, getResources().getString(
					R.string.invite_end_time_picker));
			break;
		}

	}

	private void pickContact() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);

		// Request code 11 is the code onActivityResult handles.
		startActivityForResult(intent, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 11:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);

				if (cursor.moveToFirst()) {
					String phoneNumber = readPhoneNumber(cursor);
					// Spaces and every "+86" are removed, so "+86 123 4567 8901" becomes
					// "12345678901", which fits the 11-character check in submitInvite.
					phoneNumber = phoneNumber.replace(" ", "").replace("+86",
							"");
					phoneInput.setText(phoneNumber);
				}
				cursor.close();
			}
			break;
		}
	}

	final void onInviteSuccess() {
		showToast(R.string.invite_key_success);
		// Result code 13 makes MyInvitedActivity refresh its distance invite fragment.
		setResult(13);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_key);
		setTitle2(R.string.title_distance_invite_key);

		houseInfo = (HouseInfoBean) getIntent().getSerializableExtra("house");

		findViewById(R.id.pick_contact).setOnClickListener(this);
		findViewById(R.id.invite_key).setOnClickListener(this);

		startTimeView = (TextView) findViewById(R.id.invite_start_time_input);
		endTimeView = (TextView) findViewById(R.id.invite_end_time_input);

		countryCodeView = (TextView) findViewById(R.id.country_code_input);
		regionView = (TextView) findViewById(R.id.region_name_input);

		phoneInput = (EditText) findViewById(R.id.invite_key_phone);
		houseNameInput = (EditText) findViewById(R.id.invite_village_name);

		// Builds the start text as yyyy-MM-dd HH:mm from the current time. Calendar.MONTH counts
		// from 0, hence the +1, and single-digit fields get a leading zero; for example, month 3,
		// day 7, hour 9 and minute 5 give "03-07 09:05" after the year.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		int month = calendar.get(Calendar.MONTH) + 1;
		String monthStr = "";
		if (month > 9) {
			monthStr = String.valueOf(month);
		} else {
			monthStr = "0" + month;
		}
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String dayStr = "";
		if (day > 9) {
			dayStr = String.valueOf(day);
		} else {
			dayStr = "0" + day;
		}
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String hourStr = "";
		if (hour > 9) {
			hourStr = String.valueOf(hour);
		} else {
			hourStr = "0" + hour;
		}
		int minute = calendar.get(Calendar.MINUTE);
		String minStr = "";
		if (minute > 9) {
			minStr = String.valueOf(minute);
		} else {
			minStr = "0" + minute;
		}

		StringBuilder dateBuilder = new StringBuilder();
		dateBuilder.append(calendar.get(Calendar.YEAR)).append("-")
				.append(monthStr).append("-").append(dayStr).append(" ")
				.append(hourStr).append(":").append(minStr);

		startTimeView.setText(String.valueOf(dateBuilder));

		// Adding one day lets Calendar roll over month and year ends, so the last day of a month
		// becomes day 01 of the next. The end text uses the same format as the start.
		calendar.add(Calendar.DATE, 1);
		int month2 = calendar.get(Calendar.MONTH) + 1;
		String monthStr2 = "";
		if (month2 > 9) {
			monthStr2 = String.valueOf(month2);
		} else {
			monthStr2 = "0" + month2;
		}
		int day2 = calendar.get(Calendar.DAY_OF_MONTH);
		String dayStr2 = "";
		if (day2 > 9) {
			dayStr2 = String.valueOf(day2);
		} else {
			dayStr2 = "0" + day2;
		}
		
		int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
		String hourStr2 = "";
		if (hour2 > 9) {
			hourStr2 = String.valueOf(hour2);
		} else {
			hourStr2 = "0" + hour2;
		}
		int minute2 = calendar.get(Calendar.MINUTE);
		String minStr2 = "";
		if (minute2 > 9) {
			minStr2 = String.valueOf(minute2);
		} else {
			minStr2 = "0" + minute2;
		}

		StringBuilder dateBuilder2 = new StringBuilder();
		dateBuilder2.append(calendar.get(Calendar.YEAR)).append("-")
				.append(monthStr2).append("-").append(dayStr2).append(" ")
				.append(hourStr2).append(":").append(minStr2);

		endTimeView.setText(String.valueOf(dateBuilder2));

		// The house name from the extra prefills the field that submitInvite sends as villageName.
		houseNameInput.setText(houseInfo.getName());
	}

}
