/*
 * Static holder of the last session id passed to pay, read back when the fallback URL is rebuilt.
 */
package com.cmcc.wallet.openpay;

public final class SessionHolder {
    
    public static String orderSession;
}
