/*
 * Interprets one incoming frame and produces the payload of the reply, recording progress in the
 * controller's shared OpenState. getStatus reads a command byte, and resolveResponse switches on
 * it: status 1 carries a MAC whose key is looked up and turned into an encrypted answer, statuses
 * 2 to 5 mainly update state, and 6 either asks for a retry or reports a wrong password. Every
 * step reaches state through NfcController.getInstance(), so the singleton and its KeyLookup must
 * be set up first.
 */
package com.dorsario.lock.nfclibrary.controller.apdu;

import android.text.TextUtils;

import com.dorsario.lock.nfclibrary.ConciseNfcKey;
import com.dorsario.lock.nfclibrary.controller.NfcController;
import com.dorsario.lock.nfclibrary.controller.protocol.CipherSeed;
import com.dorsario.lock.nfclibrary.helper.OpenState;
import com.dorsario.lock.nfclibrary.utils.CipherUtils;
import com.dorsario.lock.nfclibrary.utils.HexUtils;
import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;
import com.dorsario.lock.library.util.Unit8;
import com.dorsario.lock.nfclibrary.utils.UuidUtils;

import java.util.Arrays;

public class RequestApdu extends BaseApdu {
    private static final String LOG_TAG = "CommandAPDU";

    public RequestApdu(byte[] bytes) {
        super(bytes);
    }

    @Override
    public byte getStatus() {
        // Frames shorter than six bytes, or whose byte 4 is not 0x10, count as status 0x06, the
        // key-error path. Example: 00 00 00 00 10 04 gives 0x04.
        byte status = 0x06;
        if (data == null || data.length < 6) {
            return status;
        }
        switch (data[4]) {
            case 0x10:
                status = data[5];
                break;
        }
        return status;
    }

    @Override
    public byte[] resolveResponse(byte status) {
        byte[] responseBytes;
        switch (status) {
            case 1:
                NfcStatsReporter.d(LOG_TAG, "D_SEND_MAC");
                responseBytes = computeResponse(NfcController.getInstance().getCurrentKey());
                break;
            case 2:
                NfcStatsReporter.d(LOG_TAG, "D_REQUEST_KEY");
                // Statuses 2 and 3 are answered the same way: state waiting and the waiting
                // payload.
                NfcController.getInstance().getOpenState().state = OpenState.State.waiting;
                responseBytes = Apdu.waitingResponse;
                break;
            case 3:
                NfcStatsReporter.d(LOG_TAG, "D_REQUEST_LIFT_KEY");
                NfcController.getInstance().getOpenState().state = OpenState.State.waiting;
                responseBytes = Apdu.waitingResponse;
                break;
            case 4:
                NfcStatsReporter.d(LOG_TAG, "D_OPEN_SUCCESS");
                NfcController.getInstance().getOpenState().state = OpenState.State.success;
                NfcController.getInstance().getOpenState().resultCode = "password_right";
                responseBytes = Apdu.successResponse;
                break;
            case 5:
                NfcStatsReporter.d(LOG_TAG, "D_OPEN_FAILURE");
                // Only the state is set here; finishOpen picks the message from whatever
                // resultCode an earlier step left.
                NfcController.getInstance().getOpenState().state = OpenState.State.failure;
                responseBytes = Apdu.successResponse;
                break;
            case 6:
                NfcStatsReporter.d(LOG_TAG, "D_KEY_ERROR");
                // When the frame's payload differs from the cached keyResponse, retryCount is
                // raised and a retry requested until it exceeds 3, after which noKeyResponse is
                // sent; starting from 0, four retries are answered. A matching payload is reported
                // as a wrong password.
                if (!isKeyMatch()) {
                    if (NfcController.getInstance().getOpenState().retryCount > 3) {
                        responseBytes = Apdu.noKeyResponse;
                    } else {
                        NfcController.getInstance().getOpenState().retryCount++;
                        responseBytes = Apdu.retryResponse;
                    }
                } else {
                    NfcController.getInstance().getOpenState().state = OpenState.State.keyError;
                    NfcController.getInstance().getOpenState().resultCode = "password_error";
                    responseBytes = Apdu.passwordErrorResponse;
                }
                break;
            default:
                NfcStatsReporter.d(LOG_TAG, "UN_KNOW");
                responseBytes = Apdu.unknownResponse;
                break;
        }
        return responseBytes;
    }

