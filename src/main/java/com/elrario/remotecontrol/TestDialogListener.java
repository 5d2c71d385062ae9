/*
 * Runs when the two-key test page's save is confirmed. It builds a type 13 remote from the box
 * address, the page name and the codes learned for keys 1 (left) and 2 (right). If the database
 * insert succeeds, it closes every page in the add flow; otherwise it shows a save-failed toast.
 */
package com.elrario.remotecontrol;

import android.view.View;

import com.dorsario.lock.R;
import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 两键遥控器测试页"保存并完成"的确认：把学到的左右键存成类型 13 的遥控器，关闭添加流程的页面
 */
public class TestDialogListener implements OnListener2 {

	private final AcTestActivity activity;

	public TestDialogListener(AcTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		// The repository is created on first use and kept on the page for later saves.
		if (activity.dbHelper == null) {
			activity.dbHelper = new BoxRepository(activity);
		}
		RemoteInfo remote = new RemoteInfo();
		remote.setBoxMac(AcTestActivity.connector.getAddress());
		remote.setName(activity.name);
		remote.setType("13");
		remote.setTypeLabel(activity.getString(R.string.remote_control_));
		remote.setLeftCode(AcStudyActivity.studyNames.get(1));
		remote.setRightCode(AcStudyActivity.studyNames.get(2));
		// keyInfo is set before the insert, so it holds the remote even when saving fails.
		activity.keyInfo = remote;
		// insertRemote above zero counts as saved; zero or less leaves the pages open and shows a
		// toast.
		if (activity.dbHelper.insertRemote(remote) > 0) {
			// Every page listed in openActivities is finished, which ends the add flow including
			// this test page if it is listed.
			for (int i = 0; i < AddYkqActivity.openActivities.size(); i++) {
				AddYkqActivity.openActivities.get(i).finish();
			}
		} else {
			ToastUtil.show(activity, activity.getString(R.string.save_failed));
		}
	}
}
