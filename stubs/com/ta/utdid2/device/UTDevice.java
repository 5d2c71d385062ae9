/*
 * Stand-in for the UTDID device-id SDK's UTDevice (com.ta.utdid2.device): the id is a random
 * UUID made on first use and kept in the app's own preferences, so it stays the same across starts.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {

	public static synchronized String getUtdid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
		String id = prefs.getString("utdid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("utdid", id).apply();
		}
		return id;
	}
}
