/*
 * Shows the current user's repair records as a pull-to-refresh list. The base list fragment calls
 * loadPage with the count already loaded, and that goes through requestData to the repair service.
 * Results come back to onDataLoaded or onLoadError, and RecordAdapter turns each RepairRecordBean
 * into one row, mapping its type and status codes to string resources.
 */
package com.dorsario.lock.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.baselib.util.DateFormats;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.RefreshListAdapter;
import com.dorsario.lock.R;
import com.dorsario.lock.community.repair.bean.RepairRecordBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;

/**
 * 报修记录：当前用户提交过的报修，新的在前（从报修成功页和 /repair/query/path 链接进入）
 */
public class QueryFragment extends PullToRefreshListFragment<RepairRecordBean> {

    /**
     * Hosts this fragment in a TitleBarFragmentActivity titled with the repair menu string and
     * passes no arguments.
     */
    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
            context.getString(R.string.menu_repair), null, QueryFragment.class));
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Text the list shows when the server returns no records.
        setEmptyText(getString(R.string.repair_records_empty));
    }

    @Override protected RefreshListAdapter createAdapter(Context context) {
        return new RecordAdapter();
    }

    /**
     * lastId 是已加载的条数，服务器从这一条之后返回下一页
     */
    @Override protected void loadPage(int lastId) {
        requestData(null, 0, lastId);
    }

    /**
     * search and flag are ignored; only lastId reaches getRepairRecords, so every page is the same
     * unfiltered query, offset by the loaded count.
     */
    @Override protected void requestData(String search, int flag, int lastId) {
        sendRequest(ApiClient.getInstance().getRepairService().getRepairRecords(lastId),
            this::onDataLoaded, this::onLoadError);
    }

    private class RecordAdapter extends RefreshListAdapter<RepairRecordBean> {

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled row; every field below is overwritten, so a
            // reused row never keeps the previous record's text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.repair_record_item, parent, false);
            }
            RepairRecordBean record = getItem(position);
            ((TextView) convertView.findViewById(R.id.record_type)).setText(typeName(record.mendType));
            ((TextView) convertView.findViewById(R.id.record_status)).setText(statusName(record.status));
            ((TextView) convertView.findViewById(R.id.record_describe)).setText(record.describe);
            ((TextView) convertView.findViewById(R.id.record_location))
                .setText(record.villageName + "-" + record.houseName);
            // CreateDateTime 是秒
            ((TextView) convertView.findViewById(R.id.record_time))
                .setText(DateFormats.formatDateTime(record.createDateTime * 1000));
            return convertView;
        }
    }

    /** 报修类型：1 水、2 电、3 燃气、4 门锁、其余为其他（与提交时的 MendType 相同） */
    private static int typeName(int mendType) {
        switch (mendType) {
            case 1: return R.string.repair_water;
            case 2: return R.string.repair_electric;
            case 3: return R.string.repair_gas;
            case 4: return R.string.repair_lock;
            default: return R.string.repair_other;
        }
    }

    /** 状态：0 申请中、1 处理中、2 已完成、3 已取消 */
    private static int statusName(int status) {
        // Any code other than 1 to 3, 0 included, falls to the status-0 string, so an unknown
        // status from the server shows the same as a new application.
        switch (status) {
            case 1: return R.string.repair_status_1;
            case 2: return R.string.repair_status_2;
            case 3: return R.string.repair_status_3;
            default: return R.string.repair_status_0;
        }
    }
}
