/*
 * Wraps a reply payload in a three-byte header and maps internal status codes to a reply code.
 * Byte 0 becomes 0x01 and byte 1 the code once setStatus runs, and byte 2 holds the payload
 * length. Statuses 1 and 0x7E give 0x03, 2 and 3 give 0x04, 4 and 5 give 0x07, 6 gives 0x08, and
 * 0x7f gives 0x05 and also sets state noKey; any other status leaves byte 1 at 0.
 */
package com.dorsario.lock.nfclibrary.controller.apdu;

import com.dorsario.lock.nfclibrary.controller.NfcController;
import com.dorsario.lock.nfclibrary.helper.OpenState;

public class ResponseApdu extends BaseApdu {

    private static final byte[] okHeader = new byte[] {0x01, 0x02, 0x06, 0xa, 0xa, 0xa, 0xa, 0xa, 0xa};
    /**
     * Equal to the frame that the constructor and setStatus(2) build from waitingResponse.
     */
    private static final byte[] waitingHeader = new byte[] {0x01, 0x04, 0x06, 0xb, 0xb, 0xb, 0xb, 0xb, 0xb};

    public ResponseApdu(byte[] bytes) {
        super(bytes);

        // Three header bytes in front of the payload; index 2 holds the payload length
        int lenth = (byte) (bytes.length & 0xFF);
        byte[] result = new byte[lenth + 3];
        System.arraycopy(bytes, 0, result, 3, lenth);
        result[2] = (byte) (lenth);
        data = result;
    }

    @Override
    public byte getStatus() {
        return data[1];
    }

    @Override
    public byte[] resolveResponse(byte status) {
        setStatus(status);
        return data;
    }

    @Override
    public void setStatus(byte status) {
        data[0] = (byte) 0x01;
        switch (status) {
            case 0x01:
                data[1] = 0x03;
                break;
            case 0x02:
                data[1] = 0x04;
                break;
            case 0x03:
                data[1] = 0x04;
                break;
            case 0x04:
                data[1] = 0x07;
                break;
            case 0x05:
                data[1] = 0x07;
                break;
            case 0x06:
                data[1] = 0x08;
                break;
           case (byte) 0x7E:
               data[1] = 0x03;
               break;
            case (byte) 0x7f:
                data[1] = 0x05;
                NfcController.getInstance().getOpenState().state = OpenState.State.noKey;
                break;
        }
    }

    @Override
    public byte[] getResponseBytes() {
        return data;
    }

    public static byte[] getWaitingBytes() {
        return waitingHeader;
    }

}
