/*
 * Lists a user's phone recharge orders page by page, filtered by a pay type taken from the
 * fragment arguments. loadPage calls requestData, which sends getPhoneOrders with that pay type
 * and passes the results to the base class's onDataLoaded and onLoadError. Each row shows the
 * order time, amount, phone number, a status label and colour, and an operator icon. Tapping a row
 * opens MobilePayBillDetail for that order. A subscription to OrderChangedEvent replaces the
 * matching row in place when an order is changed elsewhere.
 */
package com.dorsario.lock.community.pay;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.component.ptr.adapter.ArrayRefreshAdapter;
import com.dorsario.component.ptr.adapter.RefreshListAdapter;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.R;
import com.dorsario.lock.community.pay.bean.PhoneOrderBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util.TimeFormatUtils;

public class MobilePayBillList extends PullToRefreshListFragment<PhoneOrderBean> {
    /**
     * Read from the "extra.key_bean" argument, or -1 when the key is absent, and sent with every
     * page request.
     */
    private int payType;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.community_phone_no_record));
        // getArguments must be non-null here, or this line throws a NullPointerException.
        payType = getArguments().getInt("extra.key_bean", -1);

        // refresh the matching row when an order changes elsewhere
        subscribeEvent(OrderChangedEvent.class, event -> {
            PhoneOrderBean bean = event.order;
            ArrayRefreshAdapter<PhoneOrderBean> adapter = (ArrayRefreshAdapter<PhoneOrderBean>) getAdapter();
            // A result of -1 means the order is not among the loaded rows, so the event is
            // ignored.
            int position = adapter.getItemPosition(bean);
            if(position > -1) {
                adapter.updateItem(position, bean);
            }
        });
    }

    @Override
    protected void loadPage(int lastId) {
        // Paging always uses flag 1 with no search text.
        requestData(null, 1, lastId);
    }

    @Override
    protected void requestData(String search, int flag, int lastId) {
        // The search argument is ignored; the last two arguments of getPhoneOrders are always -1.
        sendRequest(ApiClient.getInstance().getCommunityPayService().getPhoneOrders(flag, lastId, payType, -1, -1), this::onDataLoaded, this::onLoadError);
    }

    @Override
    protected RefreshListAdapter createAdapter(Context context) {
        return new ArrayRefreshAdapter<PhoneOrderBean>() {
            @Override
            public View getView(int position, View rootView, ViewGroup parent) {
                // Styling and the margin change are done only when a new view is inflated;
                // recycled views keep them, and only the data binding below runs each time.
                if (rootView == null) {
                    rootView = LayoutInflater.from(MobilePayBillList.this.getContext()).inflate(R.layout.item_list_siple_section, parent, false);
                    CommonListItemView detailView = (CommonListItemView) rootView.findViewById(R.id.cli_deatail);
                    detailView.setStyle(2);
                    detailView.setRightIconVisibility(View.GONE);
                    View textContainer = detailView.getTextContainer();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
                    // Only the left margin is set to zero; top, right and bottom keep their layout
                    // values.
                    lp.setMargins(0, lp.topMargin, lp.rightMargin, lp.bottomMargin);
                    textContainer.setLayoutParams(lp);
                }
                PhoneOrderBean bean = getItem(position);
                bindItem(bean, rootView);
                return rootView;
            }
        };
    }

    protected void bindItem(PhoneOrderBean bean, View view) {
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(TimeFormatUtils.formatTime(bean.createTime * 1000));

        CommonListItemView detailView = (CommonListItemView) view.findViewById(R.id.cli_deatail);
        detailView.setText("-" + bean.orderAmount);
        detailView.setDetailText(getString(R.string.recharge) + bean.orderAmount + getString(R.string.yuan) + "－" + bean.telePhone);
        int status = bean.getStatus();
        // The status is used directly as an index into pay_status_array, so a value outside the
        // array's range throws ArrayIndexOutOfBoundsException.
        detailView.setRightText(getResources().getStringArray(R.array.pay_status_array)[status]);
        // The icon is reset to the default first because rows are recycled; otherwise an unknown
        // operator would keep the previous order's operator icon.
        detailView.setLeftIconResource(R.drawable.ic_default_empty);
        if (getString(R.string.mobile).equals(bean.mobileBean.operator)) {
            detailView.setLeftIconResource(R.drawable.ic_comm_pay_yd);
        } else if (getString(R.string.unicom).equals(bean.mobileBean.operator)) {
            detailView.setLeftIconResource(R.drawable.ic_comm_pay_lt);
        } else if (getString(R.string.dianxin).equals(bean.mobileBean.operator)) {
            detailView.setLeftIconResource(R.drawable.ic_comm_pay_dx);
        }
        // Statuses 1 and 3 show the status text in light grey, and every other status shows it in
        // red.
        detailView.getRightTextView().setTextColor(status == 1 || status == 3 ? Color.LTGRAY : Color.RED);
        // The listener is set again on each bind so that a recycled row opens the order it now
        // shows.
        view.setOnClickListener(v -> {
            MobilePayBillDetail.start(getContext(), bean);
        });
    }
}
