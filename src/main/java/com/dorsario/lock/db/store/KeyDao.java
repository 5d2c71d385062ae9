/*
 * Keeps lock keys in the SQLite tables key_list and key_list_expired, turning rows into KeyBean
 * objects and KeyBean or LockAuth data back into rows. Most reads build a SELECT over key_list and
 * pass it to queryKeys or queryKey, which map each row through readKey. Server sync goes through
 * syncLayerKeys, which must run in a fixed order: disable the source 2 and 3 rows, insert or
 * update each incoming key (which sets key_enalbe back to 1), then delete the rows still disabled.
 * Paired locks are written by insertKey as source 1 rows, which the sync never touches. The
 * context is used only for preferences and the BLE device check.
 */
package com.dorsario.lock.db.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.LayerKeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.lock.library.util.JsonHelper;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.nfclibrary.ConciseNfcKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Works on the SQLiteDatabase handed in by the caller and never opens or closes it, so the caller
 * owns its lifetime.
 */
class KeyDao {
    private SQLiteDatabase database;
    private Context mContext;

    public KeyDao(SQLiteDatabase database, Context context) {
        this.database = database;
        mContext = context;
    }
    
    /**
     * 队列分组获取钥匙
     */
    public ArrayList<KeyBean> getKeysByGroupId(int groupId){
    	ArrayList<KeyBean> list = new ArrayList<KeyBean>();   	
    	
    	// "group by id" keeps one row per id if key_list holds several rows with the same id; the
    	// same clause in the other queries has the same effect.
    	String sql = "select * from" + " " + "key_list" + " where " + "group_id" + "="+groupId +" and " + "is_show" + " = 1 " + " group by " + "id";
    	
    	Cursor cursor = null;
    	try {
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				KeyBean key = readKey(cursor);
				list.add(key);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
    	return list;
    }

    /**
     * 获得所有的分享钥匙
     */
    public ArrayList<KeyBean> getSharedKeys() {

        StringBuilder builder = new StringBuilder();
        builder.append("select * from ")
                .append("key_list").append(" where ")
                .append("auth_type")
                .append(" in( ")
                .append(3).append(", ")
                .append(1).append(", ")
                .append(4).append(", -1) ")
                .append(" and ")
                .append("is_show").append(" = 1")
                .append(" group by ")
                .append("id")
                .append(" order by ")
                .append("last_time").append(" desc ");

        return queryKeys(builder.toString());
    }

    /**
     * 根据钥匙类型和权限类型查找钥匙
     */
    public ArrayList<KeyBean> getKeysByTypesAndAuth(int...types) {
        if (types != null && types.length != 0) {
            StringBuilder builder = new StringBuilder();
            // Joins the types with commas, e.g. types (2, 5) give "2,5" and the clause "type
            // in(2,5)".
            builder.append(types[0]);
            if (types.length > 1) {
                for (int i = 1; i < types.length; ++i) {
                    builder.append("," + types[i]);
                }
            }
            StringBuilder builder2 = new StringBuilder();
            builder2.append("select * from ")
                    .append("key_list").append(" where ")
                    .append("type").append(" in(").append(builder).append(") ")
                    .append(" and ")
                    .append("auth_type")
                    .append(" in( ")
                    .append(3).append(", ")
                    .append(1).append(", ")
                    .append(4).append(", -1) ")
                    .append(" and ")
                    .append("is_show").append(" = 1")
                    .append(" group by ")
                    .append("id")
                    .append(" order by ")
                    .append("last_time").append(" desc ");

            return queryKeys(builder2.toString());
        } else {
            return null;
        }
    }

    public void noop() {
    }

    /**
     * 清除所有钥匙（含过期钥匙）
     */
    public void clearKeys() {
        try {
            database.delete("key_list", null, null);
            database.delete("key_list_expired", null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getKeysByTypesAndAuth but without the auth_type filter; null or empty types also return
     * null.
     */
    public ArrayList<KeyBean> getKeysByTypes(int...types) {
        if (types != null && types.length != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(types[0]);
            if (types.length > 1) {
                for (int i = 1; i < types.length; ++i) {
                    builder.append("," + types[i]);
                }
            }
            String sql = "select * from"
                    + " " + "key_list"
                    + " where "
                    + "type"
                    + " in("
                    + builder
                    + ")"
                    + " " + " and "
                    + "is_show" + " = 1 "
                    + " group by " + "id"
                    + " order by "
                    + "last_time" + " desc ";
            return queryKeys(sql);
        } else {
            return null;
        }
    }

    /**
     * 获得所有显示的钥匙
     */
    public ArrayList<KeyBean> getVisibleKeys() {

        String sql = "select * from" + " " + "key_list" + " where "
                + "is_show" + " = 1" + " group by " + "id" + " order by "
                + "last_time" + " desc";

        return queryKeys(sql);
    }

    /**
     * 内置钥匙的判断逻辑
     */
    public ArrayList<KeyBean> getBuiltinKeys() {

        // Unlike most queries here this has no is_show filter, so hidden keys of these types are
        // returned too.
        String sql = "select * from" + " " + "key_list" + " where "
                + "type" + " in(0,6,96,97) group by " + "id" + " order by "
                + "last_time" + " desc";

        return queryKeys(sql);
    }

    public ArrayList<KeyBean> getPrivateKeys() {
        // private = 1 matches paired locks from insertKey and synced keys whose isPrivate is 1.
        // Hidden rows are included.
        String sql = "select * from" + " " + "key_list" + " where "
                + "private" + " = 1" +  " group by " + "id" + " order by "
                + "last_time" + " desc";

        return queryKeys(sql);
    }

      public ArrayList<KeyBean> getOfficeKeys() {
        // This query has no "group by id", so duplicate ids can appear more than once.
        String sql = "select * from" + " " + "key_list" + " where "
                + "is_office" + " = 1 AND "  + "is_show" + " = 1 "
        		+  " order by "
                + "last_time" + " desc";

        return queryKeys(sql);
    }
      
    /**
     * The list is created only after rawQuery returns, so a SQLException thrown by rawQuery makes
     * this return null. One thrown while reading rows returns the rows read so far.
     */
    public ArrayList<KeyBean> queryKeys(String sql) {
        ArrayList<KeyBean> list = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            list = new ArrayList<KeyBean>();
            while (cursor.moveToNext()) {
                KeyBean key = readKey(cursor);
                list.add(key);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据钥匙Id获得钥匙
     */
    public KeyBean getKeyById(String id) {
        KeyBean key = null;
        String sql = "select * from" + " " + "key_list" + " where "
                + "id" + "=? group by " + "id";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                key = readKey(cursor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return key;
    }

    /**
     * 根据锁code获得钥匙
     */
    public KeyBean getKeyByLockCode(String lockCode) {
        KeyBean key = null;
        String sql = "select * from" + " " + "key_list" + " where "
                + "lock_code" + "=? group by " + "id";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(lockCode)});
            if (cursor.moveToNext()) {
                key = readKey(cursor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return key;
    }

    /**
     * Returns the first enabled key of the device that sorts after currentKey, or null.
     */
    public ConciseNfcKey getNextNfcKey(String deviceMac, ConciseNfcKey currentKey) {
        ConciseNfcKey nfcKey = null;
        String sql = "select rowid,"
                + "id" + ","
                + "cipher" + ","
                + "start_time" + ","
                + "end_time" + ","
                + "type" + ","
                + "source" + ","
                + "lock_code" + ","
                + "is_show" + ","
                + "auth_type"
                + " from" + " " + "key_list" + " where "
                + "key_mac" + "=?"
                + " and " + "key_enalbe" + "=1"
                + " group by " + "id";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(deviceMac)});

        while (cursor.moveToNext()) {
            nfcKey = new ConciseNfcKey();
            nfcKey.rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
            nfcKey.id = cursor.getString(cursor.getColumnIndex("id"));
            nfcKey.cipher = cursor.getString(cursor.getColumnIndex("cipher"));
            nfcKey.remoteChipId = cursor.getString(cursor.getColumnIndex("lock_code"));
            nfcKey.source = cursor.getInt(cursor.getColumnIndex("source"));
            nfcKey.type = cursor.getInt(cursor.getColumnIndex("type"));
            nfcKey.authType = cursor.getInt(cursor.getColumnIndex("auth_type"));
            nfcKey.isShow = cursor.getInt(cursor.getColumnIndex("is_show"));
            nfcKey.startUseTime = cursor.getInt(cursor.getColumnIndex("start_time"));
            nfcKey.endUseTime = cursor.getInt(cursor.getColumnIndex("end_time"));
            // The first row that sorts after currentKey ends the loop and is returned.
            if (nfcKey.compareTo(currentKey) > 0) {
                break;
            }
            // Clearing the candidate means that reaching the last row without a match returns null
            // and not the last row read.
            nfcKey = null;
        }

        cursor.close();
        return nfcKey;
    }

    /**
     * source 1 marks rows written by insertKey, so this finds the locally paired key for the MAC.
     */
    public KeyBean getOwnKeyByMac(String deviceMac) {
        String sql = "select * from" + " " + "key_list" + " where "
                + "key_mac" + "=?"
                + " and " + "source" + "=1"
                + " group by " + "id";
        // String.valueOf makes the argument non-null, which keeps bindArgs free of null values.
        return queryKey(sql, String.valueOf(deviceMac));
    }

    public KeyBean getKeyByMac(String deviceMac) {
        String sql = "select * from" + " " + "key_list" + " where "
                + "key_mac" + "=?"
                + " group by " + "id";
        return queryKey(sql, String.valueOf(deviceMac));
    }

    /**
     * Returns the first row only; no match or a SQLException both give null.
     */
    private KeyBean queryKey(String sql, String... args) {
        KeyBean key = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, args);
            if (cursor.moveToNext()) {
                key = readKey(cursor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return key;
    }

    /**
     * Changes the given key in place and returns the same object. Only the listed fields are
     * copied, so layer, project and space data from the database stay as they were. Any nonzero
     * isShow counts as visible.
     */
    public KeyBean applyAuth(LockAuth auth, KeyBean key) {
        key.name = auth.alias;
        key.isShareable = auth.isShareable;
        key.type = auth.type;
        key.authType = auth.authType;
        key.startTime = auth.startTime;
        key.endTime = auth.endTime;
        key.userFrom = auth.userFromMobile;
        key.userFromName = auth.userFromName;
        key.remoteSort = auth.sort;
        key.remoteState = auth.state;
        key.createTime = auth.createTime;
        key.isShow = auth.isShow != 0 ? true : false;
        key.isNeedCheckIn = auth.isNeedCheckIn;
        key.groupId = auth.groupId;
        key.groupName = auth.groupName;
        key.latitude = auth.latitude;
        key.longitude = auth.longitude;
        return key;
    }

    /**
     * The cursor must include every column read here, as "select *" on key_list does, because
     * getColumnIndex gives -1 for a missing column and the getter then fails. getNextNfcKey reads
     * fewer columns for this reason.
     */
    public KeyBean readKey(Cursor cursor) {

        KeyBean key = new KeyBean();

        key.id = cursor.getString(cursor.getColumnIndex("id"));
        key.name = cursor.getString(cursor.getColumnIndex("name"));
        key.type = cursor.getInt(cursor.getColumnIndex("type"));
        key.cipher = cursor.getString(cursor.getColumnIndex("cipher"));
        // Any positive value counts as shareable; otherwise the field keeps the value KeyBean
        // already has.
        if (cursor.getInt(cursor.getColumnIndex("is_shareable")) > 0) {
        	key.isShareable = true;
        }

        key.mac = cursor.getString(cursor.getColumnIndex("key_mac"));
        if (cursor.getInt(cursor.getColumnIndex("source")) == 1) {
            key.isTerminusKey = true;
        }

        key.beaconRssi = cursor.getInt(cursor.getColumnIndex("key_beacon_rssi"));
        key.version = cursor.getString(cursor.getColumnIndex("key_version"));
        key.keyFlag = cursor.getInt(cursor.getColumnIndex("key_flag"));
        key.authType = cursor.getInt(cursor.getColumnIndex("auth_type"));
        // Times, sender, sort, state, lock code, group, flag and house are read only for rows that
        // are not source 1 and have an auth type of 0 or more. Paired lock rows from insertKey,
        // which have source 1 and auth_type -1, keep the KeyBean values for these fields.
        if (!key.isTerminusKey && key.authType >= 0) {
            key.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
            key.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
            key.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
            key.userFrom = cursor.getString(cursor.getColumnIndex("user_from"));
            key.userFromName = cursor.getString(cursor.getColumnIndex("user_from_name"));
            key.remoteSort = cursor.getInt(cursor.getColumnIndex("sort"));
            key.remoteState = cursor.getInt(cursor.getColumnIndex("state"));
            key.remoteChipId = cursor.getString(cursor.getColumnIndex("lock_code"));

            key.groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
            key.groupName = cursor.getString(cursor.getColumnIndex("group_name"));

            key.flag = cursor.getInt(cursor.getColumnIndex("flag"));
            // Bit 0 of flag is the check-in marker, written the same way by toContentValues and
            // updateKeyRow. For example, flag 5 (binary 101) sets isNeedCheckIn.
            if ((key.flag & 1) != 0) {
                //判断是否需要确认签收
                key.isNeedCheckIn = true;
            }

            key.houseId = cursor.getString(cursor.getColumnIndex("key_group"));
        }

        if (cursor.getInt(cursor.getColumnIndex("is_show")) > 0) {
            key.isShow = true;
        }

        // The BLE state is computed from the MAC each time a row is read and is never stored in
        // the table.
        key.isBLEDevice = Utils.isInBleDeviceList(mContext, key.mac);

        key.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        key.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));

        key.IsLimitOpen = cursor.getInt(cursor.getColumnIndex("IsLimitOpen"));
        key.layerId = cursor.getString(cursor.getColumnIndex("layer_id"));
        key.layerPath = cursor.getString(cursor.getColumnIndex("layer_path"));

        key.idOriginal = cursor.getString(cursor.getColumnIndex("key_id_original"));
        key.isPrivate = cursor.getInt(cursor.getColumnIndex("private"));
        key.projectId = cursor.getString(cursor.getColumnIndex("project_id"));
        key.projectName = cursor.getString(cursor.getColumnIndex("project_name"));
        key.isSmartOffice = cursor.getInt(cursor.getColumnIndex("is_office"));
        key.spaceId = cursor.getString(cursor.getColumnIndex("space_id"));
        key.spaceName = cursor.getString(cursor.getColumnIndex("space_name"));

        return key;
    }

    /**
     * The visibility is written into the SQL as 1 or 0, while the id is bound as a parameter.
     */
    public void setKeyVisible(String lockId, boolean visibel) {
        String sql = "update" + " " + "key_list" + " "
                + "set" + " " + "is_show" + " = " + (visibel ? 1 : 0)
                + " where"
                + " "
                + "id"
                + " "
                + "= "
                + "?";
        try {
            database.execSQL(sql, new Object[]{String.valueOf(lockId)});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * delete key
     * 
     * @param lockId
     *            key id
     * @return number of deleted rows
     */
    public int deleteKey(String lockId) {
        int index = 0;
        try {
            index = database.delete("key_list", "id" + "=?",
                    new String[]{String.valueOf(lockId)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * rename key
     * 
     * @param keyId
     *            key id
     * @param name
     *            new name
     * @return number of updated rows
     */
    public int renameKey(String keyId, String name) {
        int index = 0;
        ContentValues values = new ContentValues();
        values.put("name", name);
        try {
            index = database.update("key_list", values, "id" + "=?",
                    new String[]{String.valueOf(keyId)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Adds a paired lock as a source 1 row whose id, key_mac and project_id are all the MAC.
     * auth_type -1 makes readKey skip its auth fields. CONFLICT_REPLACE makes a row that breaks a
     * unique or primary key constraint replace the existing one instead of failing.
     */
    public void insertKey(PairLockResponse lockPairInfo) {

        ContentValues values = new ContentValues();
        values.put("key_mac", lockPairInfo.getMacAddress());
        values.put("id", lockPairInfo.getMacAddress());
        values.put("name", lockPairInfo.getName());
        values.put("type", lockPairInfo.getLockType());
        values.put("source", 1);
        values.put("cipher", "");
        values.put("key_version", lockPairInfo.getLockSoftwareVersion());
        values.put("key_beacon_rssi", lockPairInfo.getImmediate());
        values.put("is_shareable", 0);
        values.put("last_time", System.currentTimeMillis());
        values.put("key_enalbe", 1);
        values.put("is_show", 1);
        values.put("auth_type", -1);
        values.put("key_flag", lockPairInfo.getFlag());
        // Reads back the id put above, so key_id_original also equals the MAC.
        values.put("key_id_original", values.getAsString("id"));
        values.put("private", 1);
        values.put("project_id", lockPairInfo.getMacAddress());
        values.put("project_name", lockPairInfo.getName());
        values.put("is_office", 0);
        values.put("space_id", "");
        values.put("space_name", "");

        database.insertWithOnConflict("key_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 同步楼层钥匙列表
     */
    public int syncLayerKeys(List<LayerKeyBean> items) {
        // Must run before the loop: any source 2 or 3 key that is not inserted or updated below
        // keeps key_enalbe 0 and is removed by deleteDisabledKeys.
        disableTemporaryKeys();
        int index = 0;

        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                LayerKeyBean layerKey = items.get(i);

                LockAuth auth = layerKey.lockAuth;
                // Changes the caller's LockAuth objects: the server id is moved to idOriginal and
                // the layer sign becomes the local key id.
                auth.idOriginal = auth.id;
                auth.id = layerKey.sign;
                auth.layerId = layerKey.layerId;
                auth.layerPath = layerKey.layerPath;
                // When the server sends no layer path, one is built from the layer ids.
                if (TextUtils.isEmpty(auth.layerPath)) {
                    auth.layerPath = buildLayerPath(layerKey);
                }
                auth.isPrivate = layerKey.personal;
                auth.isSmartOffice = layerKey.kind;

                KeyBean oldKey = null;
                if (auth.isPrivate == 1
                    && auth.authType == 3) {
                    oldKey = getKeyByLockCode(auth.lockCode);
                } else {
                    oldKey = getKeyById(auth.id);
                }

                int count = 0;
                // A new key, or one whose auth type changed, is inserted as a new row. A replaced
                // source 2 or 3 row with the old auth type keeps key_enalbe 0 and is removed at
                // the end.
                if (oldKey == null || oldKey.authType != auth.authType) {
                    count = insertKeyRow(new KeyBean(auth));
                } else {
                    // The old row is renamed to the new sign first because updateKeyRow matches by
                    // id. Without this step a key found by lock code under an older id would
                    // update 0 rows.
                    if (!TextUtils.equals(oldKey.id, auth.id)) {
                        ContentValues idValues = new ContentValues();
                        idValues.put("id", auth.id);
                        try {
                            database.update("key_list", idValues, "id" + "=?",
                                    new String[]{String.valueOf(oldKey.id)});
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    count = updateKeyRow(new KeyBean(auth));
                }
                index = index + count;
            }
        }
        // Must run after the loop, once every synced key has been re-enabled.
        deleteDisabledKeys();
        return index;
    }

    /**
     * Adds every item to key_list_expired without looking for an existing row and without the
     * disable and delete steps. Like syncLayerKeys, it rewrites the ids of the caller's LockAuth
     * objects.
     */
    public int insertExpiredLayerKeys(List<LayerKeyBean> items) {
        int index = 0;

        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                LayerKeyBean layerKey = items.get(i);

                LockAuth auth = layerKey.lockAuth;
                auth.idOriginal = auth.id;
                auth.id = layerKey.sign;
                auth.layerId = layerKey.layerId;
                auth.layerPath = layerKey.layerPath;
                auth.isSmartOffice = layerKey.kind;
                if (TextUtils.isEmpty(auth.layerPath)) {
                    auth.layerPath = buildLayerPath(layerKey);
                }

                int count = insertExpiredKeyRow(new KeyBean(auth));
                index = index + count;
            }
        }

        return index;
    }

    /**
     * Loads the keys with the given ids and overlays the auth data saved in preferences under userId.
     */
    public ArrayList<KeyBean> getKeysByIds(String keyIds, String userId, boolean isVisiable) {

        // The preference under userId is expected to hold a JSON array of LockAuth. An empty or
        // missing value leaves no overlays.
        String saved = AppPreferences.getPreferenceString(mContext, userId);
        ArrayList<KeyBean> list = new ArrayList<KeyBean>();
        ArrayList<LockAuth> savedAuths = new ArrayList<>();

        if (!TextUtils.isEmpty(saved)) {
            savedAuths.addAll(JsonHelper.getGson().fromJson(saved,
                    new TypeToken<ArrayList<LockAuth>>() {
                    }.getType()));
        }
        List<String> ids = splitIds(keyIds);
        StringBuilder placeholders = new StringBuilder();
        // Adds one bound placeholder per id, e.g. three ids give "?,?,?", so the id text is never
        // placed in the SQL.
        for (int i = 0; i < ids.size(); ++i) {
            placeholders.append(i == 0 ? "?" : ",?");
        }

        String sql = "select * from" + " " + "key_list" + " where "
                + "id" + " IN (" + placeholders + " ) order by " + "sort";

        // isVisiable only adds the is_show = 1 filter; both forms order by the server sort value.
        if (isVisiable) {
            sql = "select * from" + " " + "key_list" + " where "
                    + "id" + " IN (" + placeholders + " ) and is_show = 1 order by " + "sort";
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, ids.toArray(new String[ids.size()]));
            while (cursor.moveToNext()) {
                KeyBean key = readKey(cursor);
                // Every saved auth with the same id is applied in list order, so the last match
                // wins for each field applyAuth copies.
                for (LockAuth savedAuth : savedAuths) {
                    if (TextUtils.equals(savedAuth.id, key.id)) {
                        key = applyAuth(savedAuth, key);
                    }
                }

                list.add(key);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Splits on every comma before looking at quotes, so an id cannot contain a comma. Matching
     * outer quotes are removed and doubled inner quotes collapsed, e.g. " 'a''b' , \"c\" ,," gives
     * [a'b, c]. Empty parts are dropped, and null gives an empty list.
     */
    private static List<String> splitIds(String keyIds) {
        List<String> ids = new ArrayList<String>();
        if (keyIds == null) {
            return ids;
        }
        for (String part : keyIds.split(",")) {
            String id = part.trim();
            if (id.length() >= 2) {
                char first = id.charAt(0);
                char last = id.charAt(id.length() - 1);
                if ((first == '\'' || first == '"') && last == first) {
                    String quote = String.valueOf(first);
                    id = id.substring(1, id.length() - 1).replace(quote + quote, quote);
                }
            }
            if (id.length() > 0) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Joins the layer ids with commas, e.g. layers 12 and 34 give "12,34," and then "12,34" once
     * the trailing comma is cut. A null or empty layer list gives "".
     */
    private String buildLayerPath(LayerKeyBean layerKey) {
        String path = "";

        if (layerKey.layers != null && layerKey.layers.size() != 0) {
            for (Iterator<VillageBean> it = layerKey.layers.iterator(); it.hasNext();) {
                VillageBean bean = it.next();
                path = path + bean.id;

                path = path + ",";
            }

            if (path.length() > 0) {
                path = path.substring(0, path.length() - 1);
            }

            Log.i(TAG, "layerPath = " + path);
            return path;
        } else {
            return path;
        }
    }

    /**
     * Marks every source 2 and 3 row as disabled; rows with source 1 and 4 are left alone. The
     * return value is always 0.
     */
    private int disableTemporaryKeys() {
        ContentValues values = new ContentValues();
        values.put("key_enalbe", 0);
        String sql = "update " + "key_list" + " set " + "key_enalbe" + "=0"
                        + " where " + "source" + "=" + 2
                        + " or " + "source" + "=" + 3;
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Removes the source 2 and 3 rows still disabled after a sync. The return value is always 0.
     */
    private int deleteDisabledKeys() {
        String sql = "delete from " + "key_list" + " where " + "key_enalbe" + "=0"
                      + " and (" + "source" + " = " + 2
                      + " or " + "source" + " = " + 3 + ")";

        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Also changes key.mac. A cipher that is non-empty, has no space and is exactly 64 characters
     * long is decrypted for the lock address; any other cipher sets the MAC to "".
     */
    private ContentValues toContentValues(KeyBean key) {
        ContentValues values = new ContentValues();
        if (TextUtils.isEmpty(key.cipher) ||
                key.cipher.contains(" ") ||
                key.cipher.length() != 64) {
            key.mac = "";
        } else {
            key.mac = Utils.decryptDeviceInfo(key.cipher).getLockAddress();
        }
        values.put("id", key.id);
        values.put("name", key.name);
        values.put("type", key.type);
        // Source is 4 for private keys with auth type 3, 2 for other private keys and 3 for
        // non-private ones. Only sources 2 and 3 are cleaned up by the sync.
        if (key.isPrivate == 1) {
            if (key.authType == 3) {
                values.put("source", 4);
            }else {
                values.put("source", 2);

            }
        } else {
            values.put("source", 3);
        }

        // Ciphers of types above 90 are stored re-encoded through Utils.encodeUnlockKey, but only
        // when they pass the same 64-character check; all other ciphers are stored unchanged.
        if (key.type > 90
                && !TextUtils.isEmpty(key.cipher)
                && !key.cipher.contains(" ")
                && key.cipher.length() == 64) {
            String cipher = Utils.encodeUnlockKey(key.cipher, key.type);
            values.put("cipher", cipher);
        } else {
            values.put("cipher", key.cipher);
        }

        values.put("is_shareable", key.isShareable);
        values.put("key_mac", key.mac);
        values.put("key_enalbe", 1);
        // A fresh timestamp puts newly inserted keys first in the queries ordered by last_time
        // desc.
        values.put("last_time", System.currentTimeMillis());
        values.put("auth_type", key.authType);
        values.put("start_time", key.startTime);
        values.put("end_time", key.endTime);
        values.put("user_from", key.userFrom);
        values.put("user_from_name", key.userFromName);
        values.put("sort", key.remoteSort);
        values.put("state", key.remoteState);
        values.put("lock_code", key.remoteChipId);
        values.put("is_show", key.isShow ? 1 : 0);
        values.put("create_time", key.createTime);
        values.put("group_id", key.groupId);
        values.put("group_name", key.groupName);
        values.put("latitude", key.latitude);
        values.put("longitude", key.longitude);
        values.put("IsLimitOpen", key.IsLimitOpen);

        // The check-in marker is bit 0 combined with functionBits, e.g. isNeedCheckIn true and
        // functionBits 4 give flag 5.
        int finalFlag = 0;
        if (key.isNeedCheckIn) {
            finalFlag = finalFlag | 1;
        }
        finalFlag = finalFlag | key.functionBits;
        values.put("flag", finalFlag);
        values.put("layer_id", key.layerId);
        values.put("layer_path", key.layerPath);

        values.put("key_id_original", key.idOriginal);
        values.put("private", key.isPrivate);
        values.put("project_id", key.projectId);
        values.put("project_name", key.projectName);
        values.put("is_office", key.isSmartOffice);
        values.put("space_id", key.spaceId);
        values.put("space_name", key.spaceName);

        return values;
    }

    /**
     * Returns the rowid from insert, cast to int. SQLiteDatabase.insert gives -1 when the insert
     * fails, and a null key gives 0.
     */
    private int insertKeyRow(KeyBean key) {
        int result = 0;
        if (key != null) {
            ContentValues values = toContentValues(key);

            try {
                result = (int) database.insert("key_list", null, values);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same row layout as insertKeyRow, but written to key_list_expired.
     */
    private int insertExpiredKeyRow(KeyBean key) {
        int result = 0;
        if (key != null) {
            ContentValues values = toContentValues(key);

            try {
                result = (int) database.insert("key_list_expired", null, values);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Writes the same columns as toContentValues except id, name, key_mac and last_time. A local
     * rename, the stored MAC and the list position by last_time therefore stay as they were.
     * Returns the number of rows changed for the id, or 0 on error.
     */
    private int updateKeyRow(KeyBean key) {
        int index = 0;
        ContentValues values = new ContentValues();
        values.put("type", key.type);
        if (key.isPrivate == 1) {
            if (key.authType == 3) {
                values.put("source", 4);
            }else {
                values.put("source", 2);
            }
        } else {
            values.put("source", 3);
        }

        if (key.type > 90
                && !TextUtils.isEmpty(key.cipher)
                && !key.cipher.contains(" ")
                && key.cipher.length() == 64) {
            String cipher = Utils.encodeUnlockKey(key.cipher, key.type);
            values.put("cipher", cipher);
        } else {
            values.put("cipher", key.cipher);
        }

        values.put("is_shareable", key.isShareable);
        // Setting key_enalbe back to 1 stops deleteDisabledKeys from removing this row after the
        // sync.
        values.put("key_enalbe", 1);
        values.put("auth_type", key.authType);
        values.put("start_time", key.startTime);
        values.put("end_time", key.endTime);
        values.put("user_from", key.userFrom);
        values.put("user_from_name", key.userFromName);
        values.put("sort", key.remoteSort);
        values.put("state", key.remoteState);
        values.put("lock_code", key.remoteChipId);
        values.put("is_show", key.isShow ? 1 : 0);
        values.put("create_time", key.createTime);
        values.put("group_id", key.groupId);
        values.put("group_name", key.groupName);
        values.put("latitude", key.latitude);
        values.put("longitude", key.longitude);
        values.put("IsLimitOpen", key.IsLimitOpen);

        int finalFlag = 0;
        if (key.isNeedCheckIn) {
            finalFlag = finalFlag | 1;
        }
        finalFlag = finalFlag | key.functionBits;

        values.put("flag", finalFlag);
        values.put("layer_id", key.layerId);
        values.put("layer_path", key.layerPath);

        values.put("key_id_original", key.idOriginal);
        values.put("private", key.isPrivate);
        values.put("project_id", key.projectId);
        values.put("project_name", key.projectName);
        values.put("is_office", key.isSmartOffice);
        values.put("space_id", key.spaceId);
        values.put("space_name", key.spaceName);

        try {
            index = database.update("key_list", values, "id" + "=?",
                    new String[]{String.valueOf(key.id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return index;
    }

    /**
     * Log tag used by buildLayerPath.
     */
    private static final String TAG = KeyDao.class.getSimpleName();

}
