/*
 * Lets the user pick a city for a utility payment project, then moves on. start packs the project
 * and a checkType flag into the arguments. onViewCreated loads every city into a list kept in step
 * with the adapter. A tap copies the city's name, id and life code into the project; when
 * checkType is set, it asks the server which payment types the city offers before opening either
 * the account form or the not-supported page. Each path finishes this activity after starting the
 * next screen.
 */
package com.dorsario.lock.community.life;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.community.bean.CityTypesBean;
import com.dorsario.lock.community.bean.PayProjectsBean;
import com.dorsario.lock.network.service.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活缴费选城市（定位不到城市、或当前城市不支持时）：选中后查这个城市能缴哪几类，
 * 能缴本类就去添加账户，不能就到不支持页。
 */
public class CityChooseFragment extends BaseFragment {

    private PayProjectsBean bean;
    private boolean checkType;
    /**
     * Same order as the adapter's rows, so a row position picks the matching city.
     */
    private final List<PayProjectsBean> cities = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * @param checkType true：选中城市后核对该城市是否支持 bean.type；false：直接去填账户
     */
    public static void start(Context context, PayProjectsBean bean, boolean checkType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("life.pay.project", bean);
        bundle.putBoolean("life.pay.check", checkType);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.life_city_choose),
                bundle, CityChooseFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_choose, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bean = getArguments().getParcelable("life.pay.project");
        checkType = getArguments().getBoolean("life.pay.check");
        ListView listView = (ListView) view.findViewById(R.id.list_city);
        adapter = new ArrayAdapter<>(getContext(), R.layout.item_city_choose);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> onCityChosen(cities.get(position)));
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getApi().getCities(""), data -> {
            dismissProgress();
            // Both lists are cleared together so a reload cannot leave them out of step.
            cities.clear();
            adapter.clear();
            // A null city list leaves the screen empty without an error.
            if (data.allCityies != null) {
                for (PayProjectsBean city : data.allCityies) {
                    cities.add(city);
                    adapter.add(city.cityName);
                }
            }
        }, e -> {
            dismissProgress();
            defaultRetrofitErrorHandle(e);
        });
    }

    private void onCityChosen(PayProjectsBean city) {
        // Changes the project taken from the arguments; this changed object is what goes to the
        // next screen.
        bean.cityName = city.cityName;
        bean.cityId = city.cityId;
        bean.lifeCode = city.lifeCode;
        // With no type check, goes straight to the account form.
        if (!checkType) {
            LifePayInfoEditFragment.start(getContext(), bean, true, getString(R.string.pdditional_payment_account));
            getActivity().finish();
            return;
        }
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getApi().getCityTypes(city.cityId, city.cityName), types -> {
            dismissProgress();
            onCityTypes(types);
        }, e -> {
            dismissProgress();
            defaultRetrofitErrorHandle(e);
        });
    }

    private void onCityTypes(CityTypesBean types) {
        // The types come as strings, so the numeric project type is converted before the contains
        // check; for example, type 2 matches only an entry "2".
        if (types.types != null && types.types.contains(String.valueOf(bean.type))) {
            // The city id from the server replaces the one from the list before the account form
            // opens.
            bean.cityId = types.cityId;
            LifePayInfoEditFragment.start(getContext(), bean, true, getString(R.string.pdditional_payment_account));
        } else {
            LifePayNotSupportFragment.start(getContext(), bean, types);
        }
        // Finished on both branches, so going back does not return to the city list.
        getActivity().finish();
    }
}
