/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions), not served by the registry here. It
 * checks and requests runtime permissions with the framework, as the library does; only the
 * members the app calls.
 */
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class EasyPermissions {

	public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Asks the system for the request's permissions; the answer comes back through the host's onRequestPermissionsResult. */
	public static void requestPermissions(PermissionRequest request) {
		if (request.host instanceof android.support.v4.app.Fragment) {
			((android.support.v4.app.Fragment) request.host).requestPermissions(request.perms, request.requestCode);
		} else {
			ActivityCompat.requestPermissions((android.app.Activity) request.host, request.perms, request.requestCode);
		}
	}
}
