/*
 * Turns a JSON array of addresses into Serializable beans, with Gson parsing each element's text
 * into the matching fields. sortLetters and pk are matched under their lowercase names like any
 * other field.
 */
package com.dorsario.lock.bean;

import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TerminusAddress implements Serializable {

    private String Id;
    private String Name;
    private String sortLetters;
    private String pk;
    /**
     * Starts true, so an address whose JSON has no IsApplyWithoutLock key stays true rather than
     * false.
     */
    private boolean IsApplyWithoutLock = true;

    /**
     * Logs the raw text before parsing. A null argument makes that log call throw, and the catch
     * turns it into a null result.
     */
    public static TerminusAddress parse(String json) {
        TerminusAddress result = null;

        try {
        	Log.i("TerminusAddress", json.toString());
            result = new Gson().fromJson(json, TerminusAddress.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null when the text isn't a JSON array, and a partial list if an element can't be
     * read. Elements that parse to null are skipped.
     */
    public static List<TerminusAddress> parseList(String jsonList, boolean isNative) {
        List<TerminusAddress> beanList = null;

        try {
            JSONArray array = new JSONArray(jsonList);

            beanList = new ArrayList<TerminusAddress>();

            for (int i = 0; i < array.length(); i++) {
                TerminusAddress bean = parse(array.getString(i));

                if (bean != null) {
                    beanList.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beanList;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

	public boolean isIsApplyWithoutLock() {
		return IsApplyWithoutLock;
	}

	public void setIsApplyWithoutLock(boolean isApplyWithoutLock) {
		IsApplyWithoutLock = isApplyWithoutLock;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}
    
}
