/*
 * Shows the current user's repair records in a pull-to-refresh list that loads 20 records per
 * page. Refresh and load-more listeners call loadPage, and the task's result comes back through
 * showResult. showResult replaces or appends the records, sets the load-more state and shows or
 * hides the empty layout. If the user is not logged in, onCreate opens the login screen first, and
 * onActivityResult refreshes or closes the screen depending on the login outcome.
 */
package com.dorsario.lock.repairs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.pulllistview.FreshListView;
import com.dorsario.lock.pulllistview.FreshListViewHelper;
import com.dorsario.lock.repairs.model.RepairRecordModel;
import com.dorsario.lock.repairs.model.RepairRecordResult;
import com.dorsario.lock.ui.login.LoginUi;

import java.util.ArrayList;
import java.util.List;

public class RepairsRecordActivity extends BaseActivity {

    FreshListView listView;
    RepairRecordAdapter adapter = null;
    List<RepairRecordModel> records = new ArrayList<>();

    int pageIndex = 1;
    private LinearLayout emptyLayout;

    /**
     * When pageIndex is 1 the list object is replaced, and any other page is appended to it. The
     * adapter is notified after either case.
     */
    void showResult(RepairRecordResult result) {

        if (pageIndex == 1) {
            records = result.getDataList();
        } else {
            records.addAll(result.getDataList());
        }
        adapter.notifyDataSetChanged();

        // Load-more stays on until the server marks the last page, and the refresh indicator is
        // ended in both cases.
        if (result.isIsLastPage()) {
            listView.stopLoadMore();
        } else {
            listView.startLoadMore();
        }
        listView.setRefreshSuccess();

        if (records != null && records.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    final void loadPage(int index) {
        // The page size "20" and the page number are both sent as strings, so page 3 requests "20"
        // and "3".
        new RepairRecordTask(this, this).request("20", index + "");
    }

    public void onAction(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.edit_button:
                intent = new Intent(this, RepairAddActivity.class);
                startActivityForResult(intent, 22);
                break;
            case R.id.empty_layout:
                listView.refresh();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request 12 is the login screen: after a successful login the list loads, and otherwise
        // this screen closes. For other requests, a result code of 22 (as RepairAddActivity's
        // request code uses) triggers a refresh.
        if (requestCode == 12) {
            if (AppApplication.getInstance().isLoggedIn()) {
                listView.refresh();
            } else {
                finish();
            }
        } else if (resultCode == 22) {
            listView.refresh();
        }

        // This check is separate from the chain above, so request 13 always refreshes, whatever
        // the result code.
        if (requestCode == 13) {
            listView.refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_records_layout);
        setTitle3(getString(R.string.menu_repair));
        setRightText(getString(R.string.menu_repair_add));

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

        listView = (FreshListView) findViewById(R.id.record_list);
        FreshListViewHelper.init(listView, this);
        listView.setOnItemClickListener(new RecordItemClickListener(this));
        listView.setOnRefreshStartListener(new RecordRefreshListener(this));
        listView.setOnLoadMoreStartListener(new RecordLoadMoreListener(this));

        // The adapter receives the activity itself and is attached before the first refresh can
        // deliver any records.
        adapter = new RepairRecordAdapter(this);
        listView.setAdapter(adapter);

        if (AppApplication.getInstance().isLoggedIn()) {
            listView.refresh();
        } else {
            Intent intent = new Intent(this, LoginUi.class);
            startActivityForResult(intent, 12);
            showToast(getString(R.string.user_not_login_msg));
        }
    }
}
