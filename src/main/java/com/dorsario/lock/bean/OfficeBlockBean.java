/*
 * Maps an office block, with its id, name, logo URL and buildings, from JSON, and maps a JSON
 * array of blocks into a list. parse fills the scalar fields with Gson and then replaces Buildings
 * with the result of OfficeBlockBuildingBean.parseList on the raw "Buildings" text. parseList
 * calls parse once per element and keeps only blocks that have buildings.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 写字楼
 */
public class OfficeBlockBean implements Serializable {

	private String Id;
	private String Name;
	private String LogoUrl;
	private List<OfficeBlockBuildingBean> Buildings;
	
	public static OfficeBlockBean parse(String json) {
		OfficeBlockBean officeBlockBean = null;
		
		try {
			Gson gson = new Gson();
			officeBlockBean = gson.fromJson(json, OfficeBlockBean.class);
			JSONObject jsonObject = new JSONObject(json);
			// getString throws when "Buildings" is absent; the catch still returns the Gson-mapped
			// block, which parseList then drops if it has no buildings.
			String Bids = jsonObject.getString("Buildings");
			List<OfficeBlockBuildingBean> blockBuildingBean = OfficeBlockBuildingBean.parseList(Bids);
			officeBlockBean.setBuildings(blockBuildingBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return officeBlockBean;
	}
	
	public static List<OfficeBlockBean> parseList(String json) {
		List<OfficeBlockBean> officeBlockBeans = null;
		try {
			// Input that is not a JSON array throws here and the method returns null.
			JSONArray jsonArray = new JSONArray(json);
			officeBlockBeans = new ArrayList<OfficeBlockBean>();
			for(int i = 0; i < jsonArray.length(); i++) {
				String str = jsonArray.getString(i);
				OfficeBlockBean officeBlockBean = OfficeBlockBean.parse(str);
				
				// Only blocks with at least one building are kept, so a block whose Buildings
				// array is empty never reaches the caller.
				if(officeBlockBean != null && officeBlockBean.getBuildings() != null && officeBlockBean.getBuildings().size() > 0) {
					officeBlockBeans.add(officeBlockBean);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return officeBlockBeans;
	}

	public List<OfficeBlockBuildingBean> getBuildings() {
		return Buildings;
	}

	public String getId() {
		return Id;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public String getName() {
		return Name;
	}

	public void setBuildings(List<OfficeBlockBuildingBean> buildings) {
		Buildings = buildings;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}

	public void setName(String name) {
		Name = name;
	}
	
}
