/*
 * Maps a house record, with building, floor and display-name fields plus a nested lock list under
 * key "L", from JSON, and maps a JSON array of such records into a list. parseList calls parse
 * once per element; parse fills the scalar fields with Gson and then rebuilds the lock list
 * through LockInfoBean.parseList. Several getter and setter pairs are aliases over one field, for
 * example getBuilding_Id and getBid both read Bid, so writing through either name changes what
 * both return.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseInfoBean implements Serializable
{

		private String Bid;
		private String Bn;
		private String Fid;
		/**
		 * Defaults to false and stays false when the JSON has no IsAdmin key, since Gson keeps
		 * field initializers for a class with a no-argument constructor.
		 */
		private boolean IsAdmin = false;
		private String Fn;
		private String N;
		private String Id;
		
		private List<LockInfoBean> L = new ArrayList<LockInfoBean>();

		public static HouseInfoBean parse(String json)
	    {
	        HouseInfoBean laInfoBean = null;

	        try
	        {
	            Gson gson = new Gson();
	            // Gson maps the fields first; the lock list is then replaced below only when
	            // LockInfoBean.parseList yields at least one lock, otherwise whatever Gson put in
	            // L stays.
	            laInfoBean = gson.fromJson(json, HouseInfoBean.class);
	            JSONObject object = new JSONObject(json);
	            // getString throws when "L" is missing; the exception is caught after laInfoBean
	            // was already assigned, so the caller still gets the Gson-mapped bean.
	            String String = object.getString("L");
	            List<LockInfoBean> lockInflockInfoBeans = LockInfoBean.parseList(String);
	            if (lockInflockInfoBeans != null && !lockInflockInfoBeans.isEmpty())
	            {
	            	laInfoBean.setLockInfoBeans(lockInflockInfoBeans);
	            }
	        } catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	        return laInfoBean;
	    }

	    public static List<HouseInfoBean> parseList(String json)
	    {
	        List<HouseInfoBean> houseInfoBeans = null;
	        JSONArray jsonArray = null;
	        try
	        {
	            // A string that is not a JSON array makes this throw, and the method returns null;
	            // once the list exists, elements that parse to null are skipped.
	            jsonArray = new JSONArray(json);
	            houseInfoBeans = new ArrayList<HouseInfoBean>();
	            for (int i = 0; i < jsonArray.length(); i++)
	            {
	                String str = jsonArray.getString(i);
	                HouseInfoBean houseInfoBean = parse(str);
	                if (houseInfoBean != null)
	                {
	                	houseInfoBeans.add(houseInfoBean);
	                }
	            }
	        } catch (JSONException e)
	        {
	            e.printStackTrace();
	        }
	        return houseInfoBeans;
	    }

		public String getBid() {
			return Bid;
		}

		public String getBn() {
			return Bn;
		}

		public String getBuilding_Id() {
			return Bid;
		}

		public String getBuilding_Name() {
			return Bn;
		}

		public String getFid() {
			return Fid;
		}

		public String getFloor_Id() {
			return Fid;
		}

		public String getFloor_Name() {
			return Fn;
		}

		public String getFn() {
			return Fn;
		}

		public String getId() {
			return Id;
		}

		public List<LockInfoBean> getL() {
			return L;
		}

		public String getN() {
			return this.N;
		}

		public String getName() {
			return N;
		}

		public boolean isIsAdmin() {
			return IsAdmin;
		}

		public void setBid(String buildingId) {
			this.Bid = buildingId;
		}

		public void setBn(String buildingName) {
			this.Bn = buildingName;
		}

		public void setBuilding_Id(String building_Id) {
			this.Bid = building_Id;
		}

		public void setBuilding_Name(String building_Name) {
			this.Bn = building_Name;
		}

		public void setFid(String floorId) {
			this.Fid = floorId;
		}

		public void setFloor_Id(String floor_Id) {
			this.Fid = floor_Id;
		}

		public void setFloor_Name(String floor_Name) {
			this.Fn = floor_Name;
		}

		public void setFn(String floorName) {
			this.Fn = floorName;
		}

		public void setId(String id) {
			Id = id;
		}

		public void setIsAdmin(boolean isAdmin) {
			IsAdmin = isAdmin;
		}

		public void setL(List<LockInfoBean> locks) {
			this.L = locks;
		}

		public void setLockInfoBeans(List<LockInfoBean> locks) {
			this.L = locks;
		}

		public void setN(String displayName) {
			this.N = displayName;
		}

		public void setName(String displayName) {
			this.N = displayName;
		}

		@Override
		public String toString() {
			return "HouseInfoBean [Bid=" + Bid + ", Bn=" + Bn + ", Fid=" + Fid + ", Fn=" + Fn
					+ ", N=" + N + ", Id=" + Id + ", IsRental=" + ", lockInfoBeans=" + L + "]";
		}

	
}
