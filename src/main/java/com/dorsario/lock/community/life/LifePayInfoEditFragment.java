/*
 * Edits one utility payment account (city, company, account number, remark) and queries its bill.
 * The account arrives as a Parcelable PayProjectsBean with an add flag; only existing accounts get
 * their number prefilled. Querying first checks that the number is not empty and, when the company
 * supplies a pattern, that it matches the pattern. It then calls queryBill, and on success posts
 * PayRefreshEvent and opens the confirmation page with the returned bill.
 */
package com.dorsario.lock.community.life;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.R;
import com.dorsario.lock.community.bean.PayProjectsBean;
import com.dorsario.lock.community.event.PayRefreshEvent;
import com.dorsario.lock.network.service.ApiClient;

/**
 * 生活缴费账户：城市、缴费单位、户号和备注，查询户号的账单后到缴费确认页。
 * 查询时服务器保存（或更新备注）这个账户，缴费首页随之刷新。
 */
public class LifePayInfoEditFragment extends BaseFragment {

    /**
     * The account being edited; an empty instance replaces a missing argument, so field reads
     * below never see a null bean.
     */
    private PayProjectsBean bean;
    /**
     * True when adding a new account, in which case any billKey on the bean is not shown.
     */
    private boolean isAdd;
    /**
     * Holds the account number typed by the user; it is read and trimmed only when the query
     * button is pressed.
     */
    private EditText billKeyEdit;
    private EditText remarkEdit;

    /**
     * @param isAdd true：新增账户（户号为空待填），false：已有账户（带着户号）
     */
    public static void start(Context context, PayProjectsBean bean, boolean isAdd, String title) {
        // The bean and the add flag travel in the argument bundle under the keys read back in
        // onViewCreated.
        Bundle bundle = new Bundle();
        bundle.putParcelable("life.pay.project", bean);
        bundle.putBoolean("life.pay.add", isAdd);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, title, bundle, LifePayInfoEditFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_life_pay_info_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bean = getArguments().getParcelable("life.pay.project");
        isAdd = getArguments().getBoolean("life.pay.add");
        // Falls back to an empty bean, so the city and company rows show no value and no pattern
        // check is applied.
        if (bean == null) {
            bean = new PayProjectsBean();
        }
        ((CommonListItemView) view.findViewById(R.id.cli_city)).setRightText(bean.cityName);
        ((CommonListItemView) view.findViewById(R.id.cli_organization)).setRightText(bean.companyName);
        billKeyEdit = (EditText) view.findViewById(R.id.et_bill_key);
        remarkEdit = (EditText) view.findViewById(R.id.et_remark);
        // Prefills only when editing an existing account that already has a number.
        if (!isAdd && !TextUtils.isEmpty(bean.billKey)) {
            billKeyEdit.setText(bean.billKey);
        }
        ((TextView) view.findViewById(R.id.tv_bill_key_notice)).setText(bean.billKeyNotice);
        view.findViewById(R.id.btn_query).setOnClickListener(v -> queryBill());
    }

    private void queryBill() {
        // Surrounding spaces are trimmed, so input of only spaces counts as empty.
        String billKey = billKeyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(billKey)) {
            TipUtils.show(getString(R.string.life_bill_key_hint), getContext());
            return;
        }
        // 缴费单位给了户号格式时先在本地核对
        if (bean.regex != null && !TextUtils.isEmpty(bean.regex.billKeyRegex) && !billKey.matches(bean.regex.billKeyRegex)) {
            TipUtils.show(bean.regex.msg, getContext());
            return;
        }
        showWaitingProgress();
        // The numeric type is sent as a string, and the trimmed remark goes with the query, so the
        // server stores or updates it together with the account.
        sendRequest(ApiClient.getInstance().getApi().queryBill(String.valueOf(bean.type), bean.cityId, bean.companyId,
                billKey, remarkEdit.getText().toString().trim()),
                bill -> {
                    dismissProgress();
                    // The refresh event is posted before the confirmation page opens, so the
                    // payment home page already shows the saved account when the user comes back.
                    EventBus.getDefault().post(new PayRefreshEvent());
                    LifePayInfoConfirmFragment.start(getContext(), bill);
                },
                e -> {
                    // The progress dialog is closed on both paths before the error is handled, so
                    // it never stays on screen after a failed query.
                    dismissProgress();
                    defaultRetrofitErrorHandle(e);
                });
    }
}
