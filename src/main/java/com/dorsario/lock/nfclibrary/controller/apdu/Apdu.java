/*
 * Contract shared by request and response frames: a status byte, a way to turn a status into reply
 * bytes, and the bytes to send. The six-byte constants are the payloads that handleApdu compares
 * replies against.
 */
package com.dorsario.lock.nfclibrary.controller.apdu;

public interface Apdu {
    /**
     * Holds the same six bytes as noKeyResponse, so an Arrays.equals check cannot tell the two
     * apart.
     */
    byte[] timeoutResponse = new byte[] {0xC, 0xC, 0xC, 0xC, 0xC, 0xC};
    byte[] retryResponse = new byte[] {0xa, 0xa, 0xa, 0xa, 0xa, 0xa}; //重试
    byte[] waitingResponse = new byte[] {0xb, 0xb, 0xb, 0xb, 0xb, 0xb}; //等会重试
    byte[] noKeyResponse = new byte[] {0xC, 0xC, 0xC, 0xC, 0xC, 0xC}; //没有钥匙
    byte[] unknownResponse = new byte[] {0xd, 0xd, 0xd, 0xd, 0xd, 0xd}; //未知异常
    byte[] successResponse = new byte[] {0xe, 0xe, 0xe, 0xe, 0xe, 0xe};
    byte[] passwordErrorResponse = new byte[] {0xf, 0xf, 0xf, 0xf, 0xf, 0xf}; //钥匙密码错误
    byte getStatus();

    void setStatus(byte status);

    byte[] resolveResponse(byte status);

    byte[] getResponseBytes();
}
