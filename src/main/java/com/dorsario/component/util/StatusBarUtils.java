package com.dorsario.component.util;

import com.dorsario.component.statusbar.StatusBarUtil;

/**
 * 状态栏（同 statusbar.StatusBarUtil）
 */
public class StatusBarUtils extends StatusBarUtil {
}
