/*
 * Entry point for talking to locks: each device operation builds one request and one matching
 * response object for an address and passes both to execute. execute either queues the pair on the
 * live Connection for that address or opens a new Connection seeded with it. Results of device
 * operations reach the caller only through the supplied ResultCallback, since those methods return
 * void. A lazily created singleton holds the application context used by the requests, the key
 * database and Utils. Static log and debug flags, set once by configure, are read by other classes
 * such as KeyReportDB through the static getters. getAdminPassword, saveUserPassword and
 * formatTime work on local data without any device traffic.
 */
package com.dorsario.lock.library;

import android.content.Context;
import android.text.TextUtils;

import com.crypto.core.Crypto;
import com.dorsario.lock.library.database.KeyDatabase;
import com.dorsario.lock.library.request.BindRequest;
import com.dorsario.lock.library.request.ChangePasswordRequest;
import com.dorsario.lock.library.request.ConfirmRequest;
import com.dorsario.lock.library.request.DeleteRequest;
import com.dorsario.lock.library.request.GetInfoRequest;
import com.dorsario.lock.library.request.LockRequest;
import com.dorsario.lock.library.request.QueryStateRequest;
import com.dorsario.lock.library.request.ReadLogRequest;
import com.dorsario.lock.library.request.RegisterRequest;
import com.dorsario.lock.library.request.RemoveRequest;
import com.dorsario.lock.library.request.ResetKeyRequest;
import com.dorsario.lock.library.request.ResetLockRequest;
import com.dorsario.lock.library.request.SecretRequest;
import com.dorsario.lock.library.request.SendDataRequest;
import com.dorsario.lock.library.request.SetAdminPasswordRequest;
import com.dorsario.lock.library.request.SetAdminRequest;
import com.dorsario.lock.library.request.SetAutoLockRequest;
import com.dorsario.lock.library.request.SetKeyLevelRequest;
import com.dorsario.lock.library.request.SetKeyNameRequest;
import com.dorsario.lock.library.request.SetKeyTypeRequest;
import com.dorsario.lock.library.request.SetLockTimeRequest;
import com.dorsario.lock.library.request.ShareRequest;
import com.dorsario.lock.library.request.SyncKeyRequest;
import com.dorsario.lock.library.request.UnlockRequest;
import com.dorsario.lock.library.response.AckResponse;
import com.dorsario.lock.library.response.AddFingerPrintResponse;
import com.dorsario.lock.library.response.BitmaskResponse;
import com.dorsario.lock.library.response.CheckResponse;
import com.dorsario.lock.library.response.CommonProtoResponse;
import com.dorsario.lock.library.response.DoubleSuccResponse;
import com.dorsario.lock.library.response.EmptyResponse;
import com.dorsario.lock.library.response.KeyLogListResponse;
import com.dorsario.lock.library.response.LockResponse;
import com.dorsario.lock.library.response.NfcPairResponse;
import com.dorsario.lock.library.response.NfcUserListResponse;
import com.dorsario.lock.library.response.OpenLockResponse;
import com.dorsario.lock.library.response.OpenLockResponseV2;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.lock.library.response.PairedListResponse;
import com.dorsario.lock.library.response.PlainLockResponse;
import com.dorsario.lock.library.response.ProtoAckResponse;
import com.dorsario.lock.library.response.ProtoCommandResponse;
import com.dorsario.lock.library.response.ResultResponse;
import com.dorsario.lock.library.response.StatusResponse;
import com.dorsario.lock.library.response.SuccSuccResponse;
import com.dorsario.lock.library.response.TripleSuccResponse;
import com.dorsario.lock.library.response.UpperSuccResponse;
import com.dorsario.lock.library.util.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class LockManager {

    /**
     * Lazily created by getInstance; once set, it is returned for every later call, whatever
     * context is passed then.
     */
    private static LockManager instance;

    /**
     * Two-thread scheduled pool created when the class loads; being static and package-private, it
     * is reachable from other classes in this package without an instance.
     */
    static final ScheduledExecutorService scheduler = Executors
            .newScheduledThreadPool(2);

    /**
     * Guards configure so that only its first call changes the two flags below.
     */
    private static boolean initialized = false;
    /**
     * Defaults hold until configure runs: logging on, debug off. Static so that classes such as
     * KeyReportDB can read them without holding the singleton.
     */
    private static boolean logEnabled = true;
    private static boolean debugEnabled = false;

    private final Context mContext;

    private LockManager(Context context) {
        super();
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // for the life of the singleton.
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from building two instances.
     */
    public static LockManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LockManager.class) {
                if (instance == null) {
                    instance = new LockManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Later calls are ignored, so the first caller's settings stay in force. For example,
     * configure(false, true) followed by configure(true, false) leaves logging off and debug on.
     */
    public void configure(boolean logEnabled, boolean debugEnabled) {
        if(!initialized){
            initialized = true;
            LockManager.logEnabled = logEnabled;
            LockManager.debugEnabled = debugEnabled;
        }
    }

    public static boolean isLogEnabled(){
        return logEnabled;
    }

    public static boolean isDebugEnabled(){
        return debugEnabled;
    }

    /**
     * Routes one request/response pair by the request's address. If a Connection is already
     * registered for that address, the pair is queued on it. Otherwise a new Connection is built
     * around this first pair and started with connect. The connection used in either case is
     * returned.
     */
    private Connection execute(Request2 request, Response2 response,
            ResultCallback callback) {
        String deviceId = request.getAddress();

        Connection connection = Connection.find(deviceId);
        if (connection != null) {
            // The old-version flag is read from the existing connection and copied to both the
            // request and the response before queuing, so both objects of the pair carry the same
            // value. On the new-connection branch this code sets no flag.
            boolean oldVersion = connection.isOldVersion(deviceId);
            request.setOldVersion(oldVersion);
            response.setOldVersion(oldVersion);
            connection.enqueue(request, response, callback);
        } else {
            connection = new Connection(mContext, request, response, callback);
            connection.connect();
        }
        return connection;
    }

    /**
     * The device code comes from Utils.formatDeviceCode with sn, pwd and count, and an
     * OpenLockResponseV2 is paired with the request.
     */
    public void bindDevice(String addr, String sn, int count, String pwd,
            ResultCallback callback) {
        Request2 request = new BindRequest(addr, Utils.formatDeviceCode(
                mContext, sn, pwd, count));
        Response2 response = new OpenLockResponseV2(addr);
        execute(request, response, callback);
    }

    /**
     * Same flow as connectWithSecret, except that pwd is also passed to formatDeviceCode.
     */
    public void connectWithSecretAndPassword(String addr, String simple,
            String pwd, ResultCallback callback) {
        try {
            Request2 request = new SecretRequest(addr, Utils.formatDeviceCode(
                    mContext, simple, pwd, 1), 0L);
            Response2 response = new OpenLockResponse(request.getAddress());
            ((OpenLockResponse) response).setPassword(((SecretRequest) request)
                    .getSecret());
            execute(request, response, callback);
        } catch (Exception e) {
            // Any exception while building or dispatching, for example from formatDeviceCode or
            // the SecretRequest constructor, is reported to the callback as code 7002 instead of
            // propagating.
            callback.onError(7002);
        }
    }

    /**
     * The count passed to formatDeviceCode is fixed at 1 with a null password, and SecretRequest
     * receives 0L as its third argument.
     */
    public void connectWithSecret(String addr, String code,
            ResultCallback callback) {
        try {
            Request2 request = new SecretRequest(addr, Utils.formatDeviceCode(
                    mContext, code, null, 1), 0L);
            Response2 response = new OpenLockResponse(request.getAddress());
            ((OpenLockResponse) response).setPassword(((SecretRequest) request)
                    .getSecret());
            execute(request, response, callback);
        } catch (Exception e) {
            callback.onError(7002);
        }
    }

    /**
     * The parameters reach RegisterRequest in a different order than they are declared (pwd, ble,
     * pwd2, mac, isAdmin, sn, name, pwd1), so a change to either signature must keep this mapping.
     * The response is bound to the ble address.
     */
    public void registerKey(String pwd, String ble, String sn, String name,
            String pwd1, String pwd2, String mac, boolean isAdmin,
            ResultCallback callback) {
        Request2 request = new RegisterRequest(mContext, pwd, ble, pwd2, mac,
                isAdmin, sn, name, pwd1);
        Response2 response = new PairLockResponse(ble);
        execute(request, response, callback);
    }

    /**
     * This and the operations below share one pattern: a request and a response object for the
     * same address, handed to execute. Only the pairing of types differs from one operation to the
     * next.
     */
    public void unlockDevice(String addr, ResultCallback callback) {
        Request2 request = new UnlockRequest(addr);
        Response2 response = new PlainLockResponse(addr);
        execute(request, response, callback);
    }

    public void lockDevice(String addr, ResultCallback callback) {
        Request2 request = new LockRequest(addr);
        Response2 response = new LockResponse(addr);
        execute(request, response, callback);
    }

    /**
     * Pairs the request with the same LockResponse type that lockDevice uses.
     */
    public void syncKey(String addr, ResultCallback callback) {
        Request2 request = new SyncKeyRequest(addr);
        Response2 response = new LockResponse(
                request.getAddress());
        execute(request, response, callback);
    }

    public void changePassword(String addr, String oldPwd, String newPwd,
            ResultCallback callback) {
        Request2 form = new ChangePasswordRequest(addr, oldPwd, newPwd);
        Response2 response = new ProtoCommandResponse(addr);
        execute(form, response, callback);
    }

    public void deleteKey(String addr, ResultCallback callback) {
        Request2 form = new DeleteRequest(addr);
        Response2 response = new KeyLogListResponse(addr);
        execute(form, response, callback);
    }

    /**
     * Reads only local storage. Returns an empty string when the address has no stored record or
     * the record has no admin password. Otherwise returns the stored value passed through
     * Crypto.decrypt with a fixed key.
     */
    public String getAdminPassword(String addr) {
        PairLockResponse keyInfo = KeyDatabase.getInstance(mContext).queryById(addr);
        if ((keyInfo == null)
                || (TextUtils.isEmpty(keyInfo.getMinAdminPassword()))) {
            return "";
        } else {
            return Crypto.decrypt(-8613303245920329199L, keyInfo.getMinAdminPassword());
        }
    }

    public void resetLock(String addr, ResultCallback callback) {
        Request2 form = new ResetLockRequest(addr, false);
        Response2 response = new PairedListResponse(addr);
        execute(form, response, callback);
    }

    public void setKeyName(String addr, String name, ResultCallback callback) {
        Request2 request = new SetKeyNameRequest(addr, name);
        Response2 response = new DoubleSuccResponse(addr);
        execute(request, response, callback);
    }

    public void shareKey(String addr, String target, ResultCallback callback) {
        Request2 request = new ShareRequest(addr, target);
        Response2 response = new TripleSuccResponse(addr);
        execute(request, response, callback);
    }

    public void setAdmin(String addr, String tempPwd,
            ResultCallback callback) {
        Request2 request = new SetAdminRequest(addr, tempPwd);
        Response2 response = new SuccSuccResponse(addr);
        execute(request, response, callback);
    }

    public void removeKey(String addr, String keyId, ResultCallback callback) {
        Request2 request = new RemoveRequest(addr, keyId);
        Response2 response = new EmptyResponse(addr);
        execute(request, response, callback);
    }

    /**
     * open and time are handed to SetAutoLockRequest as strings, with no conversion or checking
     * here.
     */
    public void setAutoLock(String addr, String open ,String time,
            ResultCallback callback) {
        Request2 request = new SetAutoLockRequest(addr, open, time);
        Response2 response = new ProtoAckResponse(addr);
        execute(request, response, callback);
    }

    /**
     * Writes the password straight into KeyDatabase for this address; no request is sent to the
     * device.
     */
    public void saveUserPassword(String addr, String pwd) {
        KeyDatabase.getInstance(mContext).updatePassword(addr, pwd);
    }

    public void setAdminPassword(String addr, String oldPwd,
            ResultCallback callback) {
        Request2 request = new SetAdminPasswordRequest(addr, oldPwd);
        Response2 response = new UpperSuccResponse(addr);
        execute(request, response, callback);
    }

    public void queryKeyState(String addr, ResultCallback callback) {
        Request2 request = new QueryStateRequest(addr);
        Response2 response = new StatusResponse(addr);
        execute(request, response, callback);
    }

    /**
     * actionDate and condition go to SetLockTimeRequest unchanged, with no validation here.
     */
    public void setLockTime(String addr, String actionDate, int condition,
            ResultCallback callback) {
        Request2 request = new SetLockTimeRequest(addr, actionDate,condition);
        Response2 response = new BitmaskResponse(addr);
        execute(request, response, callback);
    }

    public void changeKeyType(String addr, int type, ResultCallback callback){
        Request2 request = new SetKeyTypeRequest(addr, type);
        Response2 response = new AddFingerPrintResponse(addr);
        execute(request, response, callback);
    }

    public void setKeyLevel(String addr, int keyLevel, ResultCallback callback){
        Request2 request = new SetKeyLevelRequest(addr, keyLevel);
        Response2 response = new AckResponse(addr);
        execute(request, response, callback);
    }

    public void readKeyLog(String addr, ResultCallback callback) {
        Request2 request = new ReadLogRequest(addr);
        Response2 response = new ResultResponse(addr);
        execute(request, response, callback);
    }
    public void getKeyInfo(String addr, ResultCallback callback) {
        Request2 request = new GetInfoRequest(addr);
        Response2 response = new NfcPairResponse(addr);
        execute(request, response, callback);
    }

    /**
     * False both when no connection is registered for the address and when one exists but reports
     * that it is not running.
     */
    public boolean isRunning(String address) {
        Connection connection = Connection.find(address);
        return connection != null && connection.isRunning();
    }

    /**
     * A null address, or an address with no registered connection, does nothing; otherwise that
     * connection's cancel is called.
     */
    public void cancelConnection(String addr){
        if(addr != null){
            Connection connection = Connection.find(addr);
            if(connection != null){
                connection.cancel();
            }
        }
    }

    public void sendKeyData(String addr, String key, ResultCallback callback){
        Request2 request = new SendDataRequest(addr, key);
        Response2 response = new NfcUserListResponse(addr);
        execute(request, response, callback);
    }

    public void confirmKey(String addr, String otkTime, ResultCallback callback){
        Request2 request = new ConfirmRequest(addr, otkTime);
        Response2 response = new CommonProtoResponse(addr);
        execute(request, response, callback);
    }

    public void resetKey(String addr, ResultCallback callback){
        Request2 request = new ResetKeyRequest(addr);
        Response2 response = new CheckResponse(addr);
        execute(request, response, callback);
    }

    /**
     * Passes the three arguments unchanged to Utils.formatTime.
     */
    public String formatTime(String keyInfo, long time ,long ts){
        return Utils.formatTime(keyInfo, time, ts);
    }
}
