package com.dorsario.component.util;

import com.dorsario.component.permission.PermissionHelper;

/**
 * 运行时权限申请（同 permission.PermissionHelper）
 */
public class PermissionUtil extends PermissionHelper {
}
