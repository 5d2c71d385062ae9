/*
 * Holds one process-wide SQLite connection and routes key, village, open-log and office work to
 * DAO objects that all share it. The first getInstance call opens "terminus.db" at schema version
 * 16 through KeyDatabaseHelper, and the constructor builds every DAO on that same handle. Most
 * methods only forward to a DAO. clearLocalData and the province, city and area lookups run SQL
 * directly on the shared handle. The lookups form a chain: a province id from listProvinces feeds
 * listCities, and a city id from that feeds listAreas.
 */
package com.dorsario.lock.db.store;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bean.Area;
import com.dorsario.lock.bean.AreaCity;
import com.dorsario.lock.bean.AreaProvince;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.LayerKeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.lock.nfclibrary.ConciseNfcKey;
import com.dorsario.lock.pass.domain.SearchOpenLogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁APP数据层操作对象
 *
 */
public class LockDatabase {
  /**
   * Volatile so a thread that passes the unsynchronized null check sees a fully constructed
   * instance, not a partly initialised one.
   */
  private static volatile LockDatabase instance;

  private final Context mContext;

  private SQLiteDatabase database;

  private KeyDao keyDao;
  private DbResetHelper officeDao;
  private VillageDao villageDao;
  private OpenLogDao openLogDao;

  /**
   * Double-checked locking: the fast path skips the lock once an instance exists, and the second
   * null check under the lock ensures only one thread constructs it.
   * TerminusApplication.getInstance() must already be set before the first call.
   */
  public static LockDatabase getInstance() {
    if (instance != null) {
      return instance;
    }
    synchronized (LockDatabase.class) {
      if (instance == null) {
        instance = new LockDatabase(TerminusApplication.getInstance().getBaseContext());
      }
    }
    return instance;
  }

  private LockDatabase(Context context) {
    // Keeping the application context, not the one passed in, stops this process-long singleton
    // from holding a shorter-lived context.
    mContext = context.getApplicationContext();
    // getWritableDatabase runs on the calling thread and may create or upgrade the file, so the
    // first getInstance call can do disk I/O and can throw if the database cannot be opened.
    database = new KeyDatabaseHelper(mContext, "terminus.db", 16).getWritableDatabase();
    // keyDao must exist before the next two lines, because DbResetHelper and VillageDao both take
    // it as a constructor argument.
    keyDao = new KeyDao(database, mContext);
    officeDao = new DbResetHelper(database, keyDao, mContext);
    villageDao = new VillageDao(database, keyDao, mContext);
    openLogDao = new OpenLogDao(database);
  }

  public int insertOpenLog(String mac, String keyId, double accountId, double communityId, double distantNow) {
    return openLogDao.saveOpenLog(mac, keyId, accountId, communityId, distantNow);
  }

  public int queryOpenLogCount(String mac, String keyId) {
    // The count returned is whatever openLogDao.updateOpenLogName returns for this mac and keyId
    // pair.
    return openLogDao.updateOpenLogName(mac, keyId);
  }

  public SearchOpenLogBean findOpenLog(String lock) {
    return openLogDao.findOpenLog(lock);
  }

  /**
   * 清除所有钥匙相关数据
   */
  public void clearKeys() {
    keyDao.clearKeys();
  }

  public void saveKeys(PairLockResponse data) {
    keyDao.insertKey(data);
  }

  /**
   * 修改钥匙
   */
  public int updateKeyState(String mac, String value) {
    return keyDao.renameKey(mac, value);
  }

  /*************************************
   *  向表中删除数据的方法
   *************************************/
  public int deleteKey(String mac) {
    return keyDao.deleteKey(mac);
  }

  public KeyBean findKeyById(String keyId) {
    return keyDao.getKeyByMac(keyId);
  }

  public KeyBean findKeyByCode(String keyId) {
    return keyDao.getOwnKeyByMac(keyId);
  }

  public ConciseNfcKey bindNfcKey(String key, ConciseNfcKey nfcKey) {
    return keyDao.getNextNfcKey(key, nfcKey);
  }

  public KeyBean findKeyByNfc(String keyId) {
    return keyDao.getKeyById(keyId);
  }

  public ArrayList<KeyBean> listAllKeys() {
    return keyDao.getPrivateKeys();
  }

  public ArrayList<KeyBean> listLocalKeys() {
    return keyDao.getOfficeKeys();
  }

  public ArrayList<KeyBean> listNfcKeys() {
    return keyDao.getBuiltinKeys();
  }

  public ArrayList<KeyBean> listPasswordKeys() {
    return keyDao.getVisibleKeys();
  }

  public ArrayList<KeyBean> listBluetoothKeys() {
    return keyDao.getSharedKeys();
  }

  /**
   * Varargs: calling with no arguments forwards a zero-length array, and what that selects is
   * decided inside KeyDao.
   */
  public ArrayList<KeyBean> listKeysByType(int... types) {
    return keyDao.getKeysByTypesAndAuth(types);
  }

  public ArrayList<KeyBean> listKeysByStatus(int... types) {
    return keyDao.getKeysByTypes(types);
  }

  public int saveVillages(List<VillageBean> data) {
    return villageDao.insertVillages(data);
  }

  public int saveLayerKeys(List<LayerKeyBean> data) {
    return villageDao.saveLayerKeys(data);
  }

