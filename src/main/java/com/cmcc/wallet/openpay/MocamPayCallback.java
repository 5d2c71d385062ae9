/*
 * Single result hook: pay itself sends -2 and -3 with a JSON url payload, and other codes pass
 * through from the client's returned intent.
 */
package com.cmcc.wallet.openpay;

/**
 * 支付回调接口
 */
public interface MocamPayCallback {
    public void onMocamPayResponse(int resultCode , String msg , String data);
}
