/*
 * Lists the five repair types by name so the user can pick one. The names are put into typeNames
 * before the adapter is attached, and the RepairTypeClickListener handles the tap.
 */
package com.dorsario.lock.repairs;

import android.os.Bundle;
import android.widget.ListView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;

import java.util.ArrayList;
import java.util.List;

public class RepairTypeActivity extends BaseActivity {

    List<String> typeNames = new ArrayList<>();
    private ListView typeList;

    private void loadTypes() {
        typeNames.add(getString(R.string.repair_type_water));
        typeNames.add(getString(R.string.repair_type_power));
        typeNames.add(getString(R.string.repair_type_gas));
        typeNames.add(getString(R.string.repair_type_gate));
        typeNames.add(getString(R.string.repair_type_other));

        // The adapter receives the activity rather than a list, so it is created only after all
        // five names have been added.
        typeList.setAdapter(new RepairTypeAdapter(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_type_layout);
        setTitle3(getString(R.string.repair_type_empty));

        typeList = (ListView) findViewById(R.id.repair_type_list);
        typeList.setOnItemClickListener(new RepairTypeClickListener(this));

        loadTypes();
    }
}
