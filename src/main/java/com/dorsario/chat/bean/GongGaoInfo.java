/*
 * Holds one entry with five string fields that Gson fills from JSON keys named id, It, N, T and U.
 * parseList splits a JSON array with org.json and hands each element's text to parse, collecting
 * the results.
 */
package com.dorsario.chat.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GongGaoInfo {
	
	private String id;
	private String It;
	private String N;
	private String T;
	private String U;
	
	/**
	 * Any parse failure is printed and swallowed, so the result is null.
	 */
	public static GongGaoInfo parse(String json) {
        GongGaoInfo gongGaoInfo = null;
        try {
            Gson gson = new Gson();
            gongGaoInfo = gson.fromJson(json, GongGaoInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gongGaoInfo;
    }
	
	/**
	 * Returns null if the text is not a JSON array. Elements that parse to null are skipped, so
	 * the list can be shorter than the array. A JSONException partway through leaves the elements
	 * gathered so far. For example, failing at index 2 returns items 0 and 1.
	 */
	public static List<GongGaoInfo> parseList(String json) {
		List<GongGaoInfo> gonggaoList = null ;
        try {
		    JSONArray jsonArr = new JSONArray(json);
		    gonggaoList = new ArrayList<GongGaoInfo>();
		    for (int i = 0 ; i < jsonArr.length() ; i ++) {
		    	GongGaoInfo obj = GongGaoInfo.parse(jsonArr.getString(i));
		    	if(obj != null) {
		    		gonggaoList.add(obj);
		    	}
		    }
        }catch (JSONException e) {
			e.printStackTrace();
		}
        return gonggaoList;
    }

	

	public String getId() {
		return id;
	}

	public String getIt() {
		return It;
	}

	public String getN() {
		return N;
	}

	public String getT() {
		return T;
	}

	public String getU() {
		return U;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIt(String it) {
		It = it;
	}

	public void setN(String n) {
		N = n;
	}

	public void setT(String t) {
		T = t;
	}

	public void setU(String u) {
		U = u;
	}


}
