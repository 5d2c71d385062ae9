/*
 * Gson model for an entry with fields H, I, Id and O, parsed singly or as a list that parseTo
 * orders by O.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.util.StringUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ADInfo {

    private String H;
    private String I;
    private String Id;
    int O;

    /**
     * Returns null after printing the error for any input Gson rejects.
     */
    public static ADInfo parse(String json) {
        try {
            return new Gson().fromJson(json, ADInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empty input per StringUtil.isEmpty returns null, and Gson errors here reach the caller. The
     * list is sorted in place, so O values 3, 1, 2 come back as 1, 2, 3.
     */
    public static List<ADInfo> parseTo(String json) {
        if (StringUtil.isEmpty(json)) return null;
        Gson gson = new Gson();
        List<ADInfo> adInfoList = gson.fromJson(json, new TypeToken<List<ADInfo>>() {
        }.getType());
        Collections.sort(adInfoList, new ADInfoComparator());
        return adInfoList;
    }

    public String getH() {
        return H;
    }

    public void setH(String H) {
        this.H = H;
    }

    public String getI() {
        return I;
    }

    public void setI(String I) {
        this.I = I;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public int getO() {
        return O;
    }

    public void setO(int O) {
        this.O = O;
    }

    /**
     * Sorts ads by ascending O.
     */
    public static class ADInfoComparator implements Comparator<ADInfo> {
        @Override
        public int compare(ADInfo lhs, ADInfo rhs) {
            // The sign of the difference sets the order: O values 2 and 5 give -3, so 2 sorts
            // first.
            return lhs.O - rhs.O;
        }
    }
}
