/*
 * Callback that receives a key together with a success flag.
 */
package com.dorsario.lock.nfclibrary.callback;

import com.dorsario.lock.nfclibrary.ConciseNfcKey;

public interface KeyResultCallback {
    void onResult(ConciseNfcKey key, boolean bSuccess);
}
