/*
 * Lets the user pick which Bluetooth key a shake opens. onViewCreated loads the Bluetooth keys
 * from LockDatabase into a single-choice list and pre-checks the one ShakeHelper.findShakeKey
 * would use now; tapping a row stores that key's mac through AppPreferences.setLastKey and closes
 * the host activity with RESULT_OK for the startForResult caller.
 */
package com.dorsario.lock.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.shake.helper.ShakeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置摇一摇操作：选择摇一摇时打开哪把钥匙的门，选好后带 RESULT_OK 返回
 */
public class ShakeActionSettingFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Kept in the same order as the list rows, so a clicked position indexes straight into it.
     */
    private List<KeyBean> keys;

    public static void startForResult(Fragment fragment, int requestCode, String title) {
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(), title, null, ShakeActionSettingFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shake_action, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.lv_shake_keys);
        // The empty view shows in place of the list when there are no Bluetooth keys.
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        keys = LockDatabase.getInstance().listBluetoothKeys();
        KeyBean chosen = ShakeHelper.findShakeKey(getContext());
        List<String> names = new ArrayList<>();
        // Stays -1 when no key's mac matches the chosen one, and then no row is checked.
        int checked = -1;
        for (KeyBean key : keys) {
            if (chosen != null && chosen.mac.equals(key.mac)) {
                // names.size() before adding equals this key's row position.
                checked = names.size();
            }
            names.add(key.name);
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen mac is saved before finishing so the caller sees the new choice when it gets
        // RESULT_OK.
        AppPreferences.setLastKey(getContext(), keys.get(position).mac);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
