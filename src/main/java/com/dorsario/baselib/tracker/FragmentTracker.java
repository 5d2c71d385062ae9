package com.dorsario.baselib.tracker;

/**
 * 记住当前显示的 Fragment 的类名（简单名，如 "LoginFragment"）
 */
public class FragmentTracker {

    private static volatile String sCurrentFragmentName;

    public static String getCurrentFragmentName() {
        return sCurrentFragmentName;
    }
}
