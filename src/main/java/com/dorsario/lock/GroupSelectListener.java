package com.dorsario.lock;

import com.dorsario.lock.bean.KeyGroupBean;
import com.dorsario.lock.data.KeyManager;
import com.dorsario.lock.dialog.ChoiceDialog;

import java.util.List;

/**
 * A group chosen in the group dialog of KeyControlRemote (or of TerminusDemoFunctionList for a lock
 * key): the key moves to that group in the key store, the screen shows the new group name and the
 * key list is told to redraw.
 */
class GroupSelectListener implements ChoiceDialog.OnItemClickListener {
	private final KeyControlRemote activity;
	private final List<KeyGroupBean> groups;
	private final TerminusDemoFunctionList keyScreen;

	GroupSelectListener(KeyControlRemote activity, List<KeyGroupBean> groups) {
		this.activity = activity;
		this.groups = groups;
		this.keyScreen = null;
	}

	GroupSelectListener(TerminusDemoFunctionList keyScreen, List<KeyGroupBean> groups) {
		this.activity = null;
		this.groups = groups;
		this.keyScreen = keyScreen;
	}

	@Override
	public void onItemClick(int position) {
		KeyGroupBean group = groups.get(position);
		if (keyScreen != null) {
			if (KeyManager.getInstance().setGroup(TerminusDemoFunctionList.keyBean.getId(), group.getId()) > 0) {
				TerminusDemoFunctionList.keyBean.setGroupId(group.getId());
				keyScreen.nameView.setText(group.getName());
				KeyManager.getInstance().refresh();
			}
			return;
		}
		if (KeyManager.getInstance().setGroup(activity.keybean.getId(), group.getId()) > 0) {
			activity.keybean.setGroupId(group.getId());
			activity.groupNameView.setText(group.getName());
			KeyManager.getInstance().refresh();
		}
	}
}
