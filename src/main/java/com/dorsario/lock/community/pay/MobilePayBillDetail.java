/*
 * Shows the details of one phone recharge order, on top of the shared pay-bill detail screen.
 * start puts the PhoneOrderBean into the arguments under "extra.key_bean" and opens it in a titled
 * TitleBarFragmentActivity. onViewCreated runs the superclass first, then fills the inherited row
 * views from the inherited orderBean with the amount, phone number, time, balance part and
 * computed actual payment. It also shows a province, city and operator line with an operator icon.
 * getAccountDescription and getPayType supply this screen's values to the superclass.
 */
package com.dorsario.lock.community.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.lock.R;
import com.dorsario.lock.community.AbstractPayBillDetail;
import com.dorsario.lock.community.pay.bean.PhoneOrderBean;
import com.dorsario.lock.util.TimeFormatUtils;

public class MobilePayBillDetail extends AbstractPayBillDetail {

    public static void start(Context context, PhoneOrderBean bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.key_bean", bean);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.community_menu_phone_pay), bundle, MobilePayBillDetail.class));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order amount is shown with a leading minus sign, as money spent.
        amountItem.setRightText("-" + orderBean.orderAmount);

        accountItem.setRightText(orderBean.telePhone);
        // createTime holds seconds, so it is multiplied by 1000L (as a long) to get the
        // milliseconds formatTime takes.
        timeItem.setRightText(TimeFormatUtils.formatTime(orderBean.createTime * 1000L));

        balancePayItem.setRightText(orderBean.balancePayAmount + getString(R.string.yuan));
        // The actual payment is the order amount minus the part paid from balance, for example 50
        // - 20 = 30, followed by the yuan string.
        actualPayItem.setRightText((orderBean.orderAmount - orderBean.balancePayAmount) + getString(R.string.yuan));

        TextView mobileTypeText = (TextView) view.findViewById(R.id.cli_mobile_type);
        mobileTypeText.setVisibility(View.VISIBLE);
        // Province, city and operator are joined with no separators between them.
        mobileTypeText.setText(orderBean.mobileBean.province + orderBean.mobileBean.city + orderBean.mobileBean.operator);
        // This is the fallback icon when the operator text matches none of the three localised
        // operator name strings.
        int resId = R.drawable.ic_default_empty;
        if (getString(R.string.mobile).equals(orderBean.mobileBean.operator)) {
            resId = R.drawable.ic_comm_pay_yd;
        } else if (getString(R.string.unicom).equals(orderBean.mobileBean.operator)) {
            resId = R.drawable.ic_comm_pay_lt;
        } else if (getString(R.string.dianxin).equals(orderBean.mobileBean.operator)) {
            resId = R.drawable.ic_comm_pay_dx;
        }
        Drawable drawable = getResources().getDrawable(resId);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
            // 24dp square converted to pixels.
            drawable.setBounds(0, 0, DisplayUtil.dip2px(getContext(), 24.0F), DisplayUtil.dip2px(getContext(), 24.0F));
            mobileTypeText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    protected String getAccountDescription() {
        return getString(R.string.recharge_number) + "：" + orderBean.telePhone;
    }

    @Override
    protected int getPayType() {
        // A fixed type code that this screen reports to AbstractPayBillDetail.
        return 1;
    }
}
