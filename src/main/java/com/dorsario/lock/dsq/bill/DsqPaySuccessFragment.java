/*
 * Confirms a finished payment. launch packs the order number, amount, channel code and an optional
 * coupon into arguments, and onViewCreated shows the amount and the channel's label and icon. A
 * coupon, when present, is shown once in a CouponDialog, and a PropertyBase event is posted on the
 * EventBus. The title bar and two buttons lead to the order detail or feedback screens, and both
 * the close button and back go to MainActivity with CLEAR_TOP instead of returning to the payment
 * screen.
 */
package com.dorsario.lock.dsq.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.baselib.analytics.Analytics;
import com.dorsario.baselib.analytics.AnalyticsKeys;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.OnBackPressedListener;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.CouponDialog;
import com.dorsario.lock.community.property.base.PropertyBase;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.user.fragment.FeedbackFragment;

public class DsqPaySuccessFragment extends BaseFragment implements OnBackPressedListener {

    @Bind(R.id.tv_amount)
    TextView mAmountView;
    @Bind(R.id.zhif)
    TextView tv_zhif;
    @Bind(R.id.iv_pay_icon)
    ImageView img_zhif;

    /**
     * zhifutype takes the same channel code used on the pay screen; coupon may be null, in which
     * case no dialog appears.
     */
    public static void launch(Context context, String orderNo,double amount, CouponBean coupon,int zhifutype) {
        Bundle b = new Bundle();
        b.putString("extra_orderno", orderNo);
        b.putInt("extra_zhifu_type", zhifutype);
        b.putDouble("extra_amount", amount);
        b.putParcelable("extra_coupon", coupon);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.transaction_details), b, DsqPaySuccessFragment.class));
    }

    public DsqPaySuccessFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dsq_fragment_pay_success, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        getTitleBar().setLeftButton(getString(R.string.weibo_close), v -> {
            onBackPressed();
        });
        getTitleBar().setRightButton(getString(R.string.look_details), v -> {
            DsqMultipleOrderDetailFragment.launch(getContext(), getArguments().getString("extra_orderno"));
        });
        // Codes 1, 2 and 3 each set a label and an icon; any other value leaves the label and icon
        // as inflated.
        switch (getArguments().getInt("extra_zhifu_type")) {
            case 1:
                tv_zhif.setText(R.string.zhifubao);
                img_zhif.setImageResource(R.drawable.ic_pay_channel_alipay);
                break;
            case 2:
                tv_zhif.setText(R.string.wechat_pay);
                img_zhif.setImageResource(R.drawable.ic_pay_channel_weixin);
                break;
            case 3:
                tv_zhif.setText(R.string.union_pay);
                img_zhif.setImageResource(R.drawable.ic_pay_channel_upay);
                break;

        }
        // Example: an amount of 12.5 shows as 12.50 followed by the yuan string.
        mAmountView.setText(String.format("%.02f"+getString(R.string.yuan),getArguments().getDouble("extra_amount")));

        CouponBean couponBean = getArguments().getParcelable("extra_coupon");
        if (couponBean != null){
            // Removing the coupon from the arguments means any later onViewCreated on this
            // fragment finds no coupon, so the dialog, event and analytics fire only once.
            getArguments().remove("extra_coupon");
            EventBus.getDefault().post(new PropertyBase());
            new CouponDialog(getContext(),couponBean).show();
            Analytics.onEvent(TerminusApplication.getInstance(), AnalyticsKeys.PAY_SUCCESS, AnalyticsKeys.PAY_SUCCESS_COUPON);
        }
    }

    @OnClick(R.id.tv_feed)
    void feed() {
        FeedbackFragment.launch(getContext());
    }

    @OnClick(R.id.btn_detail)
    void detail() {
        DsqMultipleOrderDetailFragment.launch(getContext(), getArguments().getString("extra_orderno"));
    }

    @Override
    public boolean onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and finishes the
        // activities above it in the task; returning true marks back as handled.
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return true;
    }
}
