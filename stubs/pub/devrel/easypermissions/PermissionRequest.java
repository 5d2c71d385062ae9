/*
 * Stand-in for EasyPermissions' PermissionRequest (pub.devrel.easypermissions 1.2+): who asks,
 * with which request code, for which permissions. Only the members the app calls.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.support.v4.app.Fragment;

public final class PermissionRequest {

	final Object host;
	final int requestCode;
	final String[] perms;

	private PermissionRequest(Object host, int requestCode, String[] perms) {
		this.host = host;
		this.requestCode = requestCode;
		this.perms = perms;
	}

	public static final class Builder {
		private final Object host;
		private final int requestCode;
		private final String[] perms;

		public Builder(Activity activity, int requestCode, String... perms) {
			this.host = activity;
			this.requestCode = requestCode;
			this.perms = perms;
		}

		public Builder(Fragment fragment, int requestCode, String... perms) {
			this.host = fragment;
			this.requestCode = requestCode;
			this.perms = perms;
		}

		/**
		 * Unlike the library's builder, this one keeps only the host, request code and
		 * permissions. It has no rationale text, button labels or theme to set.
		 */
		public PermissionRequest build() {
			return new PermissionRequest(host, requestCode, perms);
		}
	}
}
