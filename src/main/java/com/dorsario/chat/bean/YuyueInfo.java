/*
 * Holds one record as nine string fields filled by Gson, whose JSON keys must match the field
 * names exactly, including the one-letter keys. parse maps one object and returns null on any
 * failure. parseList splits an array, parses each element separately and keeps only the ones that
 * succeed.
 */
package com.dorsario.chat.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class YuyueInfo {

	private String Id;
	private String S;
	private String T;
	private String N;
	private String Rpn;
	private String Hi;
	private String Sn;
	private String Sne;
	private String En;

	public static YuyueInfo parse(String jsonString) {

		YuyueInfo comment = null;

		Gson gson = new Gson();

		try {

			comment = gson.fromJson(jsonString, YuyueInfo.class);

		} catch (Exception e) {

			e.printStackTrace();

		}

		return comment;

	}

	public static List<YuyueInfo> parseList(String jsonString) {

		List<YuyueInfo> list = null;
		try {

			// Non-array input throws here before the list exists, so the caller gets null, while
			// "[]" gives an empty list.
			JSONArray jsonArray = new JSONArray(jsonString);

			list = new ArrayList<YuyueInfo>();

			for (int i = 0; i < jsonArray.length(); i++) {

				YuyueInfo user = YuyueInfo.parse(jsonArray.getString(i));

				// Elements that parse rejects are dropped, so the list can be shorter than the
				// array.
				if (user != null)

					list.add(user);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return list;

	}

	public String getEn() {
		return En;
	}

	public String getHi() {
		return Hi;
	}

	public String getId() {
		return Id;
	}

	public String getN() {
		return N;
	}

	public String getRpn() {
		return Rpn;
	}

	public String getS() {
		return S;
	}

	public String getSn() {
		return Sn;
	}

	public String getSne() {
		return Sne;
	}

	public String getT() {
		return T;
	}

	public void setEn(String en) {
		En = en;
	}

	public void setHi(String hi) {
		Hi = hi;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setN(String n) {
		N = n;
	}

	public void setRpn(String rpn) {
		Rpn = rpn;
	}

	public void setS(String s) {
		S = s;
	}

	public void setSn(String sn) {
		Sn = sn;
	}

	public void setSne(String sne) {
		Sne = sne;
	}

	public void setT(String t) {
		T = t;
	}

}
