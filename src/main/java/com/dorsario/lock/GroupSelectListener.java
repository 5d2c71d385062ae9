package com.dorsario.lock;

import com.dorsario.lock.bean.KeyGroupBean;
import com.dorsario.lock.data.KeyManager;
import com.dorsario.lock.dialog.ChoiceDialog;

import java.util.List;

/**
 * A group chosen in the group dialog of KeyControlRemote: the key moves to that group in the key
 * store, the screen shows the new group name and the key list is told to redraw.
 */
class GroupSelectListener implements ChoiceDialog.OnItemClickListener {
	private final KeyControlRemote activity;
	private final List<KeyGroupBean> groups;

	GroupSelectListener(KeyControlRemote activity, List<KeyGroupBean> groups) {
		this.activity = activity;
		this.groups = groups;
	}

	@Override
	public void onItemClick(int position) {
		KeyGroupBean group = groups.get(position);
		if (KeyManager.getInstance().setGroup(activity.keybean.getId(), group.getId()) > 0) {
			activity.keybean.setGroupId(group.getId());
			activity.groupNameView.setText(group.getName());
			KeyManager.getInstance().refresh();
		}
	}
}
