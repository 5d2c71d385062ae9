/*
 * Stand-in for the Yiji micro-pay SDK's com.dorrafen.ui.LoadingDialogHelper (vendor SDK, not
 * served), which loads the plug-in's first page (step 18: a given user, 7: a partner order). There is
 * no pay gateway here: the launch ends at once as not paid, so the caller gets RESULT_CANCELED and
 * YijiPayActivity closes itself (no page shown).
 */
package com.dorrafen.ui;

import android.app.Activity;
import android.widget.Toast;

public class LoadingDialogHelper {

	public static void show(Activity activity, int step) {
		Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
		activity.setResult(Activity.RESULT_CANCELED);
	}
}
