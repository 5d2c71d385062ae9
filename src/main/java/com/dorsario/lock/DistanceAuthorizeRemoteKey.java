/*
 * Lets a logged-in user grant the key passed in as the "keybean" extra to another person,
 * identified by country code and phone number, for a start–end time window. onCreate fills the
 * alias from the key and sets the window to run from now until the same time tomorrow. The contact
 * picker (request code 11) returns through onActivityResult, where getContactPhone resolves the
 * picked contact to a phone number for the phone field. submitAuthorize checks the inputs and
 * login state, converts both times to epoch seconds and hands everything to AuthorizeTask.
 * onAction handles the source menu, the two date pickers and the key's remote list.
 */
package com.dorsario.lock;

import android.app.Activity;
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
import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.lock.dialog.DialogBuilder;
import com.dorsario.lock.bean.MyKeyBean;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.ui.login.LoginUi;
import com.elrario.terminus.ble.BleUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 授权远程门禁钥匙
 */
public class DistanceAuthorizeRemoteKey extends BaseActivity implements View.OnClickListener {

    private TextView startTimeView;
    private TextView endTimeView;
    private EditText phoneEdit;
    private EditText aliasEdit;

    /**
     * Read from the intent in onCreate and dereferenced right away for the alias, so the starting
     * intent must carry a "keybean" extra.
     */
    private MyKeyBean keyBean;
    TextView countryCodeView;
    /**
     * Acts as a guard in submitAuthorize: a new task starts only while this is null, and nothing
     * in this class sets it back to null.
     */
    AuthorizeTask authorizeTask;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pick_contact:
                pickContact();
                break;

