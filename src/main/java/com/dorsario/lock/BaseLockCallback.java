/*
 * Implements Callback with an empty body and adds no members of its own.
 */
package com.dorsario.lock;

import com.dorsario.baselib.callback.Callback;

public class BaseLockCallback implements Callback {
}
