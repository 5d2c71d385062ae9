/*
 * Parses the reply to an NFC pairing command. It returns 0 on "NFCPAIRSUCC", 4005 when the failure
 * token follows the digit 1, and 100004 otherwise.
 */
package com.dorsario.lock.library.response;

import com.dorsario.lock.library.Response2;

/**
 * NFC 绑定（添加NFC）
 */
public class NfcPairResponse extends Response2 {
    public NfcPairResponse(String data) {
        super(data);
    }

    @Override
    protected int parseResult(String data) {
        int ret = 100004;
        int i = data.indexOf("NFCPAIRSUCC");
        if (i >= 0) {
            ret = 0;
        } else {
            // A failure reply carries the error digit just before the "NFCPAIRFAIL" token.
            int j = data.toUpperCase().indexOf("NFCPAIRFAIL");
            // j > 0 keeps substring(j - 1, j) in range. A failure token at index 0, or one
            // preceded by another digit, keeps 100004.
            if (j > 0) {
                String s = data.substring(j - 1, j);
                if ("1".equals(s)) {
                    ret = 4005;
                }
            }
        }
        return ret;
    }

    @Override
    protected boolean isFinal(String data) {
        return data.contains("NFCPAIRSUCC") || data.toUpperCase().contains("NFCPAIRFAIL");
    }
}
