package com.dorsario.lock;

import android.widget.TextView;

import com.dorsario.lock.dialog.ChoiceDialog;

/**
 * The account kind chosen in DistanceAuthorizeRemoteKey's source menu (user name, phone, IC card,
 * WeChat) is shown on the search button.
 */
class SourceMenuClickListener implements ChoiceDialog.OnItemClickListener {
	private static final int[] LABELS = { R.string.label_username, R.string.label_phone,
			R.string.label_ic_card, R.string.label_wechat_login };

	private final DistanceAuthorizeRemoteKey activity;

	SourceMenuClickListener(DistanceAuthorizeRemoteKey activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		((TextView) activity.findViewById(R.id.btn_search)).setText(LABELS[position]);
	}
}
