/*
 * Implements TabCallback but declares no members of its own.
 */
package com.dorsario.lock.home;

import com.dorsario.baselib.callback.TabCallback;

public class HomeTabCallback implements TabCallback {
}
