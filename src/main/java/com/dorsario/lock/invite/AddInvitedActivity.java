/*
 * Collects invitee phone numbers and names from rows inflated into a container, validates them,
 * and sends them in one request. Rows are added by addInviteRows. They are filled by hand or from
 * the contacts picker through pickContact and onActivityResult. validateInputs reads the rows back
 * and rebuilds the shared phoneNumbers and contactNames strings, which submitInvites passes to
 * InviteTask. On success finishSuccessfully returns result code 12, which MyInvitedActivity uses
 * to refresh its normal-invite list.
 */
package com.dorsario.lock.invite;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HouseInfoBean;
import com.dorsario.lock.bean.VillageInfoBean;

public class AddInvitedActivity extends BaseActivity {

	private LinearLayout inviteContainer;
	Button submitButton;

	/**
	 * Semicolon-joined invitee lists kept in step with each other, so the nth phone matches the
	 * nth name. validateInputs rebuilds them from scratch on each submit.
	 */
	private String phoneNumbers = "";
	private String contactNames = "";
	View rootView = null;

	VillageInfoBean villageInfo;
	HouseInfoBean houseInfo;

	InviteTask inviteTask;

	/**
	 * Appends one pair and adds a ';' separator only after the first entry. For example,
	 * ("111","A") then ("222","B") gives "111;222" and "A;B".
	 */
	private void addInvitee(String phoneNumber, String contactName) {
		if (phoneNumbers.length() > 0) {
			phoneNumbers += ";" + phoneNumber;
			contactNames += ";" + contactName;
		} else {
			phoneNumbers += phoneNumber;
			contactNames += contactName;
		}
	}
	
	/**
	 * Returns {phone, name} for the cursor's current contact row. The loop overwrites both entries
	 * on each phone row, so a contact with several numbers yields its last one. With no phone,
	 * both entries stay null, which onActivityResult treats as nothing picked.
	 */
	private String[] readContact(Cursor cursor) {
		int hasPhone = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
		String[] contact = new String[2];
		if (hasPhone > 0) {
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
							+ contactId, null, null);

			if (phones.moveToFirst()) {
				while (!phones.isAfterLast()) {
					int phoneIndex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int phoneTypeIndex = phones
							.getInt(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					String nameString = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String phoneNumber = phones.getString(phoneIndex);
					contact[0] = phoneNumber;
					contact[1] = nameString;
					phones.moveToNext();
				}
			}
			if (!phones.isClosed()) {
				phones.close();
			}
		}
		return contact;
	}

	private void fillRow(String phoneNumber, String contactName) {
		EditText phoneText = (EditText) rootView.findViewById(R.id.invitee_phone);
		EditText nameText = (EditText) rootView.findViewById(R.id.invitee_name);
		phoneText.setText(phoneNumber);
		nameText.setText(contactName);
	}
	
	/**
	 * Inflates at most four rows per call, so a request for 6 adds 4. Each row's remove icon is
	 * wired to a RemoveRowListener for that row.
	 */
	final void addInviteRows(int count) {
		if (count > 4) {
			count = 4;
		}
		
		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_invite_item, null);
			((ImageView) view.findViewById(R.id.remove_invite)).setOnClickListener(
					new RemoveRowListener(this, view));
			inviteContainer.addView(view);
		}
	}
	
	/**
	 * Walks every row in order and skips rows with an empty phone. The first row with a phone
	 * under 11 characters or an empty name stops validation with a toast, leaving the lists only
	 * partly built.
	 */
	private boolean validateInputs() {
		phoneNumbers = "";
		contactNames = "";
		
		int count = inviteContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = inviteContainer.getChildAt(i);
			EditText phoneText = (EditText) view.findViewById(R.id.invitee_phone);
			EditText nameText = (EditText) view.findViewById(R.id.invitee_name);
			String phoneNumber = phoneText.getText().toString().trim();
			String contactName = nameText.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				continue;
			}
			
			if (phoneNumber.length() < 11) {
				showToast(R.string.hint_invite_phone_incorrect);
				return false;
			}
			
			if (TextUtils.isEmpty(contactName)) {
				nameText.selectAll();
				showToast(R.string.hint_invite_name_empty);
				return false;
			}
			
			addInvitee(phoneNumber, contactName);
		}
		
		return true;
	}

	private void submitInvites() {
		if (validateInputs()) {
			// Validation passes when every row is blank, so an empty list is caught here instead
			// of being sent.
			if (phoneNumbers.length() <= 0) {
				showToast(R.string.hint_invite_historical_items);
				return;
			}
			
			// Only the first passing submit creates and starts the task. Later taps do nothing
			// while inviteTask is set.
			if (inviteTask == null) {
				inviteTask = new InviteTask(this, this);
				inviteTask.request(phoneNumbers, contactNames);
			}
		}
	}
	
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.submit_invitation:
			submitInvites();
			break;
		}
	}
	
	final void pickContact(int request) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
	
		startActivityForResult(intent, request);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);

			String phoneNumber = null;
			String contactName = null;

			if (cursor.moveToFirst()) {
				String[] contact = readContact(cursor);
				phoneNumber = contact[0];
				contactName = contact[1];
			}
			cursor.close();
			// A null phone means the picked contact had no number or the cursor had no row.
			if (phoneNumber == null) {
				return;
			}
			// Spaces are removed before the number is shown, so "123 4567 8901" becomes the
			// 11-character "12345678901".
			phoneNumber = phoneNumber.replace(" ", "");
			switch (requestCode) {
			// Only request code 11 fills a row; other codes are ignored.
			case 11:
				fillRow(phoneNumber, contactName == null ? "" : contactName.trim());
				break;
			}
		}
	}
	
	final void finishSuccessfully() {
		showToast(R.string.invite_success);
		// Result code 12 is the value MyInvitedActivity checks to refresh its normal invite
		// fragment.
		setResult(12);
		finish();
	}
	
	/**
	 * Blanks the text of every row but keeps the rows themselves in the container.
	 */
	final void clearRows() {
		int count = inviteContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = inviteContainer.getChildAt(i);
			EditText phoneText = (EditText) view.findViewById(R.id.invitee_phone);
			EditText nameText = (EditText) view.findViewById(R.id.invitee_name);
			phoneText.setText("");
			nameText.setText("");
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_invited);
		setTitle2(R.string.title_add_invited);
		
		houseInfo = (HouseInfoBean) getIntent().getSerializableExtra("house");
		villageInfo = (VillageInfoBean) getIntent().getSerializableExtra("village");
		
		inviteContainer = (LinearLayout) findViewById(R.id.invite_container);
		submitButton = (Button) findViewById(R.id.submit_invitation);
		
		// Row setup is left to InviteInitTask, which is started once the container and button are
		// found.
		InviteInitTask inviteInitTask = new InviteInitTask(this, this);
		inviteInitTask.request();
	}

}
