package com.dorsario.baselib.tracker;

/**
 * 记住当前显示的 Fragment 的类名（简单名，如 "LoginFragment"），由 Fragment 在 onResume 时调用 setCurrentFragmentName
 */
public class FragmentTracker {

    private static volatile String sCurrentFragmentName;

    public static void setCurrentFragmentName(String name) {
        sCurrentFragmentName = name;
    }

    public static String getCurrentFragmentName() {
        return sCurrentFragmentName;
    }
}