            case R.id.btn_authorize:
                submitAuthorize();
                break;
        }
    }

    /**
     * Expects a contacts cursor already moved to a row. It reads HAS_PHONE_NUMBER and, if
     * positive, queries the phone table for that contact's _ID and returns one number.
     */
    private String getContactPhone(Cursor cursor) {
        int phoneColumn = cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String phoneResult = "";
        // A contact with no phone number, or whose phone query has no rows, returns "" so the
        // caller writes an empty field.
        if (phoneNum > 0) {
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            Cursor phones = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            + "=" + contactId,
                    null,
                    null);
            if (phones.moveToFirst()) {
                // Each pass overwrites phoneResult, so the last row wins. For a contact whose rows
                // are A then B, the result is B.
                while (!phones.isAfterLast()) {
                    int index = phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phones.getInt(typeindex);
                    String phoneNumber = phones.getString(index);
                    phoneResult = phoneNumber;
                    phones.moveToNext();
                }
                if (!phones.isClosed()) {
                    phones.close();
                }
                return phoneResult;
            }
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 11 matches the request code used in pickContact. A cancelled pick gives a result
            // code other than RESULT_OK and leaves the phone field unchanged.
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor cursor = getContentResolver().query(contactData, null, null,
                            null, null);

                    if (cursor.moveToFirst()) {
                        String phoneNO = getContactPhone(cursor);
                        // Removes every space and every "+86", so "+86 12 34" becomes "1234"
                        // before it is placed in the phone field.
                        phoneNO = phoneNO.replace(" ", "").replace("+86", "");
                        phoneEdit.setText(phoneNO);
                    }
                    cursor.close();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_authorize_remote);
        setTitle2(R.string.title_authorize);
        showProgressMessage(R.string.progress_fetching_bkey_tip);
        keyBean = (MyKeyBean) getIntent().getSerializableExtra("keybean");
        findViewById(R.id.btn_pick_contact).setOnClickListener(this);
        findViewById(R.id.btn_authorize).setOnClickListener(this);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        countryCodeView = (TextView) findViewById(R.id.tv_select_area);
        phoneEdit = (EditText) findViewById(R.id.et_input_phone);
        aliasEdit = (EditText) findViewById(R.id.et_alias);
        aliasEdit.setText(keyBean.getAlias());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH counts from 0, hence the +1. Each part below under 10 gets a leading "0",
        // so month 3 and minute 5 print as "03" and "05", giving the "yyyy-MM-dd HH:mm" shape that
        // DateFormatter.parseDate reads back in submitAuthorize.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        startTimeView.setText(calendar.get(Calendar.YEAR) + "-"
                + (month > 9 ? month : ("0" + month)) + "-"
                + (day > 9 ? day : ("0" + day)) + " "
                + (hour > 9 ? hour : ("0" + hour)) + ":"
                + (min > 9 ? min : ("0" + min)));
        // Adding one day to the same calendar carries over month and year ends, so an end time on
        // the last day of a month lands on the 1st of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        endTimeView.setText(calendar.get(Calendar.YEAR) + "-"
                + (month > 9 ? month : ("0" + month)) + "-"
                + (day > 9 ? day : ("0" + day)) + " "
                + (hour > 9 ? hour : ("0" + hour)) + ":"
                + (min > 9 ? min : ("0" + min)));
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 11);
    }

    /**
     * Builds a four-item choice dialog. Its click handling lives in SourceMenuClickListener, which
     * therefore depends on this item order.
     */
    private void showSourceMenu() {
        String[] menuItems = new String[]{getResources().getString(R.string.label_username),
                getResources().getString(R.string.label_phone),
                getResources().getString(R.string.label_ic_card),
                getResources().getString(R.string.label_wechat_login)};
        ChoiceDialog menuDialog = new ChoiceDialog(this);
        menuDialog.setItems(menuItems);
        menuDialog.setOnItemClickListener(new SourceMenuClickListener(this));
        menuDialog.show();
    }

    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                showSourceMenu();
                break;

            case R.id.ll_start_time:
                // The start picker also gets the end view, so the dialog can work with both
                // fields. The end picker passes null for its second view.
                showDateTimePicker(startTimeView, endTimeView,
                        getResources().getString(R.string.title_start_time));
                break;

            case R.id.ll_end_time:
                showDateTimePicker(endTimeView, null,
                        getResources().getString(R.string.title_end_time));
                break;

            case R.id.btn_title_right:
                // Opening the remote list needs both a login and a non-empty key id. Without a
                // login the user is sent to LoginUi instead.
                if (AppApplication.getInstance2().isLoggedIn()) {
                    String kId = keyBean.getId();
                    if (!TextUtils.isEmpty(kId)) {
                        MyRemoteListsActivity.start(this, kId);
                    } else {
                        showToast(R.string.errMsg_empty_key_id);
                    }
                } else {
                    startActivity(new Intent(DistanceAuthorizeRemoteKey.this, LoginUi.class));
                    showToast(R.string.msg_login_first);
                }
                break;

            default:
                break;
        }
    }

    private void showDateTimePicker(TextView startText, TextView endText, String title) {
        new DialogBuilder(this)
                .setTitle(title)
                .setStartView(startText)
                .setEndView(endText)
                .show();
    }

    /**
     * The checks run in this order: country code, phone, login, then self-authorization. Only the
     * first failure is shown, and a request is sent only when all of them pass.
     */
    private void submitAuthorize() {
        String startTime = startTimeView.getText().toString();
        String endTime = endTimeView.getText().toString();
        String c_code = countryCodeView.getText().toString();
        String tels = phoneEdit.getText().toString();
        String alia = aliasEdit.getText().toString();
        if (TextUtils.isEmpty(c_code)) {
            showToast("请输入国家代码");
        } else if (TextUtils.isEmpty(tels)) {
            showToast(R.string.errMsg_empty_tel);
        } else {
            UserInfo userInfo = AppApplication.getInstance2().getUserInfo();
            if (!AppApplication.getInstance2().isLoggedIn()) {
                startActivity(new Intent(DistanceAuthorizeRemoteKey.this, LoginUi.class));
                showToast(R.string.error_need_login);
            } else if (userInfo.getLogin_Name().equals(tels)) {
                showToast(R.string.errMsg_cannot_authorize_self);
            } else {
                // Both times are read back from the text views and sent as whole seconds. For
                // example, 90,500 ms becomes "90".
                Date d = DateFormatter.parseDate(startTime);
                String start = d.getTime() / 1000 + "";
                d = DateFormatter.parseDate(endTime);
                String end = d.getTime() / 1000 + "";
                // With no network, or a task already held in authorizeTask, the tap does nothing
                // after validation.
                if (checkNetwork() && authorizeTask == null) {
                    // Builds the command body from the key's MAC, which is sent along with the
                    // request.
                    String commandBody = BleUtils.buildMacKey(this, keyBean.getMac());
                    authorizeTask = new AuthorizeTask(this, this);
                    // The task receives these ten strings as one positional array, so their order
                    // decides which value lands in each slot the task reads.
                    authorizeTask.execute(tels, c_code, start, end, alia,
                            AppApplication.getInstance2().getLoginUserId(),
                            userInfo.getLogin_Name(),
                            keyBean.getId(), commandBody, keyBean.getType());
                }
            }
        }
    }

}
