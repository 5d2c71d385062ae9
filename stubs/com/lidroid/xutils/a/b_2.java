/* Stand-in for xUtils 2's BitmapCommonUtils (shrunk "a.b_2"): a(ctx) = getScreenSize. */
package com.lidroid.xutils.a;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class b_2 {
	public static BitmapSize a(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new BitmapSize(dm.widthPixels, dm.heightPixels);
	}
}
