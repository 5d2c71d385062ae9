/*
 * Shows an unpaid order's number, amount, bill count and a live expiry countdown, lets the user
 * pick a payment channel and accept a protocol, then pays through the Ping++ PaymentActivity.
 * launch packs the order data into arguments, which onCreateView reads back, and onViewCreated
 * binds views, preselects the last-used channel and fills the texts. pay requests a charge for the
 * selected channel's tag and hands the returned JSON to PaymentActivity. onActivityResult either
 * goes straight to the success screen or first asks the server for the order status. The countdown
 * runs between onStart and onStop, and a title-bar button lets the user cancel the order.
 */
package com.dorsario.lock.dsq.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.pingplusplus.android.PaymentActivity;
import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.analytics.AnalyticsKeys;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.task.RxSchedulers;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.SingleTaskTitleActivity;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.base.PropertyBase;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util.AppLog;
import com.dorsario.lock.webkit.WebViewFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DsqPayBillFragment extends BaseFragment {

    @Bind(R.id.tv_amount)
    TextView mOrderAmountView;

    @Bind(R.id.tv_bill_count)
    TextView mBillCountView;

    @Bind(R.id.tv_order_no)
    TextView mOrderNoView;

    @Bind(R.id.tv_count_down)
    TextView mCountDownView;

    @Bind(R.id.rl_pay_type_alipay)
    View mAliPayChannelView;

    @Bind(R.id.rl_pay_type_weixin)
    View mWeixinChannelView;

    @Bind(R.id.rl_pay_type_uppay)
    View mUpayyChannelView;

    @Bind(R.id.btn_property_pay)
    HaloButton mPayBtn;

    /**
     * These four values are filled only from the arguments in onCreateView, so they hold order
     * data from that point on.
     */
    private String orderNo;
    private int mCount;
    private double amount;
    private int expireTime;
    /**
     * Holds the running one-second ticker so stopCountDown can end it; stays null until the first
     * onStart.
     */
    private Subscription countDownSubscription;

    /**
     * The argument keys written here must match the ones read in onCreateView; the fragment is
     * hosted in a SingleTaskTitleActivity titled with the payment-details string.
     */
    public static void launch(Context context, String orderNo, int count, double amount, int expireTime) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_orderNo", orderNo);
        bundle.putInt("extra_count", count);
        bundle.putDouble("extra_amount", amount);
        bundle.putInt("extra_expiretime", expireTime);
        context.startActivity(SingleTaskTitleActivity.createIntent(context, context.getString(R.string.payment_details), bundle, DsqPayBillFragment.class));
    }

    public DsqPayBillFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orderNo = getArguments().getString("extra_orderNo");
        mCount = getArguments().getInt("extra_count");
        amount = getArguments().getDouble("extra_amount");
        expireTime = getArguments().getInt("extra_expiretime");
        View inflate = inflater.inflate(R.layout.dsq_fragment_pay_order, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        needStatusBar = false;
        // The same white status-bar setup runs again in onStart and onResume, so it is reapplied
        // whenever the fragment comes back to the foreground.
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), true);
        // Binding must happen before any of the bound view fields below are touched.
        ButterKnife.bind(this, view);
        getTitleBar().setRightButton(getString(R.string.cancle_pay), v -> {
            showCancelDialog();
        });
        // A stored value of 1, 2 or 3 picks the matching channel row; any other value leaves no
        // row preselected until the user taps one.
        switch (AppPreferences.getLastPayChannel(getContext())) {
            case 1:
                defaultChannelView = mAliPayChannelView;
                break;
            case 2:
                defaultChannelView = mWeixinChannelView;
                break;
            case 3:
                defaultChannelView = mUpayyChannelView;
                break;
            default:
                break;
        }

        // selectedChannelView is what pay() and navigateToSuccess read the channel from, so the
        // restored row is recorded there as well as marked selected.
        if (defaultChannelView != null) {
            selectedChannelView = defaultChannelView;
            selectedChannelView.setSelected(true);
        }
        // For example, with orderNo "A1" the text is the order-number label, a full-width colon
        // and then A1.
        mOrderNoView.setText(String.format(getString(R.string.order_number_) + "：%s", orderNo));
        // Rounds to two decimals; for example, an amount of 12.5 shows as 12.50.
        mOrderAmountView.setText(String.format("%.02f", amount));
        mBillCountView.setText(String.format(getString(R.string.order_count) + "：%d", mCount));

        // The protocol link opens an HTML page bundled in the app's assets in the in-app web view.
        view.findViewById(R.id.tv_user_protocol).setOnClickListener(v -> {
            WebViewFragment.openUrl("file:///android_asset/xieyi/bill_protocol.html", getContext());
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        needStatusBar = false;
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        needStatusBar = false;
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), true);
        // Starting here and stopping in onStop keeps the ticker alive only while the fragment is
        // started; startCountDown stops any earlier ticker first, so repeated onStart calls don't
        // stack subscriptions.
        startCountDown();
    }

    @Override
    public void onStop() {
        stopCountDown();
        super.onStop();
    }

    /**
     * selectedChannelView is the currently highlighted channel row; defaultChannelView only
     * records the row restored from preferences.
     */
    private View selectedChannelView = null;
    private View defaultChannelView = null;

    @OnClick({R.id.rl_pay_type_alipay, R.id.rl_pay_type_weixin, R.id.rl_pay_type_uppay})
    void selectPayType(View view) {
        // Tapping the row that is already selected does nothing; otherwise selection moves from
        // the old row to the new one, so at most one row is selected at a time.
        if (view == selectedChannelView) return;
        if (selectedChannelView != null) selectedChannelView.setSelected(false);
        view.setSelected(true);
        selectedChannelView = view;
    }

    @OnClick(R.id.btn_property_pay)
    void pay() {
        // The row's tag must be an integer string, or parseInt throws; the code is saved for
        // preselection next time and sent unchanged to createCharge.
        String tag = (String) selectedChannelView.getTag();
        AppPreferences.setLastPayChannel(getContext(), Integer.parseInt(tag));
        // On success the response's "Charge" entry goes to PaymentActivity under the extra key
        // that activity reads, and request code 1 routes its result back to onActivityResult;
        // request errors go to defaultRetrofitErrorHandle.
        sendRequest(ApiClient.getInstance().getPayService().createCharge(orderNo, tag),
            charge -> {
                dismissProgress();
                String chargeJson = charge.get("Charge");
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeJson);
                startActivityForResult(intent, 1);
            }, this::defaultRetrofitErrorHandle);
        Analytics.onEvent(TerminusApplication.getInstance(), AnalyticsKeys.PAY_BILL, AnalyticsKeys.PAY_BILL_SUBMIT);
        // The waiting progress covers the charge request; only the success callback above
        // dismisses it.
        showWaitingProgress(null);
    }

    @OnCheckedChanged(R.id.cb_user_protocol)
    void onProtocolChanged(boolean checked) {
        // The pay button is enabled only while the protocol box is checked; until the box first
        // changes, the button keeps the state it was inflated with.
        mPayBtn.setEnabled(checked);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == 1) {
            // Any other result code is ignored, and the user stays on this screen.
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK reply must carry extras; pay_result is one of the strings listed
                // below.
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "invalid" - payment plugin not installed
                 */

                data.getExtras().getString("error_msg"); // 错误信息
                data.getExtras().getString("extra_msg"); // 额外信息

                // Only "success" from the plugin skips the server check; any other result calls
                // checkPayStatus, so a payment the server has recorded is still treated as a
                // success.
                if ("success".equals(result)) {
                    navigateToSuccess();
                } else {
                    showWaitingProgress();
                    //获取支付结果
                    sendRequest(ApiClient.getInstance().getPayService().checkPayStatus(orderNo),
                            (result1) -> {
                                dismissProgress();
                                // Status 3 is the only value routed to the success screen; every
                                // other status shows the plugin's result through showPayError and
                                // logs a failure event.
                                switch (result1.status) {
                                    case 3:
                                        navigateToSuccess();
                                        break;
                                    default:
                                        // showPayError opens a dialog only for "fail" or
                                        // "invalid"; for any other string nothing is shown.
                                        showPayError(result);
                                        Analytics.onEvent(TerminusApplication.getInstance(), AnalyticsKeys.PAY_BILL, AnalyticsKeys.PAY_BILL_FAILED);
                                        break;
                                }
                            },
                            (error) -> {
                                dismissProgress();
                                showPayError(result);
                            });
                }
            }
        }
    }

    /**
     * Fetches the pay result to pick up a coupon, then opens the success screen in both cases:
     * with res.coupon on success, or with null if the request fails, so an error here never blocks
     * the confirmation. In both branches the channel code is read again from selectedChannelView's
     * tag.
     */
    private void navigateToSuccess() {

        showWaitingProgress(null);
        sendRequest(ApiClient.getInstance().getPayService().getPayResult(orderNo),
                res -> {
                    dismissProgress();
                    String tag = (String) selectedChannelView.getTag();
                    DsqPaySuccessFragment.launch(getContext(), orderNo, amount,res.coupon,Integer.parseInt(tag));
                },
                err -> {
                    dismissProgress();
                    err.printStackTrace();
                    String tag = (String) selectedChannelView.getTag();
                    DsqPaySuccessFragment.launch(getContext(), orderNo, amount,null,Integer.parseInt(tag));
                });
        Analytics.onEvent(TerminusApplication.getInstance(), AnalyticsKeys.PAY_BILL, AnalyticsKeys.PAY_BILL_SUCCESS);
    }

    /**
     * Maps the plugin's result string to a message: "fail" gives the pay_fair string and "invalid"
     * gives the not-installed string, while any other value, null included, shows nothing. The
     * dialog has one OK button and cannot be dismissed by back or by tapping outside.
     */
    private void showPayError(String result) {
        String error = null;

        if ("fail".equals(result)) error = getString(R.string.pay_fair);

        if ("invalid".equals(result)) error = getString(R.string.wechat_is_not_installed);

        if (error != null) {
            MessageDialog dialog = new MessageDialog(getContext());
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(getString(R.string.my_alert));
            dialog.setMessage(error);
            dialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
            dialog.setPositiveButton(R.string.ok, null);
            dialog.showNegativeButton(false);
            dialog.show();
        }
    }

    /**
     * Only the OK button sends cancelOrder. On success it shows a tip, finishes the host activity
     * and posts a PropertyBase event on the EventBus.
     */
    private void showCancelDialog() {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle(getString(R.string.my_alert));
        dialog.setMessage(getString(R.string.cancel_the_payment));
        dialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setPositiveButton(R.string.ok, (View v) -> {
            sendRequest(ApiClient.getInstance().getPayService().cancelOrder(orderNo),
                    res -> {
                        dismissProgress();
                        TipUtils.show(getString(R.string.security_number_cancel_success), getContext());
                        getActivity().finish();
                        EventBus.getDefault().post(new PropertyBase());
                    });
            showWaitingProgress(null);
            Analytics.onEvent(TerminusApplication.getInstance(), AnalyticsKeys.PAY_BILL, AnalyticsKeys.PAY_BILL_CANCEL);
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    private void startCountDown() {
        stopCountDown();
        // interval(0, 1s) emits at once and then every second on a background scheduler; observeOn
        // moves the ticks to the main thread because updateCountDown writes to a view. An error is
        // only logged, and it ends the ticker.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS, RxSchedulers.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    updateCountDown(tick);
                }, t -> AppLog.w("PayBillFragmentBBB", "", t));
    }

    /**
     * Remaining time is recomputed from the clock on every tick instead of being counted down from
     * the tick number, so missed or late ticks don't make the display drift.
     */
    private void updateCountDown(Long tick) {
        // expireTime is in seconds
        int time = (int) (expireTime - ResponseWrapper.currentTimeMillis() / 1000L);
        // Example: time 3725 gives rest 125, hour 1, minute 2 and second 5, which shows as
        // 01:02:05. At or after expiry the display stays at 00:00:00 while the ticker keeps
        // running.
        if (time > 0) {
            int rest = time % 3600;
            int hour = time / 3600;
            int minute = rest / 60;
            int second = rest - minute * 60;
            mCountDownView.setText(formatCountDown(hour, minute, second));
        } else {
            mCountDownView.setText(formatCountDown(0, 0, 0));
        }
    }

    private void stopCountDown() {
        // Does nothing when no ticker was ever started or the current one has already ended.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
    }

    /**
     * %02d pads each part to two digits, so (1, 2, 5) becomes 01:02:05; Html.fromHtml returns that
     * text as a Spanned.
     */
    private Spanned formatCountDown(int hour, int minute, int second) {
        return Html.fromHtml(String.format("%02d:%02d:%02d", hour, minute, second));
    }
}
