/*
 * Base class for bill detail screens. It inflates a shared layout, reads the order from the
 * arguments, finds the five row views, and fills the type and account labels from the two abstract
 * hooks. The order and row fields are assigned only in onViewCreated, so a subclass can use them
 * only after super.onViewCreated has run.
 */
package com.dorsario.lock.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.R;
import com.dorsario.lock.community.pay.bean.PhoneOrderBean;

/**
 * 缴费账单详情：订单来自参数 "extra.key_bean"，子类填写金额、账户、时间、余额支付和实付各行
 */
public abstract class AbstractPayBillDetail extends BaseFragment {

    /**
     * Null when the arguments hold no parcel under that key.
     */
    protected PhoneOrderBean orderBean;
    protected CommonListItemView amountItem;
    protected CommonListItemView accountItem;
    protected CommonListItemView timeItem;
    protected CommonListItemView balancePayItem;
    protected CommonListItemView actualPayItem;

    /**
     * 账户说明（显示在金额上方）
     */
    protected abstract String getAccountDescription();

    /**
     * 缴费类型，pay_bill_types 中的下标
     */
    protected abstract int getPayType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_bill_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments to be set, because getArguments is used directly without a null check.
        orderBean = getArguments().getParcelable("extra.key_bean");
        amountItem = (CommonListItemView) view.findViewById(R.id.cli_amount);
        accountItem = (CommonListItemView) view.findViewById(R.id.cli_account);
        timeItem = (CommonListItemView) view.findViewById(R.id.cli_time);
        balancePayItem = (CommonListItemView) view.findViewById(R.id.cli_balance_pay);
        // The pay type label set next indexes pay_bill_types with getPayType, so that value must
        // lie within the array's bounds.
        actualPayItem = (CommonListItemView) view.findViewById(R.id.cli_actual_pay);
        ((TextView) view.findViewById(R.id.tv_pay_type)).setText(getResources().getStringArray(R.array.pay_bill_types)[getPayType()]);
        ((TextView) view.findViewById(R.id.tv_account_desc)).setText(getAccountDescription());
    }
}
