/*
 * Lists the device's contact phone numbers and returns the one the user taps to the page that
 * opened it. Three launchers start it for a result: startForResult and openPhoneBook pass no
 * arguments, while start adds a row index. The list is built in code, filled from a background
 * query, and the click handler finishes the activity with the chosen contact.
 */
package com.dorsario.lock.message.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.util.CursorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：列出手机里有号码的联系人，点一个返回给调用页（结果里的 "extra.contact"）
 */
public class PhoneBookFragment extends BaseFragment {

    /**
     * Result key of the chosen ContactBean; callers read it from the returned Intent.
     */
    public static final String EXTRA_CONTACT = "extra.contact";

    /**
     * Shared between the adapter and the background-load callback, which replaces its contents.
     */
    private final List<ContactBean> contacts = new ArrayList<>();
    private BaseAdapter adapter;

    /**
     * From a Fragment, so the result comes back to that fragment's onActivityResult; no face item
     * is set.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(),
            fragment.getString(R.string.phone_book_title), null, PhoneBookFragment.class), requestCode);
    }

    /**
     * 从 Activity 打开（留言页选收件人）
     */
    public static void openPhoneBook(Activity activity, int requestCode) {
        activity.startActivityForResult(TitleBarFragmentActivity.createIntent(activity,
            activity.getString(R.string.phone_book_title), null, PhoneBookFragment.class), requestCode);
    }

    /**
     * 访客登记：faceItem 为联系人要填进的行（-1 为访客本人，否则是随行人员的下标），原样放在结果的 "extra.faceitem" 里
     */
    public static void start(Fragment fragment, int requestCode, int faceItem) {
        // The index goes in as a fragment argument and comes back unchanged in the result, so the
        // caller knows which row to fill.
        Bundle bundle = new Bundle();
        bundle.putInt("extra.faceitem", faceItem);
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(),
            fragment.getString(R.string.phone_book_title), bundle, PhoneBookFragment.class), requestCode);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // A fixed id lets the framework save and restore the list's state, such as its scroll
        // position.
        listView.setId(R.id.phone_book_list);
        adapter = new BaseAdapter() {
            @Override public int getCount() {
                return contacts.size();
            }

            @Override public ContactBean getItem(int position) {
                return contacts.get(position);
            }

            @Override public long getItemId(int position) {
                // The row position is the id; rows have no stable key of their own.
                return position;
            }

            @Override public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and only new ones are inflated from the platform's
                // two-line layout.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                ContactBean contact = getItem(position);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(contact.name);
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(contact.phone);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        // The tap index maps straight into contacts, since the adapter shows that list in order.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra(EXTRA_CONTACT, contacts.get(position));
            // Only launches that supplied arguments echo a face item; -1, the visitor's own row,
            // is used when the key is missing.
            if (getArguments() != null) {
                data.putExtra("extra.faceitem", getArguments().getInt("extra.faceitem", -1));
            }
            // The result must be set before finish so it is delivered with the closing activity.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        });
        return listView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 读通讯录放在后台线程
        this.<List<ContactBean>>executeUITask(this::readContacts, list -> {
            contacts.clear();
            contacts.addAll(list);
            adapter.notifyDataSetChanged();
        }, null);
    }

    /**
     * Queries the phone-number data table, so a contact with two numbers yields two rows; the
     * results are ordered by display name.
     */
    private List<ContactBean> readContacts() {
        List<ContactBean> list = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
            null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor gives an empty list instead of an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the name and column 1 the number, following the projection order
                // above.
                list.add(new ContactBean(cursor.getString(0), cursor.getString(1)));
            }
            CursorUtils.release(cursor);
        }
        return list;
    }
}
