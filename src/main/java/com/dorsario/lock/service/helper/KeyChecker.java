/*
 * Decides asynchronously whether the stored keys include one that is still usable.
 * checkAvailableKeys loads every key from the local database on a background task and hands the
 * list to verifyKeyList. verifyKeyList checks one key per step and calls itself again from each
 * result, until a key passes or the list is empty. Every outcome reaches the caller through
 * ResultCallback.
 */
package com.dorsario.lock.service.helper;

import com.dorsario.baselib.task.RxTask;
import com.dorsario.component.bean.EventBus;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.lock.service.visitor.util.KeyVerifier;

import java.util.List;

import rx.Observable;

/**
 * 检查是否有可用的钥匙
 */

public class KeyChecker {

    public interface ResultCallback {
        /**
         * @param result true when a key is valid; false when no key is valid or loading the keys fails; null when there are no keys
         */
        void onResult(Boolean result);
    }

    /**
     * if there are no keys, ResultCallback.onResult() will execute with parameter null;
     */
    public static void checkAvailableKeys(ResultCallback callback) {
        Observable<List<KeyBean>> request = RxTask.create(() -> LockDatabase.getInstance().listAllKeys());
        new EventBus().executeUITask(request, keys -> {
            if (keys.size() > 0) {
                verifyKeyList(keys, false, callback);
            } else {
                callback.onResult(null);
            }
        }, error -> callback.onResult(false));
    }

    /**
     * The list is consumed: each key that fails, or whose check errors, is removed from keyList
     * itself. With three keys where only the third passes, two removals happen before
     * onResult(true). Passing true as result reports success at once.
     */
    public static void verifyKeyList(List<KeyBean> keyList, boolean result, ResultCallback callback) {
        if (result) {
            callback.onResult(true);
        } else if (!result && keyList.size() == 0) {
            callback.onResult(false);
        } else {
            KeyBean tmpKey = keyList.get(0);
            Observable<PairLockResponse> request = RxTask.create(() ->
                    tmpKey.isTerminusKey ? KeyVerifier.queryKey(tmpKey) : null);
            new EventBus().executeUITask(request, o -> {
                if (KeyVerifier.isKeyAvailable(null, null, tmpKey, o)) {
                    verifyKeyList(keyList, true, callback);
                } else {
                    keyList.remove(tmpKey);
                    verifyKeyList(keyList, false, callback);
                }
            }, error -> {
                keyList.remove(tmpKey);
                verifyKeyList(keyList, false, callback);
            });
        }
    }

}
