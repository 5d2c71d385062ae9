/*
 * Callback that resolves a key from a name and an incoming key.
 */
package com.dorsario.lock.nfclibrary.callback;

import com.dorsario.lock.nfclibrary.ConciseNfcKey;

public interface KeyLookup {
    ConciseNfcKey findKey(String name, ConciseNfcKey inKey);
}
