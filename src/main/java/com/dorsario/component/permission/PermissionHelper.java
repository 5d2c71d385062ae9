/*
 * Requests Android runtime permissions for an Activity or a support Fragment, after dropping the
 * ones already granted. Both entry points filter through missing and only call the system request
 * when at least one permission remains. So when everything is already granted, or the list is
 * empty, no request is made and onRequestPermissionsResult is never called, and callers must
 * handle that case themselves. The singular requestPermission methods only forward to the plural
 * ones.
 */
package com.dorsario.component.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：只申请还没有的权限，结果回到页面的 onRequestPermissionsResult
 */
public class PermissionHelper {

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        String[] missing = missing(activity, permissions);
        if (missing.length > 0) {
            ActivityCompat.requestPermissions(activity, missing, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        String[] missing = missing(fragment.getActivity(), permissions);
        if (missing.length > 0) {
            fragment.requestPermissions(missing, requestCode);
        }
    }

    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        requestPermissions(activity, requestCode, permissions);
    }

    public static void requestPermission(Fragment fragment, int requestCode, String... permissions) {
        requestPermissions(fragment, requestCode, permissions);
    }

    private static String[] missing(Activity activity, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            // A null activity, which a detached fragment returns, makes every permission count as
            // missing.
            if (activity == null || ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list.toArray(new String[list.size()]);
    }
}
