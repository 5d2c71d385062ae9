/*
 * Holds a user's profile together with the villages (V) and remote keys (L) the user belongs to,
 * built from JSON. parse lets Gson fill every field by name, then re-parses the "V" and "L" arrays
 * through the bean classes' own parsers and keeps those results when they are non-empty. Many
 * getter and setter pairs are aliases over one field, so setName and setN, for example, write the
 * same N. addVillageInfoBean merges a village into V by Id instead of adding a duplicate.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserInfo {
	private String Id;
	/**
	 * 门禁卡金额
	 */
	private float Lm;
	/**
	 * 登陆名
	 */
	private String Ln;
	/**
	 * 用户名
	 */
	private String N;
	/**
	 * Also read and written through getSex and setSex.
	 */
	private String S;
	/**
	 * 出生年月
	 */
	private String A;
	/**
	 * 头像地址
	 */
	private String PhotoUrl;
	private String Tm;
	/**
	 * 所在的小区信息
	 */
	private List<VillageInfoBean> V = new ArrayList<>();
	/**
	 * 遥控器信息
	 */
	private List<RemoteKeyBean> L = new ArrayList<>();

	/**
	 * The JSONObject is built before Gson runs, so malformed text throws at once and null is
	 * returned. If a later step fails, for example because the "V" or "L" key is absent and
	 * getString throws, the exception is only printed. The partly filled Gson object is then
	 * returned.
	 */
	public static UserInfo parse(String jsonData) {
		UserInfo userInfo = null;
		try {
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(jsonData);
			userInfo = gson.fromJson(jsonData, UserInfo.class);
			// Passing true makes VillageInfoBean.parseList skip its KeyManager refresh.
			List<VillageInfoBean> villageInfoBeans = VillageInfoBean.parseList(
					jsonObject.getString("V"), true);
			// A null or empty re-parse keeps the list Gson already put in V.
			if ((villageInfoBeans != null) && (!villageInfoBeans.isEmpty())) {
				userInfo.setVillageInfoBeans(villageInfoBeans);
			}
			List<RemoteKeyBean> remoteKeyBeans = RemoteKeyBean
					.parseList(jsonObject.getString("L"));
			if ((remoteKeyBeans != null) && (remoteKeyBeans.size() > 0)) {
				userInfo.setmRemoteKeyBeans(remoteKeyBeans);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * Villages are matched by Id. A match merges the new village's houses into the existing entry
	 * and drops the new bean, so its other fields are lost. Example: V holds village "a" with
	 * house h1, and "a" arrives with h1 and h2. V still has one "a", now holding h1 and h2. A
	 * village with a new Id is appended; null is ignored.
	 */
	public void addVillageInfoBean(VillageInfoBean villageInfoBean) {
		if (villageInfoBean == null)
			return;
		if (V.size() == 0) {
			V.add(villageInfoBean);
		} else {
			for (VillageInfoBean villageInfoBean1 : V) {
				if (villageInfoBean1.getId().equals(villageInfoBean.getId())) {
					villageInfoBean1.addHouseInfoBeans(villageInfoBean.getH());
					return;
				}
			}
			V.add(villageInfoBean);
		}
	}

	public String getA() {
		return A;
	}
	
	public String getAge() {
		return A;
	}

	public String getId() {
		return Id;
	}

	public List<RemoteKeyBean> getL() {
		return L;
	}

	/**
	 * getLM, getLm and getLock_Money all return the same Lm field.
	 */
	public float getLM() {
		return Lm;
	}
	public float getLm() {
		return Lm;
	}
    public String getLn() {
	    return Ln;
    }
	public float getLock_Money() {
		return Lm;
	}
	public String getLogin_Name() {
		return Ln;
	}

	public String getN() {
		return N;
	}
	
	public String getName() {
		return N;
	}
	
	/**
	 * NickName, PhoneNum and Token are declared after the setters, but Gson fills them by name
	 * like the other fields.
	 */
	public String getNickName() {
		return NickName;
	}

	public String getPhoneNum() {
		return PhoneNum;
	}
	
	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public String getS() {
		return S;
	}
	public String getSex() {
		return S;
	}

	public String getTm() {
		return Tm;
	}
	
	public String getToken() {
		return Token;
	}

	public List<VillageInfoBean> getV() {
		return V;
	}

	public List<VillageInfoBean> getVillageInfoBeans() {
		return V;
	}

	/**
	 * Returns the same list object as getL.
	 */
	public List<RemoteKeyBean> getmRemoteKeyBeans() {
		return L;
	}


	public void setA(String a) {
		A = a;
	}

	public void setAge(String age) {
		A = age;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setL(List<RemoteKeyBean> l) {
		L = l;
	}

	public void setLM(float LM) {
		this.Lm = LM;
	}

	public void setLm(float lm) {
		this.Lm = lm;
	}

	public void setLn(String ln) {
		this.Ln = ln;
	}

	public void setLock_Money(float lock_Money) {
		Lm = lock_Money;
	}

	public void setLogin_Name(String login_Name) {
		this.Ln = login_Name;
	}

	public void setN(String n) {
		N = n;
	}

	public void setName(String name) {
		N = name;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setPhoneNum(String phoneNum) {
		PhoneNum = phoneNum;
	}

	public void setPhotoUrl(String phoneUrl) {
		PhotoUrl = phoneUrl;
	}

	public void setS(String s) {
		S = s;
	}

	public void setSex(String sex) {
		S = sex;
	}

	public void setTm(String tm) {
		Tm = tm;
	}

	public void setToken(String token) {
		Token = token;
	}

	public void setV(List<VillageInfoBean> v) {
		V = v;
	}

	public void setVillageInfoBeans(List<VillageInfoBean> villageInfoBeans) {
		V = villageInfoBeans;
	}

	public void setmRemoteKeyBeans(List<RemoteKeyBean> mRemoteKeyBeans) {
		L = mRemoteKeyBeans;
	}

	/**
	 * 用户手机号码
	 */
	private String PhoneNum;
	/**
	 * 用户昵称
	 */
	private String NickName;
	/**
	 * 令牌
	 */
	private String Token;

	/**
	 * NickName and Token are left out of this text.
	 */
	@Override
	public String toString() {
		return "UserInfo [Id=" + Id + ", LM=" + Lm + ", Ln=" + Ln + ", N=" + N
				+ ", PhoneNum=" + PhoneNum + ", S=" + S + ", A=" + A + ", Pu="
				+ PhotoUrl + ", Tm=" + Tm + ", V=" + V + ", L=" + L + "]";
	}
}
