/*
 * Picks the access areas for a visitor registration using two requests. First the project list is
 * searched for the project named in the extra. Then that project's space locations fill a
 * multiple-choice list, and areas already in LocationCache.selectedLocations are pre-checked by
 * Id. Confirming rebuilds LocationCache.selectedLocations and locationList from the checked rows,
 * posts LocationsSelectedEvent and closes the page. Both requests are held in one
 * CompositeSubscription that is cleared in onDestroy, and their results are handled on the main
 * thread.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorsario.baselib.event.EventBus;
import com.dorsario.component.base.BaseActivity;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.R;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.data.LocationCache;
import com.dorsario.lock.service.visitor.event.LocationsSelectedEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 访客登记的通行区域：找到登记所在的项目（按名称，没有名称时取第一个），列出它的通行区域供多选；
 * 确定后选中的区域放进 LocationCache（项目 id 记在 currentLocationName），并发出 LocationsSelectedEvent
 */
public class AreaListActivity extends BaseActivity {

    private static final String EXTRA_PROJECT_NAME = "extra.project_name";

    /**
     * areas and names run in parallel: list position i is areas.get(i), and names backs the
     * adapter.
     */
    private final List<LocationBean> areas = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    public static void start(Context context, String projectName) {
        Intent intent = new Intent(context, AreaListActivity.class);
        intent.putExtra(EXTRA_PROJECT_NAME, projectName);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.area_list_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setId(R.id.area_list);
        // Multiple choice lets the ListView track checked positions itself; confirm reads them
        // back from it.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names);
        listView.setAdapter(adapter);
        Button confirm = new Button(this);
        confirm.setId(R.id.area_list_confirm);
        confirm.setText(R.string.ok);
        confirm.setOnClickListener(v -> confirm());
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(confirm);
        setContentView(layout);
        loadProject(getIntent().getStringExtra(EXTRA_PROJECT_NAME));
    }

    private void loadProject(final String projectName) {
        subscriptions.add(ApiClient.getInstance().getVisitorApi().getProjectList("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    LocationBean project = null;
                    if (response.isSuccess() && response.getData() != null) {
                        for (LocationBean bean : response.getData()) {
                            // With no name, the first project is taken and later ones are ignored.
                            // With a name, the last match wins because the loop does not stop: for
                            // projects A, B, A and name A, the third is chosen.
                            if (TextUtils.isEmpty(projectName) ? project == null : projectName.equals(bean.Name)) {
                                project = bean;
                            }
                        }
                    }
                    // No match ends the flow here: a successful reply shows the title with a count
                    // of 0, and a failed one shows the server message.
                    if (project == null) {
                        TipUtils.show(response.isSuccess() ? getString(R.string.area_list_title) + ": 0" : response.getMessage(), this);
                        return;
                    }
                    // The chosen project's Id is stored in LocationCache.currentLocationName
                    // before its areas are requested.
                    LocationCache.currentLocationName = project.Id;
                    loadAreas(project.Id);
                }, error -> TipUtils.showError(error, this)));
    }

    private void loadAreas(String projectId) {
        subscriptions.add(ApiClient.getInstance().getVisitorApi().getSpaceLocationList(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!response.isSuccess()) {
                        TipUtils.show(response.getMessage(), this);
                        return;
                    }
                    // Both lists are cleared before refilling, so a repeated reply replaces the
                    // rows instead of adding to them.
                    areas.clear();
                    names.clear();
                    if (response.getData() != null) {
                        areas.addAll(response.getData());
                    }
                    for (LocationBean area : areas) {
                        names.add(area.Name);
                    }
                    // The adapter is refreshed before any row is checked, so those positions
                    // exist.
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < areas.size(); i++) {
                        for (LocationBean chosen : LocationCache.selectedLocations) {
                            // Cached entries with a null Id never match.
                            if (chosen.Id != null && chosen.Id.equals(areas.get(i).Id)) {
                                listView.setItemChecked(i, true);
                            }
                        }
                    }
                }, error -> TipUtils.showError(error, this)));
    }

    private void confirm() {
        // The cache is cleared first, so confirming before the areas load leaves it empty.
        LocationCache.selectedLocations.clear();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < areas.size(); i++) {
            if (checked != null && checked.get(i)) {
                LocationBean area = areas.get(i);
                // Only the chosen areas get isSelect set; unchecked areas are left as they were.
                area.isSelect = true;
                LocationCache.selectedLocations.add(area);
            }
        }
        // locationList gets a separate list, so later changes to selectedLocations do not alter
        // it.
        LocationCache.locationList = new ArrayList<>(LocationCache.selectedLocations);
        EventBus.getDefault().post(new LocationsSelectedEvent());
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops pending replies from touching the finished activity.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
