/*
 * Lists the remotes stored for one MAC so the user can add them to a scene. It reads name, mac,
 * id, what and a serialized scene from the intent, then queries remotes of types "11", "12" and
 * "18". Each remote is copied into an ItemEntry that is unchecked and tied to the scene id. When
 * what is 1 the scene is inserted first, and the list is built only if the insert returns a
 * positive value. When what is 2 the list is built directly and entries already in
 * AddQjActivity.sceneItems are dropped. The confirm button hands itemsToAdd on to AddQjActivity.
 */
package com.elrario.remotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.ItemEntry;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.model.SceneInfo;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class QjAddShebeiActivity extends BaseActivity {

	private SwipeMenuListView listView;

	private RelativeLayout emptyView;
	private ItemAdapter adapter;

	private BoxRepository dbHelper;
	private List<RemoteInfo> devices;
	private String mac;
	private String name;
	private String id;
	private SceneInfo sceneInfo;

	private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	private boolean hasItems=false;
	private List<Boolean> checkedList = new ArrayList<Boolean>();
	private int what=0;

	List<ItemEntry> items;
	List<ItemEntry> itemsToAdd=new ArrayList<ItemEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qj_shebeilist);
		setTitle3(getString(R.string.add_device));
		setRightText(getString(R.string.activities_aclistdate_sure));
		name = getIntent().getStringExtra("name");
		mac = getIntent().getStringExtra("mac");
		dbHelper = new BoxRepository(QjAddShebeiActivity.this);
		listView = (SwipeMenuListView) findViewById(R.id.qj_listview);
		emptyView = (RelativeLayout) this.findViewById(R.id.relative);
		items = new ArrayList<ItemEntry>();
		checkedList = new ArrayList<Boolean>();
		//获取ID
		id = getIntent().getStringExtra("id");

		//判断状态
		what = getIntent().getIntExtra("what", 0);

		//获取场景信息对象
		sceneInfo = (SceneInfo) getIntent().getExtras().getSerializable("scenneInfo");
		//获取设备
		devices = dbHelper.queryRemotes(mac, "11", "12", "18");
		// Each id is the current time in milliseconds plus a random 0 to 499, turned into a
		// string. For example, 1000 plus 37 gives "1037".
		Random random = new Random();
		if (devices != null && devices.size() > 0) {
			//判断状态
			if (what == 1) {
				//先保存场景信息到数据库
				long s = dbHelper.insertScene(sceneInfo);
				// If the insert returns 0 or less, items stays empty and the empty view is shown.
				if (s > 0) {
					for (int i = 0; i < devices.size(); i++) {
						ItemEntry item = new ItemEntry();
						new Date();
						item.setId(System.currentTimeMillis() + random.nextInt(500)+"");

						item.setName(devices.get(i).getName());
						item.setMac(devices.get(i).getMac());
						item.setType(devices.get(i).getType());
						item.setStatus(0);
						item.setSceneId(id);
						item.setRemoteId(devices.get(i).getRemoteId());
						item.setCode(devices.get(i).getCode());
						item.setKeyData(devices.get(i).getKeyData());
						items.add(item);
					}
				}
			} else if (what == 2) {
				// Builds the same entries as case 1 but does not insert the scene. Any other what
				// value leaves items empty.
				for (int i = 0; i < devices.size(); i++) {
					ItemEntry item = new ItemEntry();
					new Date();
					item.setId(System.currentTimeMillis() + random.nextInt(500)+"");

					item.setName(devices.get(i).getName());
					item.setMac(devices.get(i).getMac());
					item.setType(devices.get(i).getType());
					item.setStatus(0);
					item.setSceneId(id);
					item.setRemoteId(devices.get(i).getRemoteId());
					item.setCode(devices.get(i).getCode());
					item.setKeyData(devices.get(i).getKeyData());
					items.add(item);
				}
			}
		}
		// Gives one false flag to each built entry.
		checkedList.clear();
		//for循环 设置checkbox数量
		for (int i = 0; i < items.size(); i++) {
			checkedList.add(false);
		}
		//如果是情景设备列表的添加
		if (what == 2) {
			for (int i = 0; i < items.size(); i++) {

				// Matches entries on device id against the shared scene list. For example, with
				// items [A, B] and A already in the scene, A is removed and B, now at index 0, is
				// checked next.
				for (int j = 0; j < AddQjActivity.sceneItems.size(); j++) {
					if (items.get(i).getDeviceId().equals(
							AddQjActivity.sceneItems.get(j).getDeviceId())) {
						items.remove(i);
						// recheck the element that moved into this position
						i--;
						break;
					}
				}
			}
		}
		// hasItems decides what the confirm button does later.
		if (items != null && items.size() > 0) {
			hasItems = true;
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter = new ItemAdapter(this);
			listView.setAdapter(adapter);

		} else {
			hasItems = false;
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.title_right_btn://确定
			// With an empty list, confirm just closes the screen.
			if (hasItems) {
				// If nothing was selected, a toast is shown and the screen stays open.
				if (itemsToAdd.size() > 0) {
					if (what == 2) {
						// Appends to the shared static scene list and then reopens AddQjActivity,
						// which reads that list.
						AddQjActivity.sceneItems.addAll(itemsToAdd);
						startActivity(new Intent(QjAddShebeiActivity.this,AddQjActivity.class));
					} else {
						AddQjActivity.launch(QjAddShebeiActivity.this, itemsToAdd,mac,false,0,null);
					}
					finish();
				} else {
					ToastUtil.show(QjAddShebeiActivity.this,
							getString(R.string.str_choose_device));
				}

			} else {
				finish();
			}

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is built once in onCreate, so it is kept until the screen goes.
		items.clear();
	}

}
