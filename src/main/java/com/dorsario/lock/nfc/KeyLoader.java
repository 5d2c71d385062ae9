/*
 * Completes an NFC key for one lock MAC address. The key is first bound through LockDatabase, and
 * its password, UUID and index are then filled either from the locally paired lock record or from
 * its decrypted cipher. Finally, validity flags are set from its use-time window or its auth type.
 * When binding returns null, null is returned and none of these steps run.
 */
package com.dorsario.lock.nfc;

import android.content.Context;

import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.library.database.KeyDatabase;
import com.dorsario.lock.library.domain.TerminusCipherToKeyEntity;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.nfclibrary.ConciseNfcKey;

public class KeyLoader {
    public static ConciseNfcKey loadKey(Context context, String macAddress, ConciseNfcKey concise) {
        // From here on the method works on whatever bindNfcKey returns, not on the key that was
        // passed in.
        concise = LockDatabase.getInstance().bindNfcKey(macAddress, concise);
        if (concise != null) {
            concise.mac = macAddress;
            // Source 1 takes credentials from the pairing record stored in KeyDatabase under this
            // MAC. Any other source decrypts the key's own cipher instead.
            if (concise.source == 1) {
                PairLockResponse response = KeyDatabase.getInstance(context).queryById(macAddress);
                concise.password = response.getSecret();
                concise.uuid = response.getUUID();
                concise.index = response.getMacAddressIndex();
            } else {
                TerminusCipherToKeyEntity entity = Utils.decryptDeviceInfo(concise.cipher);
                concise.password = entity.getPassword();
                concise.uuid = entity.getPairAddress();
                concise.index = entity.getAddressIndex();
                if (concise.isLift()) {
                    // For lift keys, the pair address is also copied into floor.
                    concise.floor = entity.getPairAddress();
                }
            }
            // time-limited keys: mark as not yet valid or expired; otherwise authType 0 disables the key
            if (concise.authType == 2 && concise.type > 90
                    || concise.type == 13) {
                // Since && binds tighter than ||, type 13 takes this branch whatever its authType.
                // Times are compared in whole seconds. For example, with now at 900, a start of
                // 1000 marks the key overdue and an end of 800 marks it expired; the two checks
                // are independent, so both can be set.
                long timeInSecond = System.currentTimeMillis() / 1000L;
                if (concise.startUseTime > timeInSecond) {
                    concise.setOverdue(true);
                }
                if (concise.endUseTime < timeInSecond) {
                    concise.setExpire(true);
                }
            } else if (concise.authType == 0) {
                concise.setDisable(true);
            }
        }
        return concise;
    }
}
