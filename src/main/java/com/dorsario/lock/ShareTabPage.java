/*
 * AuthorizeTabPage variant whose mode argument picks between a remote-management key cipher and a
 * permanent authorization, both built for the MAC of the activity's device. The same mode also
 * picks the tip text.
 */
package com.dorsario.lock;

import android.os.Bundle;

import com.ble.core.HexEncoder;

/**
 * 分享页：把钥匙永久分享（或作为远程管理钥匙分享）给对方手机，发法与临时授权相同。
 */
public class ShareTabPage extends AuthorizeTabPage {

	/**
	 * The mode is kept in the fragment arguments, which Android restores when the fragment is
	 * re-created.
	 */
	static ShareTabPage newInstance(String mode) {
		ShareTabPage page = new ShareTabPage();
		Bundle args = new Bundle();
		args.putString("mode", mode);
		page.setArguments(args);
		return page;
	}

	/**
	 * Any mode other than MODE_REMOTE, including a missing one, means permanent sharing.
	 */
	private boolean remote() {
		return HexEncoder.MODE_REMOTE.equals(getArguments().getString("mode"));
	}

	@Override
	int tip() {
		return remote() ? R.string.share_remote_tip : R.string.share_permanent_tip;
	}

	@Override
	String buildCommand(DistanceAuthorizeActivity activity) {
		String mac = activity.device.getAddress();
		return remote() ? HexEncoder.buildRemoteKeyCipher(activity, mac)
				: HexEncoder.buildPermanentAuthorization(activity, mac);
	}
}
