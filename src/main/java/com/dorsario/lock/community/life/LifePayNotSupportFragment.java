/*
 * Tells the user that their city does not offer a payment kind and lists the kinds it does offer.
 * The project bean and the city's supported types arrive as Parcelables. Their type codes are
 * turned into names by way of PayAcountBean.getTypeName. The choose-city button marks the bean as
 * coming from here, opens the city picker and closes this page.
 */
package com.dorsario.lock.community.life;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.community.bean.CityTypesBean;
import com.dorsario.lock.community.bean.PayAcountBean;
import com.dorsario.lock.community.bean.PayProjectsBean;

/**
 * 所在城市不支持这一类缴费：说明该城市能缴哪几类，可改选其他城市。
 */
public class LifePayNotSupportFragment extends BaseFragment {

    /**
     * Both beans are put in the argument bundle under the keys that onViewCreated reads back; the
     * title is always the life_pay string.
     */
    public static void start(Context context, PayProjectsBean bean, CityTypesBean cityTypes) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("life.pay.project", bean);
        bundle.putParcelable("life.pay.city.types", cityTypes);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.life_pay),
                bundle, LifePayNotSupportFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_life_pay_not_support, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The project bean must be present, because its cityName and type are read right away
        // without a null check.
        PayProjectsBean bean = getArguments().getParcelable("life.pay.project");
        CityTypesBean cityTypes = getArguments().getParcelable("life.pay.city.types");
        ((TextView) view.findViewById(R.id.tv_not_support)).setText(
                getString(R.string.life_not_support, bean.cityName, kindName(bean.type)));
        // Builds the supported kinds, separated by "、", e.g. types ["1", "3"] give the name for 1,
        // then "、", then the name for 3. A missing list leaves it empty.
        StringBuilder supported = new StringBuilder();
        if (cityTypes != null && cityTypes.types != null) {
            for (String type : cityTypes.types) {
                if (supported.length() > 0) supported.append("、");
                // Every entry must be a decimal integer string, or parseInt throws
                // NumberFormatException.
                supported.append(kindName(Integer.parseInt(type)));
            }
        }
        TextView supportedView = (TextView) view.findViewById(R.id.tv_supported);
        // With no supported kinds the whole line is hidden rather than showing an empty sentence.
        if (supported.length() > 0) {
            supportedView.setText(getString(R.string.life_supported_kinds, supported));
        } else {
            supportedView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_choose_city).setOnClickListener(v -> {
            // The flag rides on the same bean that is passed to the city picker, so the picker can
            // tell it was opened from this page.
            bean.fromNotSupport = true;
            CityChooseFragment.start(getContext(), bean, true);
            // This page finishes once the picker starts, so going back from the picker does not
            // return here.
            getActivity().finish();
        });
    }

    /**
     * Builds a throwaway PayAcountBean only to reuse its getTypeName mapping from type code to
     * display name.
     */
    private static String kindName(int type) {
        PayAcountBean kind = new PayAcountBean();
        kind.type = type;
        return kind.getTypeName();
    }
}
