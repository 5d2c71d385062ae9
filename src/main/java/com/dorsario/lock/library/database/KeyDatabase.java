/*
 * Persists paired lock keys in the SQLite table commonkeys through one process-wide instance that
 * holds a single writable database. insertKey replaces a row from a pairing response, updateKey
 * refreshes counters after an open, and the smaller update methods change single columns. Reads go
 * through cursorToKeyInfo, which rebuilds PairLockResponse objects. The lock's uuid, stored in
 * column temp2, is the key for every secret column: the six-character password and index are
 * padded, encrypted with Unit8 under a digit form of the uuid, and decrypted back to six
 * characters, while the admin password goes through CryptoUtil. Most SQL text comes from string
 * resources, so parameter order must match those statements.
 */
package com.dorsario.lock.library.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorsario.lock.library.ResourceIds;
import com.dorsario.lock.library.response.OpenLockResponseV2;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.lock.library.util.CryptoUtil;
import com.dorsario.lock.library.util.Log2;
import com.dorsario.lock.library.util.Unit8;

import java.util.ArrayList;
import java.util.List;

public class KeyDatabase {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile KeyDatabase instance;
    private SQLiteDatabase database;
    private Context mCtx;

    /**
     * Only the first call's context is used to open the database; later calls ignore their
     * argument and return the same object.
     */
    public static KeyDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyDatabase.class) {
                if (instance == null) {
                    instance = new KeyDatabase(context);
                }
            }
        }
        return instance;
    }

    private KeyDatabase(Context context) {
        // Keeps the application context so the singleton does not keep a shorter-lived context
        // such as an Activity reachable.
        mCtx  = context.getApplicationContext();
        // Opened once here and left open for the life of the process; every method below shares
        // this handle.
        database = new KeyDatabaseHelper(mCtx).getWritableDatabase();
    }

    public void insertKey(String name, PairLockResponse ki) {
        String lockId = ki.getMacAddress();
        String lockType = ki.isManager() ? "01" : "00";
        String lockPassword = ki.getSecret();
        String uuid = ki.getUUID();
        String index = ki.getMacAddressIndex();
        // The index is normalized to exactly six characters because encryptCode rejects any other
        // length. Empty becomes "000000", "12" is left-padded to "000012", and "1234567" is cut to
        // "123456".
        if(TextUtils.isEmpty(index)){
            index = "000000";
        }else {
            int len = index.length();
            if(len > 6){
                index = index.substring(0, 6);
                len = 6;
            }
            int zero = 6-len;
            String zeroStr = "";
            for (int i=0; i<zero; i++){
                zeroStr = zeroStr +"0";
            }
            index = zeroStr + index;
        }
        Log2.i("TerminusKeysDB", "macAddressIndex=" + index);
        // pwd列存入加密后的密码，indexkey列存入加密后的开关索引
        database.beginTransaction();
        try {
            deleteById(lockId);
            // The argument order must match the placeholders of the insert_table_commonkeys
            // statement; the uuid is stored unencrypted because it is needed later to decrypt the
            // other columns.
            database.execSQL(mCtx.getString(ResourceIds.string.insert_table_commonkeys),
                    new Object[] { lockId, name, ki.getChipId(),
                            ki.getAuthId(), ki.getBatteryLife(), ki.getLockCategory(),
                            lockType, encryptCode(lockPassword, uuid), // 加密密码
                            ki.getAuthCount(), ki.getLocalAuthCount(),
                            encryptCode(index, uuid), // 加密开关索引，重用的是前六位密码加密算法
                            ki.getLockType(), uuid, ki.getFlag(), ki.getPayload(), ki.getModel(), ki.getExtraFlag(), ki.getSdkVersion(), ki.getDeviceId(), encryptAdminPassword(ki.getMinAdminPassword(), uuid)});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void updateKey(OpenLockResponseV2 responseV2) {
        database.beginTransaction();
        try {
            String impowerId = responseV2.getAuthId();
            int impowerTimes = responseV2.getAuthCount();
            int bat = responseV2.getBatteryLife();
            int localAuthorTimes = responseV2.getLocalAuthCount();
            String lockId = responseV2.getMacAddress();
            String lockType = responseV2.isManager() ? "01" : "00";
            // Encrypted with the uuid carried in the response, which must equal the stored uuid
            // for decryptAdminPassword to recover it on read.
            String minAdminPassword = encryptAdminPassword(responseV2.getMinAdminPassword(), responseV2.getUUID());
            database.execSQL(mCtx.getString(ResourceIds.string.update_table_commonkeys_open_door), new Object[]{impowerId, impowerTimes, lockType, bat, localAuthorTimes, minAdminPassword, lockId});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void updateKeyName(String keyId ,String name) {
        database.execSQL(mCtx.getString(ResourceIds.string.update_table_commonkeys_modify_key_name),
                new Object[]{name,keyId});
    }

    public void updatePassword(String id, String password){
        // Reads the row's uuid first because the new password must be encrypted under the same key
        // as the row's other columns. The id must exist: with no row, moveToFirst fails and
        // getString throws. The password must be exactly six characters with no spaces.
        Cursor cursor = database.rawQuery("SELECT temp2 FROM commonkeys WHERE _id = ?", new String[]{id});
        cursor.moveToFirst();
        String uuid = cursor.getString(0);
        cursor.close();
        database.execSQL(mCtx.getString(ResourceIds.string.update_table_commonkeys_modify_password),
                new Object[]{encryptCode(password, uuid), id});
    }

    public void updateLocalAuthorTimes(String keyId, int times){
        database.execSQL(mCtx.getString(ResourceIds.string.update_table_commonkeys_modify_localauthortimes_name),
                new Object[]{times,keyId});
    }

    /***
     * 根据lockId查找锁对象
     */
    public PairLockResponse queryById(String lockId) {
        Cursor cursor = database.rawQuery(
                mCtx.getString(ResourceIds.string.query_by_id),
                new String[] {lockId});
        // Stays null when no row matches, so callers must handle a missing key.
        PairLockResponse keyInfo = null;
        try {
            if (cursor.moveToFirst()) {
                keyInfo = cursorToKeyInfo(cursor);
            }
        } finally {
            cursor.close();
        }
        return keyInfo;
    }

    /***
     * 根据lockId删除锁对象
     */
    public void deleteById(String lockId) {
        database.execSQL(mCtx.getString(ResourceIds.string.delete_by_id),
                new Object[] { lockId });
    }

    /***
     * 查找所有钥匙
     */
    public List<PairLockResponse> queryAll() {

        List<PairLockResponse> result = new ArrayList<>();
        // Rows are read inside a transaction, and an empty table gives an empty list. A row whose
        // pwd or indexkey is not 16 characters makes decryptCode throw, which ends the whole
        // query.
        database.beginTransaction();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM commonkeys", null);
            try {
                while (cursor.moveToNext()) {
                    PairLockResponse ki = cursorToKeyInfo(cursor);
                    result.add(ki);
                }
            } finally {
                cursor.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return result;
    }

    PairLockResponse cursorToKeyInfo(Cursor cursor) {
        // The uuid is read first because it is the key for decrypting pwd, indexkey and
        // min_admin_pwd below.
        String uuid = cursor.getString(cursor
                .getColumnIndexOrThrow("temp2"));
        // _id holds the MAC address, which is used both as the constructor argument and for
        // setMacAddress.
        PairLockResponse ki = new PairLockResponse(
                cursor.getString(cursor
                .getColumnIndexOrThrow("_id")));
        ki.setMacAddress(cursor.getString(cursor
                .getColumnIndexOrThrow("_id")));
        ki.setName(cursor.getString(cursor
                .getColumnIndexOrThrow("name")));
        ki.setChipId(cursor.getString(cursor
                .getColumnIndexOrThrow("chipid")));
        ki.setAuthId(cursor.getString(cursor
                .getColumnIndexOrThrow("impowerid")));
        ki.setBatteryLife(cursor.getInt(cursor
                .getColumnIndexOrThrow("bat")));
        ki.setLockCategory(cursor.getString(cursor
                .getColumnIndexOrThrow("cate")));
        // isadmin holds the "01" or "00" string that insertKey and updateKey write.
        ki.setManager(cursor.getString(cursor
                .getColumnIndexOrThrow("isadmin")));
        ki.setSecret(decryptCode(
                cursor.getString(cursor
                        .getColumnIndexOrThrow("pwd")),
                uuid)); // 密码解密
        ki.setAuthCount(cursor.getInt(cursor
                .getColumnIndexOrThrow("authortimes")));
        ki.setLocalAuthCount(cursor.getInt(cursor
                .getColumnIndexOrThrow("localauthortimes")));
        ki.setMacAddressIndex(decryptCode(
                cursor.getString(cursor
                        .getColumnIndexOrThrow("indexkey")),
                uuid)); // 开关索引解密
        ki.setLockType(cursor.getString(cursor
                .getColumnIndexOrThrow("temp1")));
        ki.setFlag(cursor
                .getInt(cursor.getColumnIndexOrThrow("key_flag")));
        ki.setUUID(uuid);
        // getColumnIndex returns -1 for a missing column instead of throwing like the other
        // lookups here.
        ki.setPayload(cursor.getString(cursor.getColumnIndex("key_type_name")));
        ki.setModel(cursor.getString(cursor.getColumnIndexOrThrow("model")));
        ki.setExtraFlag(cursor
                .getInt(cursor.getColumnIndexOrThrow("extra_flag")));
        ki.setSdkVersion(cursor.getString(cursor.getColumnIndexOrThrow("sdk_version")));
        ki.setDeviceId(cursor.getString(cursor.getColumnIndexOrThrow("device_id")));

        ki.setMinAdminPassword(
                decryptAdminPassword(cursor.getString(
                        cursor.getColumnIndexOrThrow("min_admin_pwd")), uuid));
        return ki;
    }

    /**
     * 对纯数字类的密码字符串用UDID对其进行加密
     */
    static String encryptCode(String jright, String udid) {
        // Only a six-character input with no spaces passes; anything else, including null, throws
        // RuntimeException.
        if (TextUtils.isEmpty(jright) || jright.length() != 6 || jright.contains(" "))
            throw new RuntimeException("\u52a0\u5bc6\u7684\u5b57\u7b26\u4e32\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u4e0d\u80fd\u5305\u542b\u7a7a\u683c\u5e76\u4e14\u957f\u5ea6\u8981\u7b49\u4e8e6\uff1a " + jright);

        // With the length fixed at six by the check above, the case 6 branch appends ten zeros.
        // For example, "123456" becomes "1234560000000000", the 16 characters the substring below
        // takes.
        switch (jright.length()) {
            case 6:
                jright += "0000000000";
                break;
            case 7:
                jright += "000000000";
                break;
            case 8:
                jright += "00000000";
                break;
            case 9:
                jright += "0000000";
                break;
            case 10:
                jright += "000000";
                break;
            case 11:
                jright += "00000";
                break;
            case 12:
                jright += "0000";
                break;
            case 13:
                jright += "000";
                break;
            case 14:
                jright += "00";
                break;
            case 15:
                jright += "0";
                break;

            default:
                break;
        }

        // The key handed to Unit8 is the uuid mapped to digits by toDigitString, so udid must
        // contain hex characters only.
        return Unit8.encrypt(jright.substring(0, 16), toDigitString(udid));
    }

    /**
     * 解密16位的字符串并返回前六位密码
     */
    static String decryptCode(String password, String udid) {

        // Input must be exactly 16 characters; null, empty or any other length throws
        // RuntimeException.
        if (TextUtils.isEmpty(password) || password.length() != 16)
            throw new RuntimeException("\u52a0\u5bc6\u7684\u5b57\u7b26\u4e32\u4e0d\u80fd\u4e3a\u7a7a\u683c,\u5e76\u4e14\u957f\u5ea6\u8981\u7b49\u4e8e16\uff1a " + password);

        String ret = "";

        String ts = Unit8.decrypt(password, toDigitString(udid));

        // Keeps only the first six characters, matching the six-plus-ten-zeros layout that
        // encryptCode builds.
        ret = ts.substring(0, 6);

        return ret;
    }

    // 将十六进制字符串逐位转换为十进制数字串（非零位对9取模）
    static String toDigitString(String string) {
        String ret = "";
        for (int i = 0, len = string.length(); i < len; i++) {
            String n = string.substring(i, i + 1);

            // Each character must be a hex digit or parseInt throws NumberFormatException. 0 stays
            // 0 and any other value becomes value mod 9, e.g. "9F0a" gives 0, 6 (F is 15), 0, 1 (a
            // is 10), which is "0601".
            int digit = Integer.parseInt(n, 16);
            if (digit != 0) {
                digit = digit % 9;
            }

            ret += "" + digit;
        }
        return ret;
    }

    //管理员密码需要加密，用uuid作为密钥
    static String encryptAdminPassword(String minAdminPwd, String uuid){
        // When either argument is null or empty, the value is returned unchanged and stored as is;
        // decryptAdminPassword makes the same test, so such values round-trip.
        if(TextUtils.isEmpty(minAdminPwd) || TextUtils.isEmpty(uuid)){
            return minAdminPwd;
        }else {
            return  CryptoUtil.encrypt(minAdminPwd, uuid);
        }
    }

    //管理员密码用uuid作为密钥解密
    static String decryptAdminPassword(String minAdminPwd, String uuid){
        if(TextUtils.isEmpty(minAdminPwd) || TextUtils.isEmpty(uuid)){
            return minAdminPwd;
        }else {
            return  CryptoUtil.decrypt(minAdminPwd, uuid);
        }
    }
}
