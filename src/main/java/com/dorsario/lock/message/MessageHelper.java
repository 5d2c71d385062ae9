package com.dorsario.lock.message;

import android.text.TextUtils;

import com.dorsario.lock.key.bean.KeyBean;

/**
 * 留言用到的钥匙信息
 */
public class MessageHelper {

    /**
     * 留言接口的 LockCode：自家的钥匙用钥匙 id，其他钥匙优先用 remoteChipId（没有时用 id），
     * 与开门记录上报的 lockCode 相同
     */
    public static String getKeySerial(KeyBean key) {
        if (key.isTerminusKey) {
            return key.id;
        }
        return TextUtils.isEmpty(key.remoteChipId) ? key.id : key.remoteChipId;
    }
}
