/*
 * Handles two broadcast actions. For the setup action it copies each SIP and talk setting that
 * arrives as a string extra into the app's default shared preferences, under the matching Constant
 * key. Settings whose extra is absent keep their stored value. The boot-completed action is
 * matched but does nothing.
 */
package com.dorsario.lock.talk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.logging.Logger;

public class AutoStartReceiver extends BroadcastReceiver {

	private static Logger log = Logger.getLogger("AutoStartReceiver");

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Constant.bootCompleted.equals(intent.getAction())) {
			// Nothing to do at boot.
		} else if ("com.dnake.iHome.setup".equals(intent.getAction())) {
			// All puts go through one editor, so every setting carried by the intent is saved
			// together by the single commit at the end.
			SharedPreferences.Editor share = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			// An extra is written only when it is non-null; an empty string still overwrites the
			// stored value.
			if (intent.getStringExtra("sip_proxy") != null)
				share.putString(
						com.dorsario.lock.talk.util.Constant.KEY_SIP_PROXY_IP,
						intent.getStringExtra("sip_proxy"));
			if (intent.getStringExtra("sip_user") != null)
				share.putString(Constant.KEY_SIP_USER,
						intent.getStringExtra("sip_user"));
			if (intent.getStringExtra("sip_passwd") != null)
				share.putString(Constant.KEY_SIP_PASSWORD,
						intent.getStringExtra("sip_passwd"));

			if (intent.getStringExtra("talk_build") != null)
				share.putString(Constant.KEY_TALK_BUILDING,
						intent.getStringExtra("talk_build"));
			if (intent.getStringExtra("talk_unit") != null)
				share.putString(Constant.KEY_TALK_UNIT,
						intent.getStringExtra("talk_unit"));
			if (intent.getStringExtra("talk_floor") != null)
				share.putString(Constant.KEY_TALK_FLOOR,
						intent.getStringExtra("talk_floor"));
			// The extra named talk_room is saved under KEY_TALK_FAMILY.
			if (intent.getStringExtra("talk_room") != null)
				share.putString(Constant.KEY_TALK_FAMILY,
						intent.getStringExtra("talk_room"));
			if (intent.getStringExtra("talk_dcode") != null)
				share.putString(Constant.KEY_TALK_DCODE,
						intent.getStringExtra("talk_dcode"));

			if (intent.getStringExtra("talk_sync") != null)
				share.putString(Constant.KEY_TALK_SYNC,
						intent.getStringExtra("talk_sync"));

			// talk_server goes to the manage-server IP key and talk_bitrate to the video bitrate
			// key, both stored as strings.
			if (intent.getStringExtra("talk_server") != null)
				share.putString(Constant.KEY_OTHER_MANAGE_SERVER_IP,
						intent.getStringExtra("talk_server"));
			if (intent.getStringExtra("talk_user") != null)
				share.putString(Constant.KEY_TALK_USER,
						intent.getStringExtra("talk_user"));
			if (intent.getStringExtra("talk_passwd") != null)
				share.putString(Constant.KEY_TALK_PASSWORD,
						intent.getStringExtra("talk_passwd"));
			if (intent.getStringExtra("talk_bitrate") != null)
				share.putString(Constant.KEY_OTHER_VIDEO_BITRATE,
						intent.getStringExtra("talk_bitrate"));
			// commit writes synchronously on the receiver's thread and returns a success flag,
			// which is not checked here.
			share.commit();
		}
	}
}
