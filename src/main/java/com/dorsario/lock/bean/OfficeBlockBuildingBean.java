/*
 * Turns server JSON for buildings into beans that each carry a list of remote keys. parse lets
 * Gson fill Id and Name, then rebuilds the key list through RemoteKeyBean.parseList, so the keys
 * are expiry-filtered, sorted and cipher-rewritten. parseList runs parse on each array element.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficeBlockBuildingBean implements Serializable {
	
	private String Id;   //ID
	private String Name;   //名称
	private List<RemoteKeyBean> Keys;
	/**
	 * Empty input makes Gson yield null, so setKeys throws and the catch returns null. If the
	 * "Keys" member can't be read as a string, the bean keeps whatever key list Gson produced.
	 */
	public static OfficeBlockBuildingBean parse(String json) {
		OfficeBlockBuildingBean result = null;
		
		try {
            result = new Gson().fromJson(json, OfficeBlockBuildingBean.class);
            result.setKeys(RemoteKeyBean.parseList(new JSONObject(json).getString("Keys")));
        } catch (Exception e) {
            e.printStackTrace();
        }
		return result;
	}
	
	/**
	 * Returns null only when the text is not a JSON array; an element that can't be read ends the
	 * loop and the buildings gathered so far are returned.
	 */
	public static List<OfficeBlockBuildingBean> parseList(String jsonList) {
		List<OfficeBlockBuildingBean> beanList = null;
        try {
        	 JSONArray array = new JSONArray(jsonList);
             beanList = new ArrayList<OfficeBlockBuildingBean>();

             for (int i = 0; i < array.length(); i++) {
            	 OfficeBlockBuildingBean bean = parse(array.getString(i));

                 // Buildings with no usable keys are dropped, including those whose key list
                 // is null.
                 if (bean != null && bean.getKeys() != null && bean.getKeys().size()>0) {
                     beanList.add(bean);
                 }
             }
             return beanList;
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return beanList;
	}

	public String getId() {
		return Id;
	}

	public List<RemoteKeyBean> getKeys() {
		return Keys;
	}

	public String getName() {
		return Name;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setKeys(List<RemoteKeyBean> keys) {
		Keys = keys;
	}

	public void setName(String name) {
		Name = name;
	}
}
