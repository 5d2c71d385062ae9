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
        // Success needs the whole "NFCPAIRSUCC" token, not just "SUCC".
        int i = data.indexOf("NFCPAIRSUCC");
        if (i >= 0) {
            ret = 0;
        } else {
            // This searches the same token the first branch already failed to find, so j is always
            // -1 here and ret stays 100004.
            int j = data.indexOf("NFCPAIRSUCC");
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
