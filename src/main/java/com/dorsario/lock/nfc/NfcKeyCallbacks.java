package com.dorsario.lock.nfc;

import android.content.Context;

import com.dorsario.lock.nfclibrary.ConciseNfcKey;
import com.dorsario.lock.nfclibrary.callback.KeyLookup;
import com.dorsario.lock.nfclibrary.callback.KeyResultCallback;

/**
 * NFC 开门的钥匙查找与结果上报：NfcController 按读卡器给的锁 MAC 向 KeyLoader 取钥匙，
 * 开门结束后交给 NfcKeyReporter 提示并上报开门记录。
 */
public class NfcKeyCallbacks implements KeyLookup, KeyResultCallback {

    private final Context context;

    public NfcKeyCallbacks(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public ConciseNfcKey findKey(String name, ConciseNfcKey inKey) {
        return KeyLoader.loadKey(context, name, inKey);
    }

    @Override
    public void onResult(ConciseNfcKey key, boolean bSuccess) {
        NfcKeyReporter.reportUnlock(context, key, bSuccess);
    }
}
