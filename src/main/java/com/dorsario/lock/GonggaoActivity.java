/*
 * Lists announcements for one village, taken from the static village list in NewWodeActivity.
 * onCreate loads the first village's notices, or shows the empty view when there are no villages.
 * The title-bar button opens a picker of village names handled by VillagePickListener.
 * fetchNotices posts the request and hands the reply to NoticeLoadCallback.
 */
package com.dorsario.lock;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.dorsario.chat.bean.GongGaoInfo;
import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.lock.bean.VillageInfoBean;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GonggaoActivity extends BaseActivity {
	List<GongGaoInfo> noticeList;
	ListView listView;

	/**
	 * dateTaken is in seconds and is multiplied by 1000 for Date. For example, 60 becomes 60000
	 * ms, one minute after the epoch, formatted in the device's default locale and zone.
	 */
	public static String formatTime(String pattern, long dateTaken) {
		return new SimpleDateFormat(pattern).format(new Date(dateTaken * 1000));
	}

	/**
	 * Always requests page 1 with up to 100 notices. The map and RequestParams must hold the same
	 * keys.
	 */
	void fetchNotices(String villageId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("villageid", villageId);
		map.put("pageindex", "1");
		map.put("pagesize", "100");
		RequestParams params = new RequestParams();
		params.addBodyParameter("villageid", villageId);
		params.addBodyParameter("pageindex", "1");
		params.addBodyParameter("pagesize", "100");
		params = ParamsBuilder.build(getBaseContext(), map,
				params);
		HttpClient client = new HttpClient(this);
		client.post("https://api.lockservice.example/Announcement/FindList", params, new NoticeLoadCallback(this));
	}

	/**
	 * Item i of the dialog is villages.get(i), so the listener can map a clicked index back to
	 * that village. A null list shows nothing.
	 */
	private void showVillagePicker() {
		if (NewWodeActivity.villages != null) {
			int len = NewWodeActivity.villages.size();
			List<VillageInfoBean> villages = NewWodeActivity.villages;
			String[] items = new String[len];
			for (int i = 0; i < len; i++) {
				items[i] = villages.get(i).getName();
			}
			ChoiceDialog dialog = new ChoiceDialog(this);
			dialog.setItems(items);
			dialog.setOnItemClickListener(new VillagePickListener(this));
			dialog.show();
		} else {
			return;
		}

	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			showVillagePicker();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggao_list);
		listView = (ListView) findViewById(R.id.listView_gonggao);
		setTitle2(R.string.msg_gonggao);
		if (NewWodeActivity.villages == null
				|| NewWodeActivity.villages.size() <= 0) {
			findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
		} else {
			String villageId = NewWodeActivity.villages.get(0).getId();
			// The progress message shows the village name while its notices load.
			showProgressMessage(NewWodeActivity.villages.get(0).getName());
			fetchNotices(villageId);
		}
		listView.setOnItemClickListener(new NoticeItemClickListener(this));
	}
}
