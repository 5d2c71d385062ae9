/*
 * Shows the user's recharge orders as a pull-to-refresh expandable list with pinned date headers.
 * requestData fetches the orders, and groupOrdersByDate sorts them newest first, buckets them into
 * one ItemGroup per order date and passes the page to onLoadSuccess for the base list. The adapter
 * labels each group with its date and binds each row through bindOrderView, where a tap loads that
 * order's details and opens the detail screen. PaymentUpdateEvent and OrderListRefreshEvent both
 * trigger refresh(), so payments made elsewhere reload the list.
 */
package com.dorsario.lock.community.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.baselib.util.DateFormats;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.component.ptr.base.PageData;
import com.dorsario.component.ptr.adapter.PtrAdapter;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.R;
import com.dorsario.lock.adapter.PinnedHeaderBaseAdapter;
import com.dorsario.lock.bean.ItemGroup;
import com.dorsario.lock.common.ListResult;
import com.dorsario.lock.community.event.OrderListRefreshEvent;
import com.dorsario.lock.community.event.PaymentUpdateEvent;
import com.dorsario.lock.community.life.PaymentDetailsFragment;
import com.dorsario.lock.community.pay.bean.OrderDetailBean;
import com.dorsario.lock.community.pay.bean.OrderHistoryBean;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.network.service.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

//缴费历史
public class TelOrderHistoryFragment extends PullToRefreshExpandListFragment<ItemGroup<OrderHistoryBean>> {


    public static void start(Context context) {
        Bundle args = new Bundle();
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.tel_record), args, TelOrderHistoryFragment.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed in onCreate so refreshes posted while the view is not yet built still reach
        // the fragment.
        subscribeEvent(PaymentUpdateEvent.class, event -> refresh());
        subscribeEvent(OrderListRefreshEvent.class, event -> refresh());
    }

    @Override
    protected PtrAdapter createAdapter(Context context) {
        // The empty-state image is set here, before the adapter the list uses is returned.
        setEmptyImage(R.drawable.life_empty_icon);// 空数据view设置
        return new PinnedHeaderBaseAdapter<OrderHistoryBean>((PinnedHeaderExpandableListView) getRefreshableView(), context) {
            @Override
            protected View createGroupView() {
                View groupHeader = mInflater.inflate(R.layout.section_group_header, null);
                // Headers are 40dp tall and use AbsListView.LayoutParams because they are placed
                // as rows of the list view.
                groupHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getContext(), 40.0F)));
                return groupHeader;
            }

            @Override
            protected void bindGroupView(View view, int groupPosition) {
                TextView tv = (TextView) view;
                tv.setText(mGroups.get(groupPosition).getName());
            }

            @Override
            protected View createChildView(ViewGroup parent) {
                return LayoutInflater.from(getContext()).inflate(R.layout.order_history_item, null);
            }

            @Override
            protected void bindChildView(View v, int groupPosition, int childPosition, boolean isLastChild) {
                OrderHistoryBean item = (OrderHistoryBean) getChild(groupPosition, childPosition);
                bindOrderView(item, v);
            }
        };
    }

    @Override
    protected void loadPage(int pageInfo) {
        // Paging goes through requestData with no keyword and type 0.
        requestData(null, 0, pageInfo);

    }

    @Override
    protected void requestData(String keyword, int parkingType, int page) {
        // The request sends only the fixed type "4" and the keyword; the reply's pageKey and total
        // are copied onward in groupOrdersByDate.
        sendRequest(ApiClient.getInstance().getPayService().getOrderHistory("4", keyword), this::groupOrdersByDate, throwable -> {
            onLoadFailed(throwable);
        });
    }

    // 按日期分组订单
    protected void groupOrdersByDate(ListResult<OrderHistoryBean> data) {
        List<ItemGroup<OrderHistoryBean>> groups = new ArrayList<>();
        Map<String, ItemGroup<OrderHistoryBean>> map = new HashMap<>();
        Collections.sort(data.items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByAddTime((OrderHistoryBean) o1, (OrderHistoryBean) o2);
            }

            public int compareByAddTime(OrderHistoryBean lhs, OrderHistoryBean rhs) {
                // rhs minus lhs gives descending order: a larger AddTime sorts first.
                return (int) (rhs.AddTime - lhs.AddTime);
            }
        });

        for (OrderHistoryBean bean : data.items) {
            ItemGroup<OrderHistoryBean> group = map.get(bean.getOrderDate());
            if (group == null) {
                group = new ItemGroup<>();
                group.items = new ArrayList<>();
                group.name = bean.getOrderDate();
                groups.add(group);
                map.put(bean.getOrderDate(), group);
            }
            group.items.add(bean);
        }
        // Page key and total pass through unchanged, so paging in the base list matches the
        // server's raw item count rather than the number of groups.
        PageData<ItemGroup<OrderHistoryBean>> pagedData = new PageData<>();
        pagedData.dataList = groups;
        pagedData.pageKey = data.pageKey;
        pagedData.total = data.total;
        onLoadSuccess(pagedData);
    }

    /**
     * Fills one order row and sets its click handler; it runs each time the adapter binds a row,
     * replacing the earlier listener.
     */
    protected void bindOrderView(OrderHistoryBean item, View view) {
        TextView weekTv = (TextView) view.findViewById(R.id.week_tv);
        TextView dateTv = (TextView) view.findViewById(R.id.date_tv);
        TextView amountTv = (TextView) view.findViewById(R.id.amount_tv);
        TextView typeTv = (TextView) view.findViewById(R.id.type_tv);
        TextView stateTv = (TextView) view.findViewById(R.id.pay_state);
        ImageView iconImg = (ImageView) view.findViewById(R.id.icon_img);


        // AddTime is multiplied by 1000, treating it as seconds and passing milliseconds to the
        // formatters.
        dateTv.setText(DateFormats.formatDate(item.AddTime * 1000L));
        weekTv.setText(DateFormats.formatWeekDay(item.AddTime * 1000L));
        // Shown as an outgoing amount with a leading minus.
        amountTv.setText("-" + item.PayAmount);
        typeTv.setText("充值" + item.PayAmount + "元-" + item.BillKey);
        stateTv.setText(item.getPayStatusName());
        stateTv.setTextColor(item.getStateColor());
        iconImg.setBackgroundResource(item.getIconId());

        //订单详情请求
        final Observable<ResponseWrapper<OrderDetailBean>> request = ApiClient.getInstance().getPayService().getOrderDetail(item.OrderNo);
        view.setOnClickListener(v -> {
                    showWaitingProgress();
                    sendRequest(request, orderDetailBean -> {
                        dismissProgress();
                        PaymentDetailsFragment.start(getContext(), orderDetailBean);
                    }, throwable -> {
                        dismissProgress();
                        // A failed detail load goes through the list's own failure handling.
                        onLoadFailed(throwable);
                    });

                }
        );
    }

    @Override
    public void handleGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        super.handleGroupClick(parent, v, groupPosition, id);
    }
}
