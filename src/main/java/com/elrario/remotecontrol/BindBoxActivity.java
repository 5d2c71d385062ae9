/*
 * Lists the bound boxes from the repository in a swipe-menu list and leads to pairing more. Each
 * resume first disconnects and clears any Bluetooth service held by the application, then reloads
 * all boxes. The adapter is set only when at least one box exists. Item clicks, swipe-menu clicks
 * and the bind dialog's confirm are handled by separate listener classes that receive this
 * activity.
 */
package com.elrario.remotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.lock.dialog.ProgressListener;
import com.dorsario.telecontrol.service.BluetoothService;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.db.BoxRepository;

import java.util.List;

public class BindBoxActivity extends BaseActivity implements ProgressListener {
	SwipeMenuListView boxListView;
	BoxAdapter boxAdapter;
	BoxRepository dbHelper = null;
	List<DeviceInfo> boxes;
	
	
	
	public void onAction(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_menu:
			// The menu button, shown with the Bluetooth search icon, opens the box search screen.
			startActivity(new Intent(this, SousuoHezi_Activity.class));
			break;

		default:
			break;
		}		
	}
	

	/**
	 * Shows a cancelable dialog titled with the given name. Confirm goes to BindDialogListener,
	 * which gets the box.
	 */
	void showBindDialog(DeviceInfo box,String name) {
		ConfirmDialog2 dialog = new ConfirmDialog2(this, false);
		dialog.setCancelable(true);
		dialog.setTitle(name);
		dialog.setIconRes(R.color.hezi_dialog_header);
		dialog.setMessage(getString(R.string.hint_dev)).setDetailText("");
		dialog.setOnConfirmListener(new BindDialogListener(this, box));
		dialog.show();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bind_leyi_hezi);
		// set title text which placed at top of the activity
		setTitle2(R.string.binding_picker);
		boxListView = (SwipeMenuListView)findViewById(R.id.hezi_list);
		showMenuButton();
    	setRightButtonIcon(R.drawable.leyi_bluetooth_search);
		
		BoxMenuCreator creator = new BoxMenuCreator(this);
		boxListView.setMenuCreator(creator);
		
		boxListView.setOnItemClickListener(new BoxItemClickListener(this));
		boxListView.setOnMenuItemClickListener(new BoxMenuClickListener(this));
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// The application's service is disconnected and set to null, so no box stays connected
		// while this list is shown.
		if(AppApplication.getInstance().getTelecontrol() != null) {
			AppApplication.getInstance().getTelecontrol().disconnect();
			AppApplication.getInstance().setTelecontrol((BluetoothService)null);
		}

			dbHelper = new BoxRepository(this);
			boxes = dbHelper.getAllBoxes();
			// With no boxes no adapter is set, so an adapter from an earlier resume stays on the
			// list.
			if(boxes.size()>0){
				boxAdapter = new BoxAdapter(this);
				boxListView.setAdapter(boxAdapter);
			}
	}
	
	/**
	 * The handler is created with this activity when the instance is constructed.
	 */
	Handler handler = new BindBoxHandler(this);


	@Override
	public void onStateChanged(boolean finished) {

	}
	
}
