package com.dorsario.lock;

import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.dialog.OnListener2;

/**
 * Confirmed alias dialog of KeyControlRemote: the typed text becomes the key's alias (an empty
 * text is ignored there).
 */
class AliasInputListener implements OnListener2 {
	private final KeyControlRemote activity;

	AliasInputListener(KeyControlRemote activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		activity.setAlias(((EditText) view).getText().toString().trim());
	}
}
