/*
 * Holds records of remote keys read from a paged server reply, with every value, State and Type
 * included, kept as a string. parseList takes the "DataList" array from the reply object and feeds
 * each element's text to parse. parse is plain Gson mapping with no cipher rewriting.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;
import com.dorsario.lock.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteRecordBean {

    /**
     * Package-private fields named exactly as the JSON keys, which is how Gson fills them.
     */
    String Alias;
    String Cipher;
    String EndTime;
    String Id;
    String StartTime;
    String State;
    String Type;
    String UserTo;

    public String getAlias() {
        return Alias;
    }

    public String getCipher() {
        return Cipher;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getId() {
        return Id;
    }

    /**
     * Swallows any Gson failure and returns null in its place.
     */
    public static RemoteRecordBean parse(String json) {
        RemoteRecordBean result = null;

        try {
            result = new Gson().fromJson(json, RemoteRecordBean.class);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Empty input returns null before any parsing, and so does a reply lacking a "DataList" array.
     * An element that fails to read ends the loop early, and the records gathered so far are
     * returned; null beans are skipped.
     */
    public static List<RemoteRecordBean> parseList(String jsonList) {
        if (StringUtil.isEmpty(jsonList)) return null;

        List<RemoteRecordBean> beanList = null;

        try {
            JSONArray array = new JSONObject(jsonList).getJSONArray("DataList");

            beanList = new ArrayList<RemoteRecordBean>();

            for (int i = 0; i < array.length(); i++) {
                RemoteRecordBean bean = parse(array.getString(i));

                if (bean != null) {
                    beanList.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beanList;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getState() {
        return State;
    }

    public String getType() {
        return Type;
    }

    public String getUserTo() {
        return UserTo;
    }

    public void setAlias(String Alias) {
        this.Alias = Alias;
    }

    public void setCipher(String Cipher) {
        this.Cipher = Cipher;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public void setState(String State) {
        this.State = State;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setUserTo(String UserTo) {
        this.UserTo = UserTo;
    }

    /**
     * Shows Alias under the label Memo and includes the raw Cipher.
     */
    @Override
    public String toString() {
        return "RemoteRecordBean [Id=" + Id + ", StartTime=" + StartTime + ", EndTime=" + EndTime
                + ", State=" + State + ", Type=" + Type + ", Memo=" + Alias + ", Cipher=" + Cipher
                + ", UserTo=" + UserTo + "]";
    }
}
