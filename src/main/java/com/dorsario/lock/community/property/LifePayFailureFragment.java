/*
 * Shows an order whose payment did not complete (amount, one discount row and the pay channel) and
 * lets the user retry through the Ping++ `PaymentActivity`. The two static starters pack a Bundle
 * and open the fragment in a `TitleBarFragmentActivity`, and `onViewCreated` reads that Bundle
 * back into fields and views. The retry button runs `pay`, which creates a charge and launches
 * `PaymentActivity`. `onActivityResult` then either goes straight to `onPaySuccess` or asks the
 * server for the order status before choosing `onPaySuccess` or `handlePayFailure`. `onPaySuccess`
 * opens `LifePaySuccessFragment` with the amount, balance and coupon amount carried over, and the
 * private `finish` closes the host activity and posts an `OrderRefreshEvent`.
 */
package com.dorsario.lock.community.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.event.OrderRefreshEvent;
import com.dorsario.lock.community.life.LifeOrderHistoryFragment;
import com.dorsario.lock.community.pay.TelOrderHistoryFragment;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.fragment.FeedbackFragment;

public class LifePayFailureFragment extends BaseFragment{
    /**
     * `orderNo`, `channel` and `amount` are copied from the arguments in `onViewCreated` and
     * reused by `pay`, `checkOrder` and `onPaySuccess`.
     */
    private String orderNo;
    private String channel;
    private double amount;
    /**
     * Stays null unless the arguments hold `extra_coupon`; `onPaySuccess` passes 0.0 as the coupon
     * amount when it is null.
     */
    private CouponBean coupon;
    /**
     * Stays 0 whenever a coupon key is present, because `onViewCreated` reads the balance only in
     * the else branch.
     */
    private double balance;
    /**
     * Found with `findViewById` in `onViewCreated` rather than bound, so `unbind` never clears it.
     */
    CommonListItemView discountItem;
    private String invoiceNotice;


