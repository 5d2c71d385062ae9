/*
 * Shows the user's utility and phone bill orders in a pull-to-refresh list, and each row opens the
 * payment detail page for its order. The inherited list logic calls loadPage with the last loaded
 * id. That id goes to getLifeOrders, and the response is handed to the inherited onDataLoaded and
 * onLoadError handlers. An OrderCancelEvent or OrderRefreshEvent reloads the list from the start,
 * so status changes appear without a manual pull.
 */
package com.dorsario.lock.community.life;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ArrayRefreshAdapter;
import com.dorsario.component.ptr.adapter.RefreshListAdapter;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.R;
import com.dorsario.lock.community.event.OrderCancelEvent;
import com.dorsario.lock.community.event.OrderRefreshEvent;
import com.dorsario.lock.community.pay.bean.OrderDetailBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;

/**
 * 生活缴费记录：水电气订单，新的在前；点一行打开缴费详情。订单取消或支付结果页关闭后重新加载。
 */
public class LifeOrderHistoryFragment extends PullToRefreshListFragment<OrderDetailBean> {

    /**
     * Opens the list in a title-bar activity titled from life_pay_recorder, with no argument
     * bundle.
     */
    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.life_pay_recorder), null, LifeOrderHistoryFragment.class));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.life_pay_no_record));
        // Both subscriptions call the inherited refresh, which reloads from the first page, so a
        // cancelled or newly paid order shows its new status.
        subscribeEvent(OrderCancelEvent.class, event -> refresh());
        subscribeEvent(OrderRefreshEvent.class, event -> refresh());
    }

    @Override
    protected void loadPage(int lastId) {
        // Paging is keyed only by the last loaded id; the null search and flag 1 passed here are
        // not forwarded by requestData.
        requestData(null, 1, lastId);
    }

    @Override
    protected void requestData(String search, int flag, int lastId) {
        sendRequest(ApiClient.getInstance().getPayService().getLifeOrders(lastId), this::onDataLoaded, this::onLoadError);
    }

    @Override
    protected RefreshListAdapter createAdapter(Context context) {
        return new ArrayRefreshAdapter<OrderDetailBean>() {
            @Override
            public View getView(int position, View rootView, ViewGroup parent) {
                // Only a freshly inflated row gets the detail style; recycled rows keep the style
                // they were given then.
                if (rootView == null) {
                    rootView = LayoutInflater.from(getContext()).inflate(R.layout.payment_details_item, parent, false);
                    ((CommonListItemView) rootView).setStyle(CommonListItemView.STYLE_DETAIL);
                }
                OrderDetailBean bean = getItem(position);
                CommonListItemView item = (CommonListItemView) rootView;
                item.setLeftIconResource(bean.getIconId());
                // Amount is printed with two decimals after a minus sign, using the default
                // locale, e.g. company "X" and 12.5 give "X  -12.50".
                item.setText(bean.companyName + "  -" + String.format("%.02f", bean.Amount));
                item.setDetailText(bean.BillKey + "  " + bean.CreateTime);
                item.setRightText(bean.getPayStatusName());
                // getStateColor separates pending orders (Status 0) from every other status.
                item.getRightTextView().setTextColor(bean.getStateColor());
                // The listener is set on every bind because rows are recycled, so it always
                // captures the bean for the current position.
                rootView.setOnClickListener(v -> PaymentDetailsFragment.start(getContext(), bean));
                return rootView;
            }
        };
    }
}
