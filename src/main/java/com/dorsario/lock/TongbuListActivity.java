/*
 * Shows the stored sync records loaded by GzfInfoLoader in a list and lets the user share them.
 * onCreate loads the records once. The right title action hands them to a GzfShareDialog with this
 * activity as its listener, and onDataLoaded reloads from GzfInfoLoader and rebuilds the adapter.
 * onLoadFailed does nothing.
 */
package com.dorsario.lock;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.bean.GZFInfo;
import com.dorsario.lock.data.GzfInfoLoader;
import com.dorsario.lock.gzf.sync.GzfLoadListener;
import com.dorsario.lock.gzf.sync.GzfShareDialog;

import java.util.ArrayList;
import java.util.List;

public class TongbuListActivity extends BaseActivity implements GzfLoadListener {

    private ListView recordListView;
    private TextView emptyView;
    private List<GZFInfo> gzfRecords;
    private GzfListAdapter recordAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_sync);
        setTitle2(R.string.syn_history);
        recordListView = (ListView)findViewById(R.id.lv_sync);
        emptyView = (TextView)findViewById(R.id.tv_no_devcie);
        gzfRecords = new ArrayList<>();
        // Replaces the list created just above; the check below also covers a null result.
        gzfRecords = new GzfInfoLoader(this).loadAll();

        // The share action is set only when there is data; otherwise the empty view shows and any
        // open dialog is dismissed.
        if(gzfRecords != null && gzfRecords.size() > 0){
            setRightText(R.string.share_sync);
            recordAdapter = new GzfListAdapter(TongbuListActivity.this, gzfRecords);
            recordListView.setAdapter(recordAdapter);
        }else{
            dismissDialog();
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataLoaded() {
        this.gzfRecords = new GzfInfoLoader(this).loadAll();
        // Reloads after a sync. The empty view is shown only when no records came back.
        if(gzfRecords != null){
            recordAdapter = new GzfListAdapter(this, gzfRecords);
            recordListView.setAdapter(recordAdapter);
            emptyView.setVisibility(gzfRecords.size() > 0 ? View.GONE : View.VISIBLE);
            dismissDialog();
        }else{
            if(recordAdapter != null){
                recordAdapter.notifyDataSetChanged();
                recordListView.setAdapter(null);
            }
            emptyView.setVisibility(View.VISIBLE);
            dismissDialog();
        }
    }

    @Override
    public void onLoadFailed() {

    }

    public void onAction(View v){
        switch (v.getId()){
            case R.id.iv_right:
                // Sharing needs at least one record; a null or empty list only shows a toast.
                if(gzfRecords == null || gzfRecords.size() <=0){
                    Toast.makeText(this, AppApplication.getInstance().getString(R.string.no_data_to_sync), Toast.LENGTH_SHORT).show();
                    return;
                }
                GzfShareDialog dialog = new GzfShareDialog(this);
                dialog.setListener(this);
                dialog.sync(gzfRecords);
                break;
        }
    }
}
