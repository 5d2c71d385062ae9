/*
 * Long-pressing a RemoteInfo row opens the box page's rename dialog with the item, its current
 * name, the box MAC and the item's mark.
 */
package com.elrario.remotecontrol;

import android.view.View;
import android.widget.AdapterView;

import com.elrario.remotecontrol.model.RemoteInfo;

/**
 * 长按子设备或遥控器：直接改名
 */
public class RemoteItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final MyYkqActivity activity;

	public RemoteItemLongClickListener(MyYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Other rows, such as KeyItem entries, return false, so the long press is not consumed.
		if (!(item instanceof RemoteInfo)) {
			return false;
		}
		RemoteInfo remote = (RemoteInfo) item;
		activity.showEditDialog(remote, remote.getName(), activity.macAddress, remote.getMac());
		return true;
	}
}
