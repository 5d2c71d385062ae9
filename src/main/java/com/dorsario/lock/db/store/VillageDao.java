/*
 * Stores the office and village tree in office_info and the keys hung on it in key_list, with a
 * parallel pair of _expired tables written by replaceLayerKeys. Writes go through saveNode, either
 * from village lists with nested houses or from layer keys whose layer path is flattened into one
 * village row and one house row. The key rows themselves are written by KeyDao. Reads run a WHERE
 * clause through queryVillages and, with withChildren, load one level of houses and the keys of
 * every village and house, ordered by sort.
 */
package com.dorsario.lock.db.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.LayerKeyBean;
import com.dorsario.lock.key.bean.VillageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区/门牌数据（office_info）：villages are rows without a parent, houses are rows whose parent is
 * the village and carry their building and floor; a node's keys are the key_list rows whose
 * layer_id is the node's id. The "_expired" tables hold the same for expired layer keys.
 * withChildren: fill each village's houses and the houses' keys.
 */
class VillageDao {

    private static final String OFFICE = "office_info";
    private static final String OFFICE_EXPIRED = "office_info_expired";
    private static final String KEYS = "key_list";
    private static final String KEYS_EXPIRED = "key_list_expired";

    private final SQLiteDatabase database;
    private final KeyDao keyDao;
    private final Context mContext;

    public VillageDao(SQLiteDatabase database, KeyDao keyDao, Context context) {
        this.database = database;
        this.keyDao = keyDao;
        this.mContext = context;
    }