  public int updateLayerKeys(List<LayerKeyBean> data) {
    return villageDao.replaceLayerKeys(data);
  }

  public ArrayList<VillageBean> listVillages() {
    return villageDao.queryRootVillages();
  }

  public ArrayList<VillageBean> listVillagesByFlag(boolean bool) {
    return villageDao.queryShareableRootVillages(bool);
  }

  public VillageBean findVillage(String mac, boolean bool) {
    return villageDao.findVillage(mac, bool);
  }

  public VillageBean findVillageByCode(String mac) {
    return villageDao.findRootVillageByProject(mac);
  }

  public ArrayList<VillageBean> listOwnedVillages(boolean bool) {
    return villageDao.queryAllRootVillages(bool);
  }

  public ArrayList<VillageBean> listVillagesByName(String name, boolean bool) {
    return villageDao.queryRootVillagesByProject(name, bool);
  }

  public ArrayList<VillageBean> listSharedVillages(boolean bool) {
    return villageDao.queryExpiredRootVillages(bool);
  }

  public VillageBean findVillageOfKey(KeyBean key) {
    return villageDao.findVillageByLayerPath(key);
  }

  public VillageBean findLayerVillage(KeyBean key) {
    return villageDao.findVillageByLayerId(key);
  }

  public List<KeyBean> listLayerKeys(String layerId) {
    return villageDao.getKeyBeans(layerId);
  }

  public void setKeyEnabled(String mac, boolean enabled) {
    keyDao.setKeyVisible(mac, enabled);
  }

  /**
   * Only runs clearTables on the DbResetHelper; no other step is taken here.
   */
  public void syncOffices() {
    officeDao.clearTables();
  }

  /**
   * 清除 source 为 1 的钥匙及办公室信息
   */
  public void clearLocalData() {
    // Both deletes share one transaction. If either execSQL throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back both. The exception is only printed, so the caller is
    // not told that nothing was deleted.
    try {
      database.beginTransaction();
      database.execSQL("delete from key_list where source = 1");
      database.execSQL("delete from office_info");
      database.setTransactionSuccessful();
    } catch (SQLiteException e) {
      e.printStackTrace();
    } finally {
      // Always runs, so every beginTransaction is paired with an end and the connection is not
      // left inside an open transaction.
      database.endTransaction();
    }
  }

  public ArrayList<KeyBean> listKeysByLevel(int macqh) {
    return keyDao.getKeysByGroupId(macqh);
  }

  public VillageBean findVillageById(String id, boolean findChild) {
    return villageDao.lookupVillage(id, findChild);
  }

  /**
   * Reads every row of the province table. android.database.SQLException also covers
   * SQLiteException, so a failed query is printed and the rows collected so far are returned,
   * possibly an empty list. The cursor is closed in finally whether or not the loop finished.
   */
  public ArrayList<AreaProvince> listProvinces() {
    Cursor cursor = null;
    ArrayList<AreaProvince> provinces = new ArrayList<>();
    try {
      cursor = database.rawQuery("select * from province", null);
      while (cursor.moveToNext()) {
        AreaProvince model = new AreaProvince();
        model.setId(cursor.getLong(cursor.getColumnIndex("Id")));
        model.setName(cursor.getString(cursor.getColumnIndex("Province_Name")));
        model.setCode(cursor.getString(cursor.getColumnIndex("Province_Code")));
        provinces.add(model);
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return provinces;
  }

  public ArrayList<AreaCity> listCities(long provinceId) {
    Cursor cursor = null;
    ArrayList<AreaCity> cities = new ArrayList<>();
    // The id is concatenated as a numeric literal, so for provinceId 3 the query is "select * from
    // city WHERE Province_Id=3".
    String sql = "select * from city WHERE Province_Id=" + provinceId;
    try {
      cursor = database.rawQuery(sql, null);
      while (cursor.moveToNext()) {
        AreaCity model = new AreaCity();
        model.setId(cursor.getLong(cursor.getColumnIndex("Id")));
        model.setName(cursor.getString(cursor.getColumnIndex("City_Name")));
        model.setCode(cursor.getString(cursor.getColumnIndex("City_Code")));
        // The province id is taken from the argument rather than read from a column, since the
        // WHERE clause already limits rows to that id.
        model.setProvinceId(provinceId);
        cities.add(model);
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return cities;
  }

  /**
   * Same read-and-close pattern as listCities, one level down, with failures printed and a partial
   * or empty list returned.
   */
  public ArrayList<Area> listAreas(long cityId) {
    Cursor cursor = null;
    ArrayList<Area> cities = new ArrayList<>();
    // Filters on a column named cityId, not City_Id, so for cityId 12 the query is "select * from
    // area WHERE cityId=12".
    String sql = "select * from area WHERE cityId=" + cityId;
    try {
      cursor = database.rawQuery(sql, null);
      while (cursor.moveToNext()) {
        Area model = new Area();
        model.setId(cursor.getLong(cursor.getColumnIndex("Id")));
        model.setName(cursor.getString(cursor.getColumnIndex("Area_Name")));
        model.setCode(cursor.getString(cursor.getColumnIndex("Area_Code")));
        // As in listCities, the parent id is copied from the argument because every returned row
        // already matches it.
        model.setCityId(cityId);
        cities.add(model);
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return cities;
  }
}
