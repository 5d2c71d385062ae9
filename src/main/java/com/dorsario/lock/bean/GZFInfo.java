/*
 * Model that joins fields filled from JSON (village, house, name, password, enable flag, MAC
 * address and binding flag) with a BluetoothDevice, a bind name and an Integer order. Those three
 * are set through the full constructor or the setters. Gson builds single instances, parseList
 * handles arrays, and compareTo sorts by order.
 */
package com.dorsario.lock.bean;

import android.bluetooth.BluetoothDevice;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GZFInfo implements Comparable<GZFInfo> {

    private BluetoothDevice device;
    private String bindName;
    private Integer order;
    private String VillageId;
    private String HouseId;
    private String Name;
    private String Password;
    private boolean IsEnable;
    private String MacAddress;
    private boolean IsBinding;

    /**
     * The no-argument constructor leaves every field at its default, and Gson can use it when
     * creating instances.
     */
    public GZFInfo() {
    }

    /**
     * Fills all ten fields at once. The capitalised fields take the parameters whose names differ
     * only in case.
     */
    public GZFInfo(BluetoothDevice device, String bindName, Integer order,
                   String villageId, String houseId, String name, String password,
                   boolean IsEnable, String macAddress, boolean isBinding) {
        this.device = device;
        this.bindName = bindName;
        this.order = order;
        VillageId = villageId;
        HouseId = houseId;
        Name = name;
        Password = password;
        this.IsEnable = IsEnable;
        MacAddress = macAddress;
        IsBinding = isBinding;
    }

    /**
     * Prints and swallows any Gson failure, returning null.
     */
    public static GZFInfo parse(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, GZFInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each element's text goes through parse, and null results are skipped. Input that is not an
     * array yields null after the JSONException is printed, while an empty array gives an empty
     * list.
     */
    public static List<GZFInfo> parseList(String json) {
        List<GZFInfo> infos = null;
        try {
            JSONArray array = new JSONArray(json);
            infos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                GZFInfo info = parse(array.getString(i));
                if (info != null)
                    infos.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getBindName() {
        return bindName;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getVillageId() {
        return VillageId;
    }

    public void setVillageId(String villageId) {
        VillageId = villageId;
    }

    public String getHouseId() {
        return HouseId;
    }

    public void setHouseId(String houseId) {
        HouseId = houseId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public boolean isIsEnable() {
        return IsEnable;
    }

    public void setIsEnable(boolean isEnable) {
        IsEnable = isEnable;
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public void setMacAddress(String macAddress) {
        MacAddress = macAddress;
    }

    public boolean isIsBinding() {
        return IsBinding;
    }

    public void setIsBinding(boolean isBinding) {
        IsBinding = isBinding;
    }

    /**
     * Delegates to Integer.compareTo, so sorting puts lower orders first: orders 4 and 1 give a
     * positive result, placing 1 before 4. A null order on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(GZFInfo another) {
        return this.getOrder().compareTo(another.getOrder());
    }

}