    // Compares the bytes the lock sent back with the last key response
    private boolean isKeyMatch() {
        boolean equal = false;
        int len = payloadLength();
        byte[] cache = NfcController.getInstance().getOpenState().keyResponse;
        // A null cache, an invalid payload length or a length different from the cache gives
        // false, which the caller treats as the retry case.
        if (len >= 0 && cache != null && len == cache.length) {
            byte[] eight = new byte[len];
            System.arraycopy(data, 7, eight, 0, len);
            equal = Arrays.equals(eight, cache);
        }
        return equal;
    }

    /**
     * Only status 1, the MAC lookup, is handled on the controller's background executor.
     */
    public boolean isAsync() {
        return getStatus() == 1;
    }

    // Length byte at index 6 followed by that many payload bytes; -1 if they do not fit
    private int payloadLength() {
        if (data == null || data.length < 7) {
            return -1;
        }
        // data[6] is a signed byte, so values 0x80 to 0xFF come out negative and give -1. Example:
        // a 10-byte frame with data[6] = 3 gives 3, with data[6] = 4 gives -1.
        int len = data[6];
        return (len >= 0 && len <= data.length - 7) ? len : -1;
    }

    /**
     * Looks up the key for the MAC in the payload and builds the reply, moving state from
     * receiveMac to searchKey and then to an outcome. An invalid payload length returns
     * unknownResponse without touching state.
     */
    private byte[] computeResponse(ConciseNfcKey inKey) {
        int length = payloadLength();
        if (length < 0) {
            return Apdu.unknownResponse;
        }
        byte[] macBytes = new byte[length];
        System.arraycopy(data, 7, macBytes, 0, length);
        String mac = HexUtils.toMacAddress(HexUtils.toHexString(macBytes));
        NfcController.getInstance().getOpenState().state = OpenState.State.receiveMac;
        // Because status 1 is async, this KeyLookup call runs on the controller's executor thread,
        // not the thread that called processData.
        ConciseNfcKey findKey = NfcController.getInstance().getKeyLookup().findKey(mac, inKey);
        NfcController.getInstance().getOpenState().state = OpenState.State.searchKey;
        byte[] responseBytes;
        if (findKey == null) {
            NfcController.getInstance().getOpenState().state = OpenState.State.noKey;
            NfcStatsReporter.log(LOG_TAG, ApduNoKeyMessage.INSTANCE);
            responseBytes = Apdu.noKeyResponse;
        } else {
            // Stored before the checks so finishOpen reports on this key whichever branch follows.
            NfcController.getInstance().setCurrentKey(findKey);
            // Checks run in a fixed order: empty password, needNetwork, overdue, expire, hidden,
            // disable. Each records state and resultCode, then repeats the whole lookup with this
            // key as inKey and returns that call's reply; the repeat resets state to receiveMac
            // and searchKey before its own outcome, so only the resultCode written here survives
            // unless the repeat writes another.
            if (TextUtils.isEmpty(findKey.password)) {
                NfcController.getInstance().getOpenState().state = OpenState.State.keyError;
                NfcController.getInstance().getOpenState().resultCode = "password_error";
                responseBytes = computeResponse(findKey);
            } else if (findKey.isNeedNetwork()) {
                NfcController.getInstance().getOpenState().state = OpenState.State.needNetwork;
                NfcController.getInstance().getOpenState().resultCode = "need_network";
                responseBytes = computeResponse(findKey);
            } else if (findKey.isOverdue()) {
                NfcController.getInstance().getOpenState().state = OpenState.State.overdue;
                NfcController.getInstance().getOpenState().resultCode = "password_overdue";
                responseBytes = computeResponse(findKey);
            } else if (findKey.isExpire()) {
                NfcController.getInstance().getOpenState().state = OpenState.State.expire;
                NfcController.getInstance().getOpenState().resultCode = "password_expire";
                responseBytes = computeResponse(findKey);
            } else if (!findKey.isShow()) {
                NfcController.getInstance().getOpenState().state = OpenState.State.hidden;
                NfcController.getInstance().getOpenState().resultCode = "password_hidden";
                responseBytes = computeResponse(findKey);
            } else if (findKey.isDisable()) {
                NfcController.getInstance().getOpenState().state = OpenState.State.disable;
                NfcController.getInstance().getOpenState().resultCode = "password_disable";
                responseBytes = computeResponse(findKey);
            } else {
                String seedString;
                if (findKey.type == 0) {
                    // An index that is empty or shorter than six characters falls back to all
                    // zeros, so its two seed characters are 00. Example: index 123456 contributes
                    // 56.
                    String index = !TextUtils.isEmpty(findKey.index) && findKey.index.length() >= 6 ? findKey.index : "000000";
                    NfcStatsReporter.log(LOG_TAG, new KeyInfoMessage(findKey));
                    String keyStamp = UuidUtils.toKeyStamp(findKey.uuid);
                    // The seed must total 16 characters: two from the index, the password, then
                    // the key stamp; with an 8-character password the stamp must supply 6.
                    seedString = index.substring(4, 6) + findKey.password + keyStamp;
                    NfcStatsReporter.log(LOG_TAG, new PasswordSeedMessage(seedString));
                    // A seed of the wrong length yields INVALID_SEED_RESPONSE, which is still
                    // cached as keyResponse below.
                    if (seedString.length() != 16) {
                        responseBytes = OpenState.INVALID_SEED_RESPONSE;
                    } else {
                        // The key string is the password twice plus its first four characters, so
                        // substring needs a password of at least four characters; an 8-character
                        // password gives 20 characters.
                        String keyString = findKey.password + findKey.password + findKey.password.substring(0, 4);
                        String outputString = Unit8.encrypt(seedString.toUpperCase(), keyString);
                        NfcStatsReporter.log(LOG_TAG, new CipherOutputMessage(outputString));
                        responseBytes = HexUtils.hexToBytes(outputString);
                    }
                } else {
                    // For other key types the password is read as hex and used as the key for
                    // CipherSeed's seed.
                    byte[] key = HexUtils.hexToBytes(findKey.password);
                    NfcStatsReporter.log(LOG_TAG, new LiftKeyInfoMessage(findKey));
                    responseBytes = CipherUtils.encrypt(CipherSeed.getSeed(), key);
                    // The reply becomes cipher bytes, one length byte, then the floor bytes.
                    // Example: a 16-byte cipher with floor 0102 gives 19 bytes, index 16 holding
                    // 0x02 and indexes 17 and 18 holding 01 02. The floor must be at most 127
                    // bytes, because length passes through a byte cast.
                    if (findKey.isLift() && !TextUtils.isEmpty(findKey.floor)) {
                        // Append floor data: one length byte, then the floor bytes
                        seedString = findKey.floor;
                        byte[] floorBytes = HexUtils.hexToBytes(seedString);
                        length = (byte) (floorBytes.length & 0xFF);
                        key = new byte[(responseBytes.length + length) + 1];
                        System.arraycopy(responseBytes, 0, key, 0, responseBytes.length);
                        System.arraycopy(floorBytes, 0, key, responseBytes.length + 1, length);
                        key[responseBytes.length] = (byte) (length);
                        responseBytes = key;
                    }
                }
                // Cached so isKeyMatch can compare the lock's echo and handleApdu can resend it
                // for a retry.
                NfcController.getInstance().getOpenState().keyResponse = responseBytes;
            }
        }
        return responseBytes;
    }
}