    @Bind(R.id.tv_amount)
    TextView mAmountView;
    @Bind(R.id.btn_ok)
    HaloButton mBtnDetail;
    /**
     * The coupon is stored only when non-null. A null coupon therefore writes neither
     * `extra_coupon` nor `extra_balance`, and the discount row keeps the visibility set by its
     * layout.
     */
    public static void startWithCoupon(Context context, String channel, String orderNo, double amount, CouponBean coupon,int type,String noticeInfo){
        Bundle bundle=new Bundle();
        bundle.putString("extra_orderno",orderNo);
        bundle.putString("extra_channel",channel);
        bundle.putDouble("extra_amount",amount);
        if(coupon!=null)
            bundle.putParcelable("extra_coupon",coupon);
        bundle.putInt("extra_type",type);
        bundle.putString("extra_invoiceNotice",noticeInfo);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,context.getString(R.string.transaction_details),bundle,LifePayFailureFragment.class));
    }

    /**
     * Always writes `extra_balance`, even 0, so the balance branch in `onViewCreated` runs and
     * hides the row when the value is not positive.
     */
    public static void startWithBalance(Context context, String channel, String orderNo,double amount, double balance,int type,String noticeInfo){
        Bundle bundle=new Bundle();
        bundle.putString("extra_orderno",orderNo);
        bundle.putDouble("extra_amount",amount);
        bundle.putString("extra_channel",channel);
        bundle.putDouble("extra_balance",balance);
        bundle.putInt("extra_type",type);
        bundle.putString("extra_invoiceNotice",noticeInfo);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,context.getString(R.string.transaction_details),bundle,LifePayFailureFragment.class));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_failure,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        // Arguments are read only after binding, and the views set below depend on them.
        invoiceNotice = getArguments().getString("extra_invoiceNotice");
        orderNo=getArguments().getString("extra_orderno");
        channel=getArguments().getString("extra_channel");
        amount=getArguments().getDouble("extra_amount");
        // The coupon key wins: if both keys were present, the balance would be ignored and stay 0.
        if (getArguments().containsKey("extra_coupon"))
            coupon=getArguments().getParcelable("extra_coupon");
        else if (getArguments().containsKey("extra_balance"))
            balance=getArguments().getDouble("extra_balance");
        // Type 4 opens `TelOrderHistoryFragment` and every other type opens
        // `LifeOrderHistoryFragment`. This button closes the activity directly, so unlike the
        // private `finish` it posts no `OrderRefreshEvent`.
        getTitleBar().setRightButton(getString(R.string.cancel), v ->{
                if(getArguments().getInt("extra_type")==4) {
                    TelOrderHistoryFragment.start(getContext());
                }else{
                    LifeOrderHistoryFragment.start(getContext());
                }
                getActivity().finish();
        });
        getTitleBar().hideBackButton();
        // `%.02f` keeps two decimals, so an amount of 12.5 shows as "¥ 12.50".
        mAmountView.setText(String.format("¥ %.02f",getArguments().getDouble("extra_amount")));
        // Despite its field name, this button retries the payment rather than opening details.
        mBtnDetail.setOnClickListener(v ->{
            pay();
        });

        discountItem = (CommonListItemView) view.findViewById(R.id.tv_default_company);
        if (getArguments().containsKey("extra_coupon")){
            // A coupon of 5 shows "- ¥ 5.00" in red. Unlike the balance branch, the row's label is
            // left as the layout's.
            if (((CouponBean)getArguments().get("extra_coupon")).amount>0){
                discountItem.setVisibility(View.VISIBLE);
                discountItem.setRightText(String.format("- ¥ %.02f",((CouponBean)getArguments().get("extra_coupon")).amount),"#FF4E70");
            }else {
                discountItem.setVisibility(View.GONE);
            }
        }else if (getArguments().containsKey("extra_balance")){
            if (getArguments().getDouble("extra_balance")>0){
                discountItem.setVisibility(View.VISIBLE);
                discountItem.setRightText(String.format("- ¥ %.02f",getArguments().getDouble("extra_balance")),"#FF4E70");
                // Only the balance case relabels the row.
                discountItem.setText(getString(R.string.balance));
            }else {
                discountItem.setVisibility(View.GONE);
            }
        }

        // The strings "1", "2" and "3" each select their own icon and label resource. Any other
        // value, including null, shows the literal balance-payment label and clears the icon with
        // resource 0.
        String payChannel=getArguments().getString("extra_channel");
        if(TextUtils.equals("1", payChannel))
        {
            view.findViewById(R.id.iv_pay_icon).setBackgroundResource(R.drawable.park_pay_channel_alipay);
            ((TextView) view.findViewById(R.id.zhif)).setText(R.string.zhifubao);
        }
        else if(TextUtils.equals("2", payChannel))
        {
            view.findViewById(R.id.iv_pay_icon).setBackgroundResource(R.drawable.park_pay_channel_wechat);
            ((TextView) view.findViewById(R.id.zhif)).setText(R.string.wechat_pay);
        }
        else if( TextUtils.equals("3", payChannel)){
            view.findViewById(R.id.iv_pay_icon).setBackgroundResource(R.drawable.park_pay_channel_upay);
            ((TextView) view.findViewById(R.id.zhif)).setText(R.string.union_pay);
        }
        else {
            ((TextView) view.findViewById(R.id.zhif)).setText("余额支付");
            view.findViewById(R.id.iv_pay_icon).setBackgroundResource(0);
        }

    }

    /**
     * Shows progress, then requests a charge for the order and channel. The "Charge" entry of the
     * reply goes to `PaymentActivity` under its charge extra, and `REQUEST_CODE_PAYMENT` lets
     * `onActivityResult` recognise the reply. Request errors go to `defaultRetrofitErrorHandle`.
     */
    private void pay() {
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getPayService().createCharge(orderNo,getArguments().getString("extra_channel")), charge->
        {
            dismissProgress();
            Intent intent = new Intent(getContext(), PaymentActivity.class);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge.get("Charge"));
            startActivityForResult(intent, Pingpp.REQUEST_CODE_PAYMENT);

        }, throwable -> defaultRetrofitErrorHandle(throwable));

    }
    @OnClick(R.id.tv_feed)
    void feed(){
        FeedbackFragment.launch(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                data.getExtras().getString("error_msg");
                data.getExtras().getString("extra_msg");
                // Only "success" skips the server check; every other result, such as "cancel", is
                // first checked against the order status.
                if ("success".equals(result)) {
                    onPaySuccess();
                } else {
                    showWaitingProgress();
                    // If the status check itself fails, the error handler also falls back to
                    // `handlePayFailure` with the SDK result.
                    sendRequest(ApiClient.getInstance().getPayService().checkOrder(orderNo), bean -> {
                        dismissProgress();
                        // status 3: the order is already paid on the server
                        switch (bean.status) {
                            case 3:
                                onPaySuccess();
                                break;
                            default:
                                handlePayFailure(result);
                                break;
                        }

                    }, e -> {
                        dismissProgress();
                        handlePayFailure(result);
                    });
                }
            }
        }
    }

    /**
     * "cancel" logs an analytics event, opens the life order history for any type and finishes.
     * "invalid" tells the user the channel's app is not installed, opens the history for the order
     * type and finishes. Any other result only shows the pay-failed tip and keeps the screen open
     * for another try.
     */
    private void handlePayFailure(final String result) {
        if (TextUtils.equals("cancel", result)) {
            Analytics.onEvent(TerminusApplication.getInstance(), "Click_Life_Order", "取消支付");
            LifeOrderHistoryFragment.start(getContext());
            finish();
            return;
        } else if (TextUtils.equals("invalid", result)) {
            // This default stays in place when the channel is none of "1", "2" or "3".
            String payName = "支付宝";
            if (TextUtils.equals("1", channel)) {
                payName = "支付宝";
            } else if (TextUtils.equals("2", channel)) {
                payName = "微信";
            } else if (TextUtils.equals("3", channel)) {
                payName = "银联";
            }
            TipUtils.show("您还未安装" + payName, getContext());
            if(getArguments().getInt("extra_type")==4) {
                TelOrderHistoryFragment.start(getContext());
            }else{
                LifeOrderHistoryFragment.start(getContext());
            }
            finish();
            return;
        }
        TipUtils.show(getString(R.string.pay_fair), getContext());
    }

    /**
     * Both callbacks show the success tip and open the success screen, so a failed `getPayResult`
     * still counts as paid. The coupon amount passed is 0.0 without a coupon, else
     * `coupon.amount`. The last coupon argument is the result's `order.coupon` on success and null
     * on error.
     */
    private void onPaySuccess() {
        showWaitingProgress(null);
        sendRequest(ApiClient.getInstance().getPayService().getPayResult(orderNo), order->{
                TipUtils.show(getString(R.string.pay_succ), getContext());
                dismissProgress();
                if(coupon==null) {
                    LifePaySuccessFragment.start(getContext(), channel, orderNo, amount, balance, 0.0, order.coupon,getArguments().getInt("extra_type"),invoiceNotice);
                }else{
                    LifePaySuccessFragment.start(getContext(), channel, orderNo, amount, balance, coupon.amount, order.coupon,getArguments().getInt("extra_type"),invoiceNotice);
                }
                finish();
        },e->{
            TipUtils.show(getString(R.string.pay_succ), getContext());
            dismissProgress();
            if(coupon==null) {
                LifePaySuccessFragment.start(getContext(), channel, orderNo, amount, balance, 0.0, null,getArguments().getInt("extra_type"),invoiceNotice);
            }else{
                LifePaySuccessFragment.start(getContext(), channel, orderNo, amount, balance, coupon.amount, null,getArguments().getInt("extra_type"),invoiceNotice);
            }
            finish();
        });
    }

    /**
     * Used by the success and failure paths. It closes the host activity, then posts the refresh
     * event on the default bus.
     */
    private void finish() {
        getActivity().finish();
        EventBus.getDefault().post(new OrderRefreshEvent());
    }
}
