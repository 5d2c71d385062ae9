/*
 * Shows the items of one scene in a swipe-menu list and saves them to the box repository. launch()
 * puts the item list, hub id, scene id, read-only flag and source type into static fields before
 * it starts the screen. onCreate closes the screen at once if no item list was set. On save, the
 * check states held in checkedStates are copied onto the items by list position, and then every
 * item is written. In read-only mode an item is updated when a row for its hub, device and scene
 * exists and inserted otherwise; in the other mode every item is inserted.
 */
package com.elrario.remotecontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.ItemEntry;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddQjActivity extends BaseActivity {

	private Button addButton;
	
	private SwipeMenuListView menuListView;
	
	/**
	 * Check state by list position. Each key must be a valid index into sceneItems, because saving
	 * looks the item up with sceneItems.get(key).
	 */
	Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	BoxRepository dbHelper;
	
	private String intentId;
	
	/**
	 * Static so that launch() can hand values over without intent extras. All instances share
	 * these fields, so a second launch overwrites what an open screen still reads.
	 */
	static boolean readOnly;
	static String hubId;
	static String sceneId;
	
	public static List<ItemEntry> sceneItems;
	
	SceneListAdapter adapter;
	private static DeviceInfo currentBox;
	
	static int sourceType;
	
	/**
	 * Arguments are kept in static fields, not in the intent, so they last only as long as the
	 * process. The started screen reads them in onCreate, onResume and onAction.
	 */
	public static void launch(Context ctx,List<ItemEntry> sceneItems, String hubId,boolean readOnly,int sourceType,String sceneId){
		AddQjActivity.sourceType = sourceType;
		AddQjActivity.sceneItems = sceneItems;
		AddQjActivity.hubId = hubId;
		AddQjActivity.readOnly = readOnly;
		AddQjActivity.sceneId = sceneId;
		
		Intent it = new Intent(ctx,AddQjActivity.class);
		ctx.startActivity(it);
		
	}

	public void onAction(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_addQj_addQj:
			Intent intent = new Intent(this, QjAddShebeiActivity.class);
        	// currentBox is the box taken in onResume. The add-device screen gets its address,
        	// mode 2 and the scene id.
        	intent.putExtra("mac", AddQjActivity.currentBox.getAddress());
        	intent.putExtra("what", 2);
        	intent.putExtra("id", sceneId);
        	startActivity(intent);
			break;
		case R.id.btn_menu:
			if(checkedStates.size() > 0) {
				for (Map.Entry<Integer, Boolean> set : checkedStates.entrySet()) {
					if(set != null) {
						// Boolean to int: an entry (3, true) sets item 3 checked to 1, and (3,
						// false) sets it to 0.
						int value = set.getValue()?1:0;
						sceneItems.get(set.getKey()).setChecked(value);
					}
				}
			}
			long res = 0;
			// only the result of the last item decides success
			for(int i = 0;i < sceneItems.size();i++){
				if(readOnly){
					// Existing rows for this hub, device and scene decide between update and
					// insert.
					List<ItemEntry> isExist = dbHelper.querySceneItems(hubId, sceneItems.get(i).getDeviceId(), sceneItems.get(i).getSceneId());
					if(isExist==null||isExist.size()<=0){
						res=dbHelper.insertSceneItem(sceneItems.get(i));
					}else{
						res=dbHelper.updateSceneItem(sceneItems.get(i), sceneItems.get(i).getSceneId(),sceneItems.get(i).getDeviceId());
					}
				}else{
					res=dbHelper.insertSceneItem(sceneItems.get(i));
				}
			}
			// A result above zero counts as success. With an empty item list res stays 0 and the
			// fail toast shows.
			if(res > 0){
				ToastUtil.show(this, getString(R.string.add_scene_success));
				finish();
			}else{
				ToastUtil.show(this, getString(R.string.add_scene_fail));
			}
			break;
		default:
			break;
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sceneItems is null when the screen starts without launch() or after the process
		// restarts. Closing here keeps the adapter from reading a null list.
		if (sceneItems == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_qj_addqj);
		// set title text which placed at top of the activity
		setTitle3(getString(R.string.quanjing_name));
		// set title text of back
		setBackText(getString(R.string.Yaoshi_name));
		menuListView = (SwipeMenuListView)findViewById(R.id.list_qj_addScene);
		dbHelper = new BoxRepository(this);
		// launch() adds no extras, so this is null when the screen is started through it.
		intentId = this.getIntent().getStringExtra("id");
		addButton = (Button)findViewById(R.id.btn_addQj_addQj);
		SceneMenuCreator creator = new SceneMenuCreator(this);
		menuListView.setMenuCreator(creator);
		menuListView.setOnMenuItemClickListener(new AddQjMenuItemClickListener(this));
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// currentBox is replaced only when the application has a box, so the last stored box is
		// kept otherwise.
		if(AppApplication.getInstance().getTelecontrolCallback() != null) {
    		currentBox = AppApplication.getInstance().getTelecontrolCallback();
    	}
		if(readOnly){
			addButton.setVisibility(View.GONE);
		}else{
			addButton.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on every resume, so items changed while another screen was on top
		// are shown again.
		adapter = new SceneListAdapter(this);
		menuListView.setAdapter(adapter);
	}
}
