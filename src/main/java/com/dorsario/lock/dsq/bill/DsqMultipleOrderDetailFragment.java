/*
 * Shows one multi-bill order. launch puts the order number into the arguments and opens the
 * fragment inside a title-bar activity. onViewCreated fetches the order through the pay service's
 * checkOrder while a waiting progress shows, and bindOrder fills the header fields and adds one
 * text row per bill. The order number travels only under the argument key "extra_orderno", so
 * launch and onViewCreated must agree on it.
 */
package com.dorsario.lock.dsq.bill;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.community.property.bean.PropertyBillBean;
import com.dorsario.lock.community.property.bean.PropertyOrderBean;
import com.dorsario.lock.network.service.ApiClient;

/**
 * 多账单订单的详情：订单号、状态、金额，以及订单里的每一笔账单（公司、房屋、金额）
 */
public class DsqMultipleOrderDetailFragment extends BaseFragment {

    public static void launch(Context context, String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_orderno", orderNo);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.pay_order_details), bundle, DsqMultipleOrderDetailFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dsq_fragment_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showWaitingProgress();
        // Needs the arguments bundle written by launch; dismissProgress runs only in the success
        // callback shown here.
        sendRequest(ApiClient.getInstance().getPayService().checkOrder(getArguments().getString("extra_orderno")), order -> {
            dismissProgress();
            bindOrder(view, order);
        });
    }

    private void bindOrder(View view, PropertyOrderBean order) {
        ((TextView) view.findViewById(R.id.tv_order_no)).setText(String.format(getString(R.string.order_number_) + "：%s", order.orderNo));
        // 订单状态：0 待支付，1 失败，2 已取消，3 已支付
        String[] states = getResources().getStringArray(R.array.dsq_order_status);
        ((TextView) view.findViewById(R.id.tv_order_status)).setText(order.status >= 0 && order.status < states.length ? states[order.status] : "");
        ((TextView) view.findViewById(R.id.tv_amount)).setText(String.format("%.02f" + getString(R.string.yuan), order.amount));
        LinearLayout bills = (LinearLayout) view.findViewById(R.id.ll_bills);
        // Clears rows from any earlier bind so repeated binds do not stack bill rows; an order
        // whose productList is null ends with an empty list.
        bills.removeAllViews();
        if (order.productList == null) {
            return;
        }
        for (PropertyBillBean bill : order.productList) {
            // Each row is inflated with the container for layout params but not attached (false),
            // then added explicitly; e.g. amount 12.5 renders as "12.50" followed by the yuan
            // string.
            TextView line = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.dsq_order_bill_item, bills, false);
            line.setText(bill.propertyCompanyName + " " + bill.houseAddress + "  " + String.format("%.02f", bill.amount) + getString(R.string.yuan));
            bills.addView(line);
        }
    }
}
