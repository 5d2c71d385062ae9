/*
 * Shows a completed payment: amount, one discount row (coupon amount, or else balance), channel,
 * and an invoice section for every type except 4. `start` packs every argument into a Bundle and
 * opens the fragment in a `TitleBarFragmentActivity`, and `onViewCreated` builds the whole screen
 * from it. A non-null coupon argument posts a `PropertyBase` event, shows a `CouponDialog` and
 * logs an analytics event. The detail button loads the order detail and opens
 * `PaymentDetailsFragment` with it.
 */
package com.dorsario.lock.community.property;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.analytics.AnalyticsKeys;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.life.PaymentDetailsFragment;
import com.dorsario.lock.community.pay.bean.OrderDetailBean;
import com.dorsario.lock.community.property.base.PropertyBase;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.fragment.FeedbackFragment;

import rx.Observable;

public class LifePaySuccessFragment extends BaseFragment {
    CommonListItemView discountItem;
    @Bind(R.id.tv_amount)
    TextView mAmountView;
    @Bind(R.id.btn_detail)
    Button mBtnDetail;
    /**
     * Looked up by id rather than bound; it shows the invoice notice when one is given and the
     * type is not 4.
     */
    TextView saveView;
    int type;
    String invoiceNotice;

    /**
     * Every key is written unconditionally, including a null coupon and zero amounts. As a result,
     * each `containsKey` check in `onViewCreated` is true when the fragment is opened through this
     * method.
     */
    public static void start(Context context, String channel, String orderNo, double amount, double balance,double couponAmount, CouponBean coupon,int type, String noticeInfo){
        Bundle bundle=new Bundle();
        bundle.putString("extra_orderno",orderNo);
        bundle.putDouble("extra_amount",amount);
        bundle.putString("extra_channel",channel);
        bundle.putDouble("extra_balance",balance);
        bundle.putDouble("extra_coupon_amount" , couponAmount);
        bundle.putParcelable("extra_coupon",coupon);
        bundle.putInt("extra_type",type);
        bundle.putString("extra_invoiceNotice",noticeInfo);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,context.getString(R.string.transaction_details),bundle,LifePaySuccessFragment.class));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_success,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        type = getArguments().getInt("extra_type");
        invoiceNotice = getArguments().getString("extra_invoiceNotice");
        // The complete button just finishes the activity; no refresh event is posted here.
        getTitleBar().setRightButton(getString(R.string.label_complete),view1 -> getActivity().finish());
        mAmountView.setText(String.format("¥ %.02f",getArguments().getDouble("extra_amount")));
        // Only a non-null coupon triggers the bus event, the dialog and the analytics call; a null
        // one skips all three.
        CouponBean couponBean=getArguments().getParcelable("extra_coupon");
        if(couponBean!=null)
        {
            EventBus.getDefault().post(new PropertyBase());
            new CouponDialog(getContext(), couponBean).show();
            Analytics.onEvent(TerminusApplication.getInstance(), AnalyticsKeys.EVENT_LIFE_PAY, AnalyticsKeys.LABEL_COUPON_RECEIVED);

        }
        // The Observable is built once per view and handed to `sendRequest` on every click of the
        // detail button.
        Observable<ResponseWrapper<OrderDetailBean>> request=ApiClient.getInstance().getPayService().getOrderDetail(getArguments().getString("extra_orderno"));
        mBtnDetail.setOnClickListener(v ->{
            showWaitingProgress();
            sendRequest(request,orderDetail->{
                dismissProgress();
                PaymentDetailsFragment.start(getContext(),orderDetail);
            },e->{
                dismissProgress();
                TipUtils.showError(e,getActivity());
            });
        });

        discountItem = (CommonListItemView) view.findViewById(R.id.tv_default_company);
        // The start method always writes both keys. The balance block below runs only when the
        // coupon amount is not positive, so a shown coupon discount is kept.
        if (getArguments().containsKey("extra_coupon_amount")){
            // A coupon amount of 5 shows "- ¥ 5.00" in red under the layout's own label.
            if (getArguments().getDouble("extra_coupon_amount") > 0){
                discountItem.setRightText(String.format("- ¥ %.02f",getArguments().getDouble("extra_coupon_amount")),"#FF4E70");
                discountItem.setVisibility(View.VISIBLE);
            }else {
                discountItem.setVisibility(View.GONE);
            }
        }


        // With coupon 5 and balance 3 this block is skipped and the coupon row stays. With coupon
        // 0 and balance 3 the row shows "- ¥ 3.00" labelled as balance. With both 0 the row is
        // hidden.
        if (getArguments().containsKey("extra_balance") && !(getArguments().getDouble("extra_coupon_amount") > 0)){
            if (getArguments().getDouble("extra_balance")>0){
                discountItem.setRightText(String.format("- ¥ %.02f", getArguments().getDouble("extra_balance")), "#FF4E70");
                discountItem.setText(getString(R.string.balance));
                discountItem.setVisibility(View.VISIBLE);
            }else {
                discountItem.setVisibility(View.GONE);
            }
        }

        // The same channel mapping as the failure screen: "1", "2" and "3" pick an icon and label
        // resource. Anything else shows the balance-payment text with no icon.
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
        saveView = (TextView) view.findViewById(R.id.preservation);
        // Type 4 hides the invoice section and notice and logs a recharge-success event. Other
        // types show both and replace the notice text only when `invoiceNotice` is non-empty, so
        // otherwise the layout's own text stays.
        if (type == 4){
            view.findViewById(R.id.invoice).setVisibility(View.GONE);
            saveView.setVisibility(View.GONE);
            Analytics.onEvent(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "充值成功");
        }else {
            view.findViewById(R.id.invoice).setVisibility(View.VISIBLE);
            saveView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(invoiceNotice)){
                saveView.setText(invoiceNotice);
            }
        }
    }
    @OnClick(R.id.tv_feed)
    void feed(){
        FeedbackFragment.launch(getContext());
    }

}
