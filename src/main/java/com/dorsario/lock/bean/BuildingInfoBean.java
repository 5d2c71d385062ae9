/*
 * Serializable Gson model for a building with address, name, id, inserting user id and village id.
 * It can be parsed from one JSON object or from a JSON array of them.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BuildingInfoBean implements Serializable {
    private String Address;
    private String Id;
    private String Insert_UserId;
    private String Name;
    private String Village_Id;

    /**
     * Any Gson failure is printed and turned into null, so callers must check the result.
     */
    public static BuildingInfoBean parse(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, BuildingInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each array element is read with getString, so an object element becomes its JSON text and
     * then goes through parse. Elements that parse to null are skipped. Input that is not a JSON
     * array prints the JSONException and returns null, while an empty array gives an empty list.
     */
    public static List<BuildingInfoBean> parseList(String json) {
        List<BuildingInfoBean> infos = null;
        try {
            JSONArray array = new JSONArray(json);
            infos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                BuildingInfoBean info = parse(array.getString(i));
                if (info != null)
                    infos.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    public String getAddress() {
        return this.Address;
    }

    public String getId() {
        return this.Id;
    }

    public String getInsert_UserId() {
        return this.Insert_UserId;
    }

    public String getName() {
        return this.Name;
    }

    public String getVillage_Id() {
        return this.Village_Id;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setInsert_UserId(String insertUserId) {
        this.Insert_UserId = insertUserId;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setVillage_Id(String villageId) {
        this.Village_Id = villageId;
    }

    @Override
    public String toString() {
        return "BuildingInfoBean [Address=" + Address + ", Id=" + Id
                + ", Insert_UserId=" + Insert_UserId + ", Name=" + Name
                + ", Village_Id=" + Village_Id + "]";
    }
}
