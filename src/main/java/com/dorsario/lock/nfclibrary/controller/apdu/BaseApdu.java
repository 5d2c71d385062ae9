/*
 * Default frame around raw bytes: status is 0, setStatus does nothing, resolveResponse returns the
 * bytes unchanged and getResponseBytes an empty array, leaving subclasses to override what they
 * need.
 */
package com.dorsario.lock.nfclibrary.controller.apdu;

import com.dorsario.lock.nfclibrary.utils.HexUtils;

abstract class BaseApdu implements Apdu {
    protected byte[] data;

    public BaseApdu(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] resolveResponse(byte status) {
        return data;
    }

    @Override
    public byte getStatus() {
        return 0x00;
    }

    @Override
    public void setStatus(byte status) {
    }

    @Override
    public byte[] getResponseBytes() {
        return new byte[0];
    }

    @Override
    public String toString() {
        return HexUtils.toHexString(data);
    }
}
