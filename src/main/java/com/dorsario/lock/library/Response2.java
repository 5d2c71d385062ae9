/*
 * Base for a lock's reply to one request. Notified bytes collect in an 8 KB buffer, isEnd decides
 * from the buffer whether the reply is complete, and parse turns it into an error code, with
 * subclasses supplying parseResult, isFinal and parseProtobuf. There are two formats. A binary
 * frame is located by a two-byte head and carries a length byte, a payload that may be
 * AES-decrypted with a key built from the MAC address and password, and a CRC16 trailer. A
 * plain-text reply is matched against fixed failure words. isSuccess reads the code according to
 * the format, parseToken reads the token reply used before an encrypted request, and
 * getErrorMessage maps codes to localized strings.
 */
package com.dorsario.lock.library;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLLocalKey;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.library.crypto.AesCipher;
import com.dorsario.lock.library.crypto.ByteUtil;
import com.dorsario.lock.library.crypto.Crc16;
import com.dorsario.lock.library.response.CheckResponse;
import com.dorsario.lock.library.response.CommonProtoResponse;
import com.dorsario.lock.library.response.NfcUserListResponse;
import com.dorsario.lock.library.response.OpenLockResponseV2;
import com.dorsario.lock.library.util.ByteUtils;
import com.dorsario.lock.library.util.Log2;
import com.dorsario.lock.library.util.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class Response2 {

    private static final String TAG = "BluetoothGatt";

    /**
     * Stays at -10000 until a parse sets it, so an unparsed response is a success in neither mode.
     */
    private int errCode = -10000;

    /**
     * Set once it is known whether the lock offers the binary characteristic. It decides how
     * isEnd, parse and isSuccess read the buffer.
     */
    private boolean binaryMode = false;

    /**
     * Position marks the end of the data received so far. isEnd and parse read from index 0 and
     * then restore the position, so data keeps collecting until clearBuffer.
     */
    protected ByteBuffer buffer = ByteBuffer.allocate(8192);
    private String macAddress;

    private String password;

    private String rawText;

    public Response2(String macAddress) {
        this.macAddress = macAddress;
    }

    protected void clearBuffer() {
        ((Buffer) buffer).clear();
    }

    public void putRange(byte[] val, int offset, int length) {
        if (LockManager.isLogEnabled()) {
            Log2.info(TAG, "Response.put offset=" + offset + ", length=" + length + ", limit=" + buffer.limit() + ", position=" + buffer.position() + ", remaining=" + buffer.remaining());
        }
        boolean binaryMode = isBinaryMode();
        // When a packet does not fit, everything buffered is dropped and the packet is stored from
        // index 0. For example, with 8000 bytes held, a 200-byte packet clears the buffer and
        // lands at 0, so only the newest part of an oversized reply survives.
        if (buffer.remaining() < length) {
            Log2.info(TAG, "buffer reset");
            ((Buffer) buffer).clear();
        }
        buffer.put(val, offset, length);
        if (LockManager.isLogEnabled()) {
            if (binaryMode) {
                Log2.info(TAG, "onCharacteristicChanged read data packet value: " + ByteUtil.toHexString(val, val.length));
            } else {
                Log2.info(TAG, "onCharacteristicChanged read data packet value: " + new String(val));
            }
        }
    }

    public void putData(byte[] val) {
        putRange(val, 0, val.length);
    }

    public void parse() {
        boolean binaryMode = isBinaryMode();
        ((Buffer) buffer).flip();
        // flip set the limit to the end of the data, so val holds exactly the received bytes. The
        // clear-then-position pair restores the buffer, so parsing does not consume the data.
        byte[] val = new byte[buffer.limit()];
        buffer.get(val);
        ((Buffer) buffer).clear();
        ((Buffer) buffer).position(val.length);
        if (binaryMode) {
            // Frame read here: head at headIndex, length byte at headIndex+2, payload from
            // headIndex+4. For example, with the head at 0 and length 16, the payload is bytes 4
            // to 19, and at least 20 bytes must be buffered.
            int headIndex = Utils.indexOfBytes(val, new byte[]{0x43, 0x59});
            if (headIndex == -1 || val.length < headIndex + 3) {
                Log2.error(TAG, "parse: not have head{0x43, 0x59}");
                errCode = 100004;
                return;
            }
            int dataLen = val[headIndex + 2] & 0xFF;
            if (val.length < headIndex + 3 + 1 + dataLen) {
                Log2.error(TAG, "parse: Length not available");
                errCode = 100004;
                return;
            }
            byte[] content = Arrays.copyOfRange(val, headIndex + 3 + 1, headIndex + 3 + 1 + dataLen);
            byte[] key = aesKey();
            byte[] data = content;
            // aesKey can be overridden. A null key leaves the payload as it is and skips
            // decryption.
            if (key != null) {
                data = AesCipher.decrypt(content, key);
            }
            // A failed decrypt falls back to reading the raw payload as a common protobuf
            // response. This gives its response code, or -1 if the payload does not parse.
            if (key != null && data == null) {
                Log2.error(TAG, "parse: aes decrypt exception");
                errCode = parseCommonResponse(content);
            } else {
                Log2.info(TAG, "parse data:" + ByteUtil.toHexString(data, data.length));
                errCode = parseProtobuf(data);
            }
        } else {
            String text = new String(val);
            // The order matters: a text holding several failure words gets the code of the first
            // one matched in this list. Only texts with none of them reach the subclass's
            // parseResult.
            if (text.contains("LOSE")) {
                errCode = 3008;
            } else if (text.contains("fails") || text.contains("FAILELSE")) {
                errCode = 4001;
            } else if (text.contains("faila")) {
                errCode = 4002;
            } else if (text.contains("failm")) {
                errCode = 4003;
            } else if (text.contains("faild")) {
                errCode = 4004;
            } else if (text.contains("failf")) {
                errCode = 4005;
            } else if (text.contains("failk")) {
                errCode = 4009;
            } else if (text.contains("failb")) {
                errCode = 6001;
            } else if (text.contains("failx")) {
                errCode = 4010;
            } else {
                rawText = text;
                errCode = parseResult(text);
            }
            if (LockManager.isLogEnabled()) {
                Log2.info(TAG, getClass().getSimpleName() + " ret: " + toString());
            }
        }
    }

    /**
     * Reports whether the buffered data forms a complete reply, without consuming it. A binary
     * reply needs the head and length byte, length+6 bytes counted from the head, and a CRC16 over
     * all but the last two bytes that matches those two. For example, a head at 5 with length 10
     * needs at least 21 bytes buffered, and the CRC covers 14 of them.
     */
    protected boolean isEnd() {
        boolean binaryMode = isBinaryMode();
        boolean end = false;
        ((Buffer) buffer).flip();
        byte[] val = new byte[buffer.limit()];
        buffer.get(val);
        ((Buffer) buffer).clear();
        ((Buffer) buffer).position(val.length);
        if (binaryMode) {
            int headIndex = Utils.indexOfBytes(val, new byte[]{0x43, 0x59});
            if (headIndex == -1) {
                Log2.debug(TAG, "isEnd: not have head{0x43, 0x59}");
                return false;
            }
            if (val.length < headIndex + 3) {
                Log2.debug(TAG, "isEnd: \n Length not available");
                return false;
            }
            int dataLen = val[headIndex + 2] & 0xFF;
            int packetLen = 4 + dataLen + 2;
            if (val.length < headIndex + packetLen) {
                Log2.debug(TAG, "isEnd: \n Length not available");
                return false;
            }
            val = Arrays.copyOfRange(val, headIndex, headIndex + packetLen);
            int crc16Value = Crc16.calculate(val, packetLen - 2);

            // The trailer is masked to 0..65535 so it compares equal to the CRC value even when
            // its top bit is set.
            int checkValue = 0xFFFF & ByteUtils.readShort(val, packetLen - 2);
            end = checkValue == crc16Value;
            Log2.info(TAG, "crc16 value: " + crc16Value + ", check " + checkValue);
        } else {
            String text = new String(val);
            if (LockManager.isLogEnabled()) {
                Log2.info(TAG, "onCharacteristicChanged readed value: " + text);
            }
            // Any of the failure words that parse maps to codes ends a text reply at once.
            // Otherwise the subclass's isFinal decides.
            end = text.contains("LOSE") || (text.contains("fails") || text.contains("FAILELSE") || text.contains("faila") || text.contains("failm") || text.contains("faild") || text.contains("failk") || text.contains("failb") || text.contains("failx") || text.contains("failf"));

            if (!end) {
                end = isFinal(text);
            }
        }

        if (binaryMode) {
            Log2.info(TAG, "onCharacteristicChanged read data packet value: " + ByteUtil.toHexString(val, val.length));
            if (!end) {
                Log2.info(TAG, "isEnd: CRC not available ");
            }
        } else {
            Log2.info(TAG, "onCharacteristicChanged read data packet value: " + new String(val));
            // For text replies of most subclasses, a buffer ending in the characters "00" counts
            // as unfinished even if it matched above. The four listed response types skip this
            // rule.
            end = this instanceof NfcUserListResponse || this instanceof CommonProtoResponse || this instanceof CheckResponse || this instanceof OpenLockResponseV2 ? end : end && !(val.length >= 2 && val[val.length - 1] == '0' && val[val.length - 2] == '0');
        }
        return end;
    }

    /**
     * The default accepts any payload with 0. Subclasses decode their own message and return its
     * code, and parseToken goes ahead only when this returns 0.
     */
    protected int parseProtobuf(byte[] val) {
        return 0;
    }

    private int parseCommonResponse(byte[] val) {
        TSLPublic.TSLCommonResponse cmdResp = null;
        try {
            cmdResp = TSLPublic.TSLCommonResponse.parseFrom(val);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return -1;
        }
        return cmdResp.getResponseCode();
    }

    /**
     * Uses the last 16 bytes of the upper-cased MAC without colons followed by the password. For
     * example, a 12-character MAC plus a 6-character password gives 18 bytes, and the key is bytes
     * 2 to 17. The joined text must give at least 16 bytes, or arraycopy throws.
     */
    protected byte[] aesKey() {
        byte[] bytes = (macAddress.replace(":", "") + password).toUpperCase().getBytes();
        byte[] key = new byte[16];
        System.arraycopy(bytes, bytes.length - 16, key, 0, key.length);
        return key;
    }

    /**
     * A binary reply is a success only at code 1001, so a binary payload decoded to 0 is not a
     * success.
     */
    public boolean isSuccess() {
        boolean binaryMode = isBinaryMode();
        if (binaryMode) {
            return this.getErrCode() == 1001;
        }
        return getErrCode() == 0;
    }

    /**
     * @return 错误码
     */
    public int getErrCode() {
        return errCode;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        return "Response{" +
                "mErrCode=" + errCode +
                '}';
    }

    /**
     * Codes not listed, including -10000 and -1, give the unknown-error string and are logged when
     * logging is on.
     */
    public static String getErrorMessage(Context context, int errCode) {
        String errMsg = context.getString(ResourceIds.StringRes.unknown_error);
        switch (errCode) {
            case 8001: {
                errMsg = context.getString(ResourceIds.StringRes.bluetooth_is_not_available);
                break;
            }
            case 3006: {
                errMsg = context.getString(ResourceIds.StringRes.device_error_not_ble);
                break;
            }
            case 3002: {
                errMsg = context.getString(ResourceIds.StringRes.error_parsing_error);
                break;
            }

            case 4001: {
                errMsg = context.getString(ResourceIds.StringRes.key_error_password_error);
                break;
            }
            case 4002: {
                errMsg = context.getString(ResourceIds.StringRes.the_door_lock_has_been_cleared);
                break;
            }
            case 4003: {
                errMsg = context.getString(ResourceIds.StringRes.the_interior_has_been_locked);
                break;
            }
            case 4004: {
                errMsg = context.getString(ResourceIds.StringRes.the_key_is_disabled);
                break;
            }
            case 4005: {
                errMsg = context.getString(ResourceIds.StringRes.key_matching_is_full);
                break;
            }
            case 4009: {
                errMsg = context.getString(ResourceIds.StringRes.please_press_set_key);
                break;
            }
            case 6001: {
                errMsg = context.getString(ResourceIds.StringRes.password_format_error);
                break;
            }
            case 7004: {
                errMsg = context.getString(ResourceIds.StringRes.error_finger_print_count_overflow);
                break;
            }
            case 5001: {
                errMsg = context.getString(ResourceIds.StringRes.unsupported_request);
                break;
            }
            case 4010: {
                errMsg = context.getString(ResourceIds.StringRes.error_no_permission);
                break;
            }
            case 4011: {
                errMsg = context.getString(ResourceIds.StringRes.error_time_out);
                break;
            }
            case 4012: {
                errMsg = context.getString(ResourceIds.StringRes.admin_exist);
                break;
            }

            case 110000: {
                errMsg = context.getString(ResourceIds.StringRes.retrying);
                break;
            }
            case 110001: {
                errMsg = context.getString(ResourceIds.StringRes.connection_timed_out);
                break;
            }
            case 110002: {
                errMsg = context.getString(ResourceIds.StringRes.connection_timed_out_);
                break;
            }
            case 110003: {
                errMsg = context.getString(ResourceIds.StringRes.scan_timed_out);
                break;
            }
            case 100001: {
                errMsg = context.getString(ResourceIds.StringRes.successfully_opened_the_door);
                break;
            }
            case 100003: {
                errMsg = context.getString(ResourceIds.StringRes.unsupported_operation);
                break;
            }
            case 100002: {
                errMsg = context.getString(ResourceIds.StringRes.try_again_late);
                break;
            }
            case 100004: {
                errMsg = context.getString(ResourceIds.StringRes.device_returns_data_format_error);
                break;
            }
            default:
                if (LockManager.isLogEnabled()) {
                    Log2.error(TAG, "unknown code: " + errCode);
                }
                break;
        }
        return errMsg;
    }

    /**
     * Searches the whole backing array for the head, ignoring the buffer's position, and reads the
     * payload with the same layout as parse but without decryption.
     */
    protected TSLLocalKey.TSLGenerateTokenRequest parseToken() {
        byte[] value = this.buffer.array();
        int packetLen;
        int headIndex = Utils.indexOfBytes(value, new byte[]{0x43, 0x59});
        if (headIndex == -1 || value.length < headIndex + 3) {
            Log2.error(TAG, "parseToken: not have head{0x43, 0x59}");
            errCode = 100004;
            return null;
        }
        packetLen = value[headIndex + 2] & 0xFF;
        if (value.length < headIndex + 4 + packetLen) {
            Log2.error(TAG, "parseToken: Length not available");
            errCode = 100004;
            return null;
        }
        byte[] val = new byte[packetLen];
        System.arraycopy(value, headIndex + 4, val, 0, packetLen);
        // The payload must first pass parseProtobuf with 0. Otherwise null is returned and that
        // code is left in errCode for the caller to report.
        errCode = parseProtobuf(val);
        TSLLocalKey.TSLGenerateTokenRequest tokenRequest = null;
        if (errCode == 0) {
            try {
                tokenRequest = TSLLocalKey.TSLGenerateTokenRequest.parseFrom(val);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            if (tokenRequest != null) {
                Log2.debug(TAG, "parseToken: " + tokenRequest.toString());
            }
        }
        return tokenRequest;
    }

    /**
     * Maps a text reply that has no failure word to a code; isSuccess treats 0 as success in text
     * mode.
     */
    protected abstract int parseResult(String text);

    /**
     * Decides whether a text reply without failure words is complete. The "00" ending rule in
     * isEnd can still override it.
     */
    protected abstract boolean isFinal(String text);

    public String getPassword() {
        return password;
    }

    protected void setPassword(String password) {
        this.password = password;
    }

    protected boolean isBinaryMode() {
        return binaryMode;
    }

    protected void setBinaryMode(boolean binaryMode) {
        this.binaryMode = binaryMode;
    }

    private boolean oldVersion = false;

    public void setOldVersion(boolean oldVersion) {
        this.oldVersion = oldVersion;
    }
}