    /** Saves villages and their houses (replacing rows of the same id); returns the rows written. */
    public int insertVillages(List<VillageBean> data) {
        int count = 0;
        if (data == null) {
            return count;
        }
        // One transaction covers every village and house: if a write throws, nothing is committed
        // and the exception reaches the caller; the count is only returned when all writes went
        // through.
        database.beginTransaction();
        try {
            for (VillageBean village : data) {
                // Villages are stored with parent_id '' rather than NULL; the root queries accept
                // both.
                count += saveNode(OFFICE, village, "");
                if (village.houses != null) {
                    for (VillageBean house : village.houses) {
                        count += saveNode(OFFICE, house, village.id);
                    }
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return count;
    }

    /** 同步楼层钥匙：the keys through KeyDao, their layers (village … house) into office_info. */
    public int saveLayerKeys(List<LayerKeyBean> data) {
        // The returned count comes from KeyDao alone; the layer rows written after it are not
        // counted.
        int count = keyDao.syncLayerKeys(data);
        saveLayers(OFFICE, data);
        return count;
    }

    /** Replaces the expired layer keys and their layers. */
    public int replaceLayerKeys(List<LayerKeyBean> data) {
        // Both expired tables are emptied first, so afterwards they hold exactly this list's keys
        // and layers.
        database.delete(KEYS_EXPIRED, null, null);
        database.delete(OFFICE_EXPIRED, null, null);
        int count = keyDao.insertExpiredLayerKeys(data);
        saveLayers(OFFICE_EXPIRED, data);
        return count;
    }

    public ArrayList<VillageBean> queryRootVillages() {
        return queryAllRootVillages(true);
    }

    public ArrayList<VillageBean> queryAllRootVillages(boolean withChildren) {
        return queryVillages(OFFICE, KEYS, "parent_id is null or parent_id = ''", null, withChildren);
    }

    public ArrayList<VillageBean> queryShareableRootVillages(boolean withChildren) {
        return queryVillages(OFFICE, KEYS, "(parent_id is null or parent_id = '') and is_shareable = 1", null,
                withChildren);
    }

    /**
     * A village matches when its project_id equals the argument or its own id does, so the same
     * value is bound to both placeholders.
     */
    public ArrayList<VillageBean> queryRootVillagesByProject(String projectId, boolean withChildren) {
        return queryVillages(OFFICE, KEYS, "(parent_id is null or parent_id = '') and (project_id = ? or id = ?)",
                new String[]{projectId, projectId}, withChildren);
    }

    public ArrayList<VillageBean> queryExpiredRootVillages(boolean withChildren) {
        return queryVillages(OFFICE_EXPIRED, KEYS_EXPIRED, "parent_id is null or parent_id = ''", null, withChildren);
    }

    public VillageBean findRootVillageByProject(String projectId) {
        return first(queryRootVillagesByProject(projectId, false));
    }

    /** The village of this id. */
    public VillageBean findVillage(String id, boolean withChildren) {
        // Unlike lookupVillage, a house with this id is not returned.
        return first(queryVillages(OFFICE, KEYS, "id = ? and (parent_id is null or parent_id = '')",
                new String[]{id}, withChildren));
    }

    /** Any node (village or house) of this id. */
    public VillageBean lookupVillage(String id, boolean withChildren) {
        return first(queryVillages(OFFICE, KEYS, "id = ?", new String[]{id}, withChildren));
    }

    /** The village a key belongs to: the first id of its layer path. */
    public VillageBean findVillageByLayerPath(KeyBean key) {
        if (key == null || TextUtils.isEmpty(key.layerPath)) {
            return null;
        }
        // The layer path is comma-separated with the village first; for a path of the form
        // v1,b2,h3 the lookup uses v1.
        return findVillage(key.layerPath.split(",")[0], false);
    }

    /** The node (house) a key hangs on. */
    public VillageBean findVillageByLayerId(KeyBean key) {
        if (key == null || TextUtils.isEmpty(key.layerId)) {
            return null;
        }
        return lookupVillage(key.layerId, false);
    }

    public List<KeyBean> getKeyBeans(String layerId) {
        return queryKeys(KEYS, layerId);
    }

    private ArrayList<KeyBean> queryKeys(String table, String layerId) {
        ArrayList<KeyBean> keys = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Bind arguments can't be null, so a missing layerId is queried as '' instead; keys
            // come back in the sort column's order.
            cursor = database.rawQuery("select * from " + table + " where layer_id = ? order by sort",
                    new String[]{layerId == null ? "" : layerId});
            while (cursor.moveToNext()) {
                keys.add(keyDao.readKey(cursor));
            }
        } catch (SQLException e) {
            // A query error is only logged; the keys read so far are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keys;
    }

    private ArrayList<VillageBean> queryVillages(String table, String keyTable, String where, String[] args,
                                                 boolean withChildren) {
        ArrayList<VillageBean> villages = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Table names are this class's constants and where clauses come from its own methods,
            // with values bound through args.
            cursor = database.rawQuery("select * from " + table + " where " + where, args);
            while (cursor.moveToNext()) {
                villages.add(readNode(cursor));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Children go one level deep: houses are queried with withChildren false and their keys
        // are filled here. For V villages holding H houses in all, this runs 1 + 2V + H queries.
        if (withChildren) {
            for (VillageBean village : villages) {
                fillKeys(village, keyTable);
                // Houses are the rows of the same table whose parent_id is this village's id.
                village.houses = queryVillages(table, keyTable, "parent_id = ?", new String[]{village.id}, false);
                for (VillageBean house : village.houses) {
                    fillKeys(house, keyTable);
                }
            }
        }
        return villages;
    }

    private void fillKeys(VillageBean node, String keyTable) {
        node.keyBeanList = queryKeys(keyTable, node.id);
        // keyBean is the first key by sort, or null when the node has none.
        node.keyBean = node.keyBeanList.isEmpty() ? null : node.keyBeanList.get(0);
    }

    private static VillageBean first(List<VillageBean> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** A layer key's layers run from the village down to the house; buildings and floors sit on the house row. */
    private void saveLayers(String table, List<LayerKeyBean> data) {
        if (data == null) {
            return;
        }
        for (LayerKeyBean layerKey : data) {
            List<VillageBean> layers = layerKey.layers;
            if (layers == null || layers.isEmpty()) {
                continue;
            }
            // The first layer is the village, stored as a root with parent_id ''. Both saved rows
            // take the layer key's kind into isSmartOffice, and these fields are set on the
            // caller's beans.
            VillageBean village = layers.get(0);
            village.isSmartOffice = layerKey.kind;
            saveNode(table, village, "");
            // Only the last layer gets a row of its own under the village; the layers between add
            // their ids and names to it. With four layers (village, building, floor, house),
            // layers 1 and 2 give the building and floor. With three, layer 1 is the building and
            // layer 2 is the house itself, so no floor is copied. With two, the house is stored
            // bare. Layers after index 2 and before the last are dropped.
            if (layers.size() > 1) {
                VillageBean house = layers.get(layers.size() - 1);
                if (layers.size() > 2) {
                    house.buildingId = layers.get(1).id;
                    house.buildingName = layers.get(1).name;
                }
                if (layers.size() > 3) {
                    house.floorId = layers.get(2).id;
                    house.floorName = layers.get(2).name;
                }
                house.isSmartOffice = layerKey.kind;
                saveNode(table, house, village.id);
            }
        }
    }

    /**
     * Writes every column of the node with REPLACE, so fields left null on the bean overwrite
     * earlier values; returns 1 per row written and 0 when the insert returns -1.
     */
    private int saveNode(String table, VillageBean node, String parentId) {
        ContentValues values = new ContentValues();
        values.put("id", node.id);
        values.put("name", node.name);
        values.put("type", node.type);
        values.put("parent_id", parentId);
        values.put("b_id", node.buildingId);
        values.put("b_name", node.buildingName);
        values.put("f_id", node.floorId);
        values.put("f_name", node.floorName);
        values.put("v_address", node.address);
        values.put("v_phone", node.phone);
        values.put("v_lat", node.latitude);
        values.put("v_log", node.longitude);
        values.put("is_admin", node.admin);
        values.put("is_inviting", node.inviting);
        values.put("house_auth_type", node.HouseAuthType);
        // Check-in and check-out times are stored as the text of the long; readNode reads them
        // back with getLong.
        values.put("check_in_time", String.valueOf(node.CheckInTime));
        values.put("check_out_time", String.valueOf(node.CheckOutTime));
        values.put("project_id", node.projectId);
        values.put("kind", node.isSmartOffice);
        values.put("is_shareable", node.isShareable);
        return database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1 ? 0 : 1;
    }

    private static VillageBean readNode(Cursor cursor) {
        VillageBean node = new VillageBean();
        // Columns are looked up by name, so the select * column order does not matter.
        node.id = cursor.getString(cursor.getColumnIndex("id"));
        node.name = cursor.getString(cursor.getColumnIndex("name"));
        node.type = cursor.getInt(cursor.getColumnIndex("type"));
        // parentId reads back '' for rows saved as villages by this class.
        node.parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
        node.buildingId = cursor.getString(cursor.getColumnIndex("b_id"));
        node.buildingName = cursor.getString(cursor.getColumnIndex("b_name"));
        node.floorId = cursor.getString(cursor.getColumnIndex("f_id"));
        node.floorName = cursor.getString(cursor.getColumnIndex("f_name"));
        node.address = cursor.getString(cursor.getColumnIndex("v_address"));
        node.phone = cursor.getString(cursor.getColumnIndex("v_phone"));
        node.latitude = cursor.getDouble(cursor.getColumnIndex("v_lat"));
        node.longitude = cursor.getDouble(cursor.getColumnIndex("v_log"));
        node.admin = cursor.getInt(cursor.getColumnIndex("is_admin"));
        node.inviting = cursor.getInt(cursor.getColumnIndex("is_inviting"));
        node.HouseAuthType = cursor.getString(cursor.getColumnIndex("house_auth_type"));
        node.CheckInTime = cursor.getLong(cursor.getColumnIndex("check_in_time"));
        node.CheckOutTime = cursor.getLong(cursor.getColumnIndex("check_out_time"));
        node.projectId = cursor.getString(cursor.getColumnIndex("project_id"));
        node.isSmartOffice = cursor.getInt(cursor.getColumnIndex("kind"));
        node.isShareable = cursor.getInt(cursor.getColumnIndex("is_shareable"));
        return node;
    }
}
