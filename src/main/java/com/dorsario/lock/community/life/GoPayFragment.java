/*
 * Runs one payment for a bill that has already been placed. pay reads the chosen channel from the
 * checked radio button's tag, asks the pay service for a charge, and hands its "Charge" value to
 * the Ping++ PaymentActivity; onActivityResult then reads pay_result. On "success" it asks for the
 * pay result only to pick up a coupon, and it opens the success page either way; "fail" opens the
 * failure page; "invalid" and any other result show a tip and leave the page open. The channel
 * field carries the choice from pay to the result handler.
 */
package com.dorsario.lock.community.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.R;
import com.dorsario.lock.community.bean.LifePayBillBean;
import com.dorsario.lock.community.property.LifePayFailureFragment;
import com.dorsario.lock.community.property.LifePaySuccessFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

/**
 * 生活缴费订单的支付：选支付方式，向服务器要 Ping++ 支付凭据交给支付页；
 * 支付成功到成功页，失败到失败页（可重试），用户取消则留在本页，订单仍待支付。
 */
public class GoPayFragment extends BaseFragment {

    private LifePayBillBean bill;
    private RadioGroup channelGroup;
    /**
     * Set in pay and passed to the result pages in onActivityResult.
     */
    private String channel;

    /**
     * @param bill 已下单的账单，productId 为订单号
     */
    public static void start(Context context, LifePayBillBean bill) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("life.pay.bill", bill);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.go_pay), bundle,
                GoPayFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_go_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bill = getArguments().getParcelable("life.pay.bill");
        ((TextView) view.findViewById(R.id.tv_company)).setText(bill.companyName + "  " + bill.billKey);
        ((TextView) view.findViewById(R.id.tv_amount)).setText(String.format("%.02f", bill.payAmount));
        channelGroup = (RadioGroup) view.findViewById(R.id.rg_channel);
        view.findViewById(R.id.btn_go_pay).setOnClickListener(v -> pay());
    }

    private void pay() {
        // The channel name comes from the tag of the checked radio button, so the layout's tags
        // are what the server receives.
        channel = (String) channelGroup.findViewById(channelGroup.getCheckedRadioButtonId()).getTag();
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getPayService().createCharge(bill.productId, channel), charge -> {
            dismissProgress();
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            // Extra key that Ping++'s payment activity reads; the value is the "Charge" entry of
            // the server's reply.
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge.get("Charge"));
            // Ping++'s request code lets onActivityResult pick out this result.
            startActivityForResult(intent, Pingpp.REQUEST_CODE_PAYMENT);
        }, e -> {
            dismissProgress();
            defaultRetrofitErrorHandle(e);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, non-OK results and missing data; the payment outcome itself is
        // in the pay_result extra.
        if (requestCode != Pingpp.REQUEST_CODE_PAYMENT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String result = data.getStringExtra("pay_result");
        if ("success".equals(result)) {
            showWaitingProgress();
            // Asks the server only to fetch the coupon; the client's result already counts as
            // success.
            sendRequest(ApiClient.getInstance().getPayService().getPayResult(bill.productId), res -> {
                dismissProgress();
                LifePaySuccessFragment.start(getContext(), channel, bill.productId, bill.payAmount, 0, 0, res.coupon,
                        bill.type, bill.invoiceNotice);
                getActivity().finish();
            }, e -> {
                dismissProgress();
                // A failed lookup still opens the success page, only with no coupon.
                LifePaySuccessFragment.start(getContext(), channel, bill.productId, bill.payAmount, 0, 0, null,
                        bill.type, bill.invoiceNotice);
                getActivity().finish();
            });
        } else if ("fail".equals(result)) {
            // The failure page gets the same order, channel and amount so a retry can start from
            // there.
            LifePayFailureFragment.startWithBalance(getContext(), channel, bill.productId, bill.payAmount, 0,
                    bill.type, bill.invoiceNotice);
            getActivity().finish();
        } else if ("invalid".equals(result)) {
            // Shows the not-installed tip and stays here, so another channel can be chosen.
            TipUtils.show(getString(R.string.wechat_is_not_installed), getContext());
        } else {
            // Cancellation or any unknown result keeps this page open, with the order still
            // unpaid.
            TipUtils.show(getString(R.string.pay_cancelled), getContext());
        }
    }
}
