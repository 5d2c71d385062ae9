/*
 * Describes one village (小区) with its houses (H) and remote keys (L), read from JSON. parse lets
 * Gson fill the fields, then re-parses "L" with RemoteKeyBean.parseList. parseList turns a JSON
 * array into beans, skipping entries that fail, and can refresh the KeyManager singleton
 * afterwards. addHouseInfoBean and addHouseInfoBeans merge houses by Id;
 * UserInfo.addVillageInfoBean relies on them when two villages share an Id.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;
import com.dorsario.lock.data.KeyManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 小区信息
 * @ClassName: VillageInfoBean
 * @Sample for {Id:"x",N="x",H:[],L:[]}
 */
public class VillageInfoBean implements Serializable {

	private String Id;
	private String N;
	private int Type;
	private boolean IsApplyWithoutLock;
	/**
	 * The lists start empty so adding houses works on a fresh bean. Gson builds the object through
	 * its no-argument constructor, so these defaults stay when the JSON omits the keys.
	 */
	private List<HouseInfoBean> H = new ArrayList<HouseInfoBean>();
	private List<RemoteKeyBean> L = new ArrayList<RemoteKeyBean>();
	private boolean IsInviting = false;

	/**
	 * Gson runs first, so invalid text fails before the JSONObject is built and null is returned.
	 * A missing "L" key makes getString throw; the exception is printed and the bean is returned
	 * with Gson's L.
	 */
	public static VillageInfoBean parse(String vllageinfo) {
		VillageInfoBean villageInfoBean = null;
		try {
			Gson gson = new Gson();
			villageInfoBean = gson.fromJson(vllageinfo, VillageInfoBean.class);
			JSONObject jsonObject = new JSONObject(vllageinfo);
			List<RemoteKeyBean> keyBeans = RemoteKeyBean.parseList(jsonObject
					.getString("L"));
			if ((keyBeans != null) && (!keyBeans.isEmpty())) {
				villageInfoBean.setKeyBeans(keyBeans);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return villageInfoBean;
	}

	/**
	 * Returns null when the text is not a JSON array, otherwise a list that may be empty. Elements
	 * whose parse returns null are skipped. An error partway through returns the entries parsed so
	 * far. Only JSONException is caught, so a failure inside the refresh escapes.
	 */
	public static List<VillageInfoBean> parseList(String array, boolean b) {
		List<VillageInfoBean> villageInfoBeans = null;
		try {
			JSONArray jsonArray = new JSONArray(array);
			villageInfoBeans = new ArrayList<VillageInfoBean>();
			for (int j = 0; j < jsonArray.length(); j++) {
				VillageInfoBean villageInfoBean = VillageInfoBean
						.parse(jsonArray.getString(j));
				if (villageInfoBean != null) {
					villageInfoBeans.add(villageInfoBean);
				}
			}
			// b is false only for callers that want KeyManager refreshed after parsing;
			// UserInfo.parse passes true.
			if (!b) {
				KeyManager.getInstance().refresh();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return villageInfoBeans;
	}

	/**
	 * The first house with a given Id wins; a later bean with the same Id is ignored, not merged.
	 * Example: H has house "7"; adding another "7" leaves H unchanged, while adding "8" appends
	 * it.
	 */
	public void addHouseInfoBean(HouseInfoBean houseInfoBean) {
		if (houseInfoBean == null) {
			return;
		}
		if (H.size() == 0) {
			H.add(houseInfoBean);
		} else {
			for (HouseInfoBean houseInfoBean1 : H) {
				if (houseInfoBean1.getId().equals(houseInfoBean.getId())) {
					return;
				}
			}
			H.add(houseInfoBean);
		}
	}

	/**
	 * A null or empty list changes nothing.
	 */
	public void addHouseInfoBeans(List<HouseInfoBean> houseInfoBeans) {
		if ((houseInfoBeans != null) && (houseInfoBeans.size() > 0)) {
			for (HouseInfoBean houseInfoBean : houseInfoBeans) {
				addHouseInfoBean(houseInfoBean);
			}
		}
	}

	public List<HouseInfoBean> getH() {
		return H;
	}

	public List<HouseInfoBean> getHouseInfoList() {
		return H;
	}

	public String getId() {
		return Id;
	}

	public List<RemoteKeyBean> getKeyBeans() {
		return L;
	}

	public List<RemoteKeyBean> getL() {
		return L;
	}

	public String getN() {
		return N;
	}

	public String getName() {
		return N;
	}

	public int getType() {
		return Type;
	}

	public boolean isIsInviting() {
		return IsInviting;
	}

	public void setH(List<HouseInfoBean> h) {
		H = h;
	}

	public void setHouseInfoBeans(List<HouseInfoBean> houseInfoBeans) {
		this.H = houseInfoBeans;
	}

	public void setHouseInfoList(List<HouseInfoBean> houseInfoList) {
		this.H = houseInfoList;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setIsInviting(boolean isInviting) {
		IsInviting = isInviting;
	}

	public void setKeyBeans(List<RemoteKeyBean> keyBeans) {
		this.L = keyBeans;
	}

	public void setL(List<RemoteKeyBean> l) {
		L = l;
	}

	public void setN(String n) {
		N = n;
	}

	public void setName(String name) {
		this.N = name;
	}

	public void setType(int type) {
		Type = type;
	}

	/**
	 * Type and the two boolean flags are left out.
	 */
	@Override
    public String toString() {
	    return "VillageInfoBean [Id=" + Id + ", N=" + N + ", H=" + H
	            + ", keyBeans=" + L + "]";
    }

	public boolean isIsApplyWithoutLock() {
    	return IsApplyWithoutLock;
    }

	public void setIsApplyWithoutLock(boolean isApplyWithoutLock) {
    	this.IsApplyWithoutLock = isApplyWithoutLock;
    }

}
