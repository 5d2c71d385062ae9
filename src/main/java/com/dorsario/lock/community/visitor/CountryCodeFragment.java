/*
 * Lets the user pick a country or region calling code from a fixed list of four, returning the
 * choice to the calling fragment as an activity result. The list is built in code as a ListView
 * over parallel arrays of codes and names. A tap puts the matching CountryCodeBean under
 * "country.bean", sets RESULT_OK and finishes.
 */
package com.dorsario.lock.community.visitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机号的国家或地区：与修改手机号页同一份列表（中国大陆、中国台湾、中国香港、美国），
 * 点一项把 CountryCodeBean 放在结果的 "country.bean" 里返回
 */
public class CountryCodeFragment extends BaseFragment {

    /**
     * CODES and NAMES are parallel arrays: entry i of each describes the same region, so both must
     * keep the same length and order.
     */
    private static final String[] CODES = {"86", "886", "852", "1"};
    private static final int[] NAMES = {R.string.china, R.string.taiwan, R.string.hongkong, R.string.america};

    /**
     * The result comes back to the given fragment's onActivityResult with this request code.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(),
                fragment.getString(R.string.country_code_title), null, CountryCodeFragment.class), requestCode);
    }

    /**
     * Same as startForResult; callers may use either.
     */
    public static void start(Fragment fragment, int requestCode) {
        startForResult(fragment, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<CountryCodeBean> countries = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        // Each row shows the name, two spaces and the code, e.g. "86" gives "<name>  +86".
        for (int i = 0; i < CODES.length; i++) {
            CountryCodeBean bean = new CountryCodeBean(getString(NAMES[i]), CODES[i]);
            countries.add(bean);
            rows.add(bean.name + "  +" + bean.countryCode);
        }
        ListView listView = new ListView(inflater.getContext());
        // A fixed id lets Android save and restore the list's scroll state with the view
        // hierarchy.
        listView.setId(R.id.country_code_list);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The tapped position indexes countries directly because countries and rows were
            // filled in the same loop and order.
            data.putExtra("country.bean", countries.get(position));
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        });
        return listView;
    }
}
