/*
 * Singleton that answers the byte frames of an NFC open attempt and turns the final state into a
 * result for the app. processData is the entry point: a session-start frame records the start time
 * and gets a fixed reply, and every other frame becomes a RequestApdu. A status-1 request is
 * handled on one background thread and its reply is queued while the reader is sent the waiting
 * header; the next synchronous frame is answered from that queue first. Progress lives in the
 * shared OpenState, which RequestApdu and ResponseApdu also write, and finishOpen must end each
 * attempt to log, fire the callback and reset key and state.
 */
package com.dorsario.lock.nfclibrary.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dorsario.lock.nfclibrary.ConciseNfcKey;
import com.dorsario.lock.nfclibrary.callback.KeyLookup;
import com.dorsario.lock.nfclibrary.callback.KeyResultCallback;
import com.dorsario.lock.nfclibrary.controller.apdu.Apdu;
import com.dorsario.lock.nfclibrary.controller.apdu.RequestApdu;
import com.dorsario.lock.nfclibrary.controller.apdu.ResponseApdu;
import com.dorsario.lock.nfclibrary.controller.protocol.SessionStart;
import com.dorsario.lock.nfclibrary.helper.OpenState;
import com.dorsario.lock.nfclibrary.NfcResources.StringResources;
import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NfcController {
    private static final String LOG_TAG = "NfcController";
    private static final byte[] noDataResponse = SessionStart.RESPONSE;

    /**
     * Volatile because computeResponse replaces it on the executor thread while processData and
     * finishOpen read it on the calling thread.
     */
    private volatile ConciseNfcKey currentKey = ConciseNfcKey.EMPTY;
    private volatile OpenState openState = new OpenState();
    /**
     * Replies made by background handling, taken by the next synchronous frame and emptied in
     * finishOpen.
     */
    private final ConcurrentLinkedQueue<Apdu> pendingApdus = new ConcurrentLinkedQueue<>();
    /**
     * One thread, so background requests are handled one at a time in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private KeyLookup keyLookup;
    private KeyResultCallback resultCallback;

    private NfcController() {
    }

    public static NfcController getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final NfcController instance = new NfcController();
    }

    /**
     * keyLookup must be set before any status-1 frame, because computeResponse calls findKey on it
     * without a null check; a null callback only makes finishOpen skip the notification.
     */
    public void setCallbacks(KeyLookup keyLookup, KeyResultCallback callback) {
        this.keyLookup = keyLookup;
        this.resultCallback = callback;
    }

    public KeyLookup getKeyLookup() {
        return keyLookup;
    }

    public void setCurrentKey(ConciseNfcKey key) {
        this.currentKey = key;
    }

    public ConciseNfcKey getCurrentKey() {
        return this.currentKey;
    }

    public OpenState getOpenState() {
        return this.openState;
    }

    public byte[] processData(byte[] rawData) {
        // A session-start frame is answered without touching the APDU path; only the start time of
        // OpenState changes.
        if (SessionStart.matches(rawData)) {
            openState.startTime = System.currentTimeMillis();
            return noDataResponse;
        }
        return processApdu(rawData);
    }


    /**
     * Status-1 frames return the waiting header at once and leave their real reply in
     * pendingApdus; all other frames are answered synchronously.
     */
    private byte[] processApdu(byte[] apduBytes) {
        RequestApdu requestApdu = new RequestApdu(apduBytes);
        byte[] responseBytes;
        if (requestApdu.isAsync()) {
            // Answer later from the queue; the reader is told to wait meanwhile
            executor.execute(() -> pendingApdus.offer(handleApdu(requestApdu)));
            return ResponseApdu.getWaitingBytes();
        }
        // When an earlier background reply is waiting it is sent instead, and the current frame
        // itself is not handled.
        Apdu pendingApdu = pendingApdus.poll();
        if (pendingApdu == null) {
            responseBytes = handleApdu(requestApdu).getResponseBytes();
            NfcStatsReporter.log(LOG_TAG, new ResponseMessage(responseBytes));
        } else {
            responseBytes = pendingApdu.getResponseBytes();
            NfcStatsReporter.log(LOG_TAG, new QueuedResponseMessage(responseBytes));
        }
        return responseBytes;
    }

    /**
     * Resolves the request's status to payload bytes, wraps them in a ResponseApdu with its
     * three-byte header, then sets header byte 1 from the status. Special payloads swap the status
     * first: noKeyResponse becomes 0x7f, giving code 0x05 and state noKey; passwordErrorResponse
     * becomes 0x06, giving 0x08; retryResponse becomes 0x7E, giving 0x03 with the cached
     * keyResponse resent as payload. Example: status 4 yields successResponse and code 0x07.
     */
    private Apdu handleApdu(Apdu apdu) {
        byte status = apdu.getStatus();
        byte[] responseBytes = apdu.resolveResponse(status);
        Apdu responseApdu = new ResponseApdu(responseBytes);
        if (Arrays.equals(responseBytes, Apdu.noKeyResponse)) {
            status = (byte) 0x7f;
        } else if (Arrays.equals(responseBytes, Apdu.passwordErrorResponse)) {
            status = (byte) 0x06;
        } else if (Arrays.equals(responseBytes, Apdu.retryResponse)) {
            status = (byte) 0x7E;
            responseApdu = new ResponseApdu(NfcController.getInstance().getOpenState().keyResponse);
        }
        responseApdu.setStatus(status);
        return responseApdu;
    }

    /**
     * Clearing the queue keeps replies from this attempt from answering a frame of the next one.
     */
    public void finishOpen(Context context, int factor) {
        boolean callbackNeeded = false;
        pendingApdus.clear();
        openState.endTime = System.currentTimeMillis();
        // Only success and failure set callbackNeeded; the other listed states clear errorMessage,
        // so they trigger no callback. States with no case here, such as needNetwork and disable,
        // leave errorMessage as it was.
        switch (openState.state) {
            case original:
                NfcStatsReporter.log(LOG_TAG, OriginalMessage.INSTANCE);
                currentKey.errorMessage = "";
                break;
            case receiveMac:
                NfcStatsReporter.log(LOG_TAG, ReceiveMacMessage.INSTANCE);
                currentKey.errorMessage = "";
                break;
            case searchKey:
                NfcStatsReporter.log(LOG_TAG, SearchKeyMessage.INSTANCE);
                currentKey.errorMessage = "";
                break;
            case waiting:
                NfcStatsReporter.log(LOG_TAG, WaitingMessage.INSTANCE);
                currentKey.errorMessage = "";
                break;
            case success:
                NfcStatsReporter.log(LOG_TAG, SuccessMessage.INSTANCE);
                callbackNeeded = true;
                currentKey.errorMessage = context.getString(StringResources.open_suss_welcome_back);
                currentKey.openDoorSuccess = true;
                break;
            case failure:
                NfcStatsReporter.log(LOG_TAG, FailureMessage.INSTANCE);
                callbackNeeded = true;
                currentKey.openDoorSuccess = false;
                // resultCode comes from an earlier step of the same attempt, such as
                // computeResponse writing password_overdue, since status 5 sets only the state; an
                // unmatched or null code falls back to the no-key message.
                if ("password_error".equals(openState.resultCode)) {
                    currentKey.errorMessage = context.getString(StringResources.open_fair_password_wrong);
                } else if ("password_overdue".equals(openState.resultCode)) {
                    currentKey.errorMessage = context.getString(StringResources.open_fair_key_out_time);
                } else if ("password_expire".equals(openState.resultCode)) {
                    currentKey.errorMessage = context.getString(StringResources.open_fair_key_date);
                } else if ("password_hidden".equals(openState.resultCode)) {
                    currentKey.errorMessage = context.getString(StringResources.open_fair_key_invisible);
                } else if ("password_disable".equals(openState.resultCode)) {
                    currentKey.errorMessage = context.getString(StringResources.open_fair_key_disable);
                } else {
                    currentKey.errorMessage = context.getString(StringResources.open_fair_not_key);
                }
                break;
            case keyError:
                NfcStatsReporter.log(LOG_TAG, KeyErrorMessage.INSTANCE);
                currentKey.errorMessage = "";
                break;
            case overdue:
                NfcStatsReporter.log(LOG_TAG, OverdueMessage.INSTANCE);
                currentKey.errorMessage = "";
                break;
            case expire:
                NfcStatsReporter.log(LOG_TAG, ExpireMessage.INSTANCE);
                currentKey.errorMessage = "";
                break;
            case hidden:
                NfcStatsReporter.log(LOG_TAG, HiddenMessage.INSTANCE);
                currentKey.errorMessage = "";
                break;
            case noKey:
                NfcStatsReporter.log(LOG_TAG, NoKeyMessage.INSTANCE);
                currentKey.errorMessage = "";
                break;
        }

        // The flag passed is callbackNeeded, which is true for failure as well as success;
        // openDoorSuccess on the key tells the two apart.
        if (resultCallback != null && (callbackNeeded || !TextUtils.isEmpty(currentKey.errorMessage))) {
            currentKey.openDoorStartTime = openState.startTime;
            currentKey.openDoorEndTime = openState.endTime;
            resultCallback.onResult(currentKey, callbackNeeded);
        }
        // Logged as success only for the success state, the one case where both values are true.
        NfcStatsReporter.log(LOG_TAG, new ResultMessage(this, factor, callbackNeeded && currentKey.openDoorSuccess));
        // Order matters: currentKey already refers to EMPTY when release runs, so release acts on
        // EMPTY rather than on the key just reported.
        currentKey = ConciseNfcKey.EMPTY;
        openState.reset();
        currentKey.release();
    }
}
