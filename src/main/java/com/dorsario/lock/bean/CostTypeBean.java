/*
 * Gson model for a cost type tied to a village. Its list parser reads a wrapper object whose
 * "List" array holds the entries.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostTypeBean {

    private String Id;
    private String N;
    private String NonPayCount;
    private String Village_Id;

    public static CostTypeBean parse(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json,CostTypeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects an object such as {"List":[...]}, not a bare array. A missing key or non-object
     * input prints the JSONException and returns null. Elements that parse to null are dropped.
     */
    public static List<CostTypeBean> parseList(String json) {
        List<CostTypeBean> infos = null;
        try {
            JSONArray array = new JSONObject(json).getJSONArray("List");
            infos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                CostTypeBean info = parse(array.getString(i));
                if (info != null)
                    infos.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }


    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getN() {
        return N;
    }

    public void setN(String N) {
        this.N = N;
    }

    public String getNonPayCount() {
        return NonPayCount;
    }

    public void setNonPayCount(String NonPayCount) {
        this.NonPayCount = NonPayCount;
    }

    public String getVillage_Id() {
        return Village_Id;
    }

    public void setVillage_Id(String Village_Id) {
        this.Village_Id = Village_Id;
    }

    @Override
    public String toString() {
        return "CostTypeBean [Id=" + Id + ", N=" + N + ", NonPayCount=" + NonPayCount
                + ", Village_Id=" + Village_Id + "]";
    }

    /**
     * getName and setName read and write the same field as getN and setN, so both pairs always
     * agree.
     */
    public String getName(){
        return N;
    }
    public void setName(String name){
        this.N=name;
    }
}
