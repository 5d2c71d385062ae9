/*
 * Shows a recharge confirmation with phone number and amount, lets the user pick a pay channel
 * and, on confirm, posts a StartPayEvent that the recharge page handles. The whole amount is
 * charged to the chosen third-party channel, with no balance deduction.
 */
package com.dorsario.lock.community.pay;

import android.app.AlertDialog;
import android.content.Context;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.lock.R;

/**
 * 充值确认：显示号码和面额，选支付渠道（支付宝、微信、银联）后点支付，发出 StartPayEvent 由充值页下单
 */
public class PayDetailDialog {

    private final Context context;
    private final String phone;
    private final double payment;
    private final String productId;
    /** 选中的渠道：1 支付宝、2 微信、3 银联 */
    private int channel = 1;

    public PayDetailDialog(Context context, String phone, double payment, String productId) {
        this.context = context;
        this.phone = phone;
        this.payment = payment;
        this.productId = productId;
    }

    /**
     * The list index is channel minus one, so the pay_detail_channels array must list Alipay,
     * WeChat and UnionPay in that order, e.g. picking the third row sets channel 3 and sends "3".
     * The choice stays on this object, so a later show() opens on the last pick.
     */
    public void show() {
        new AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.pay_detail_title, phone, String.format("%.02f", payment)))
            .setSingleChoiceItems(R.array.pay_detail_channels, channel - 1, (dialog, which) -> channel = which + 1)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.pay_detail_pay, (dialog, which) ->
                // 全部由第三方渠道支付，不用余额
                EventBus.getInstance().post(new StartPayEvent(productId, String.valueOf(channel), payment, payment, 0.0, 0)))
            .show();
    }
}
