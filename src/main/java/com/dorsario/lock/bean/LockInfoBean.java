/*
 * Maps a lock's id and state from JSON with Gson; parseList turns a JSON array into a list by
 * passing each element's text to parse.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LockInfoBean
{
	private String Id;
	private String State;

	public static LockInfoBean parse(String json)
	{
		LockInfoBean laInfoBean = null;
		try
		{
			Gson gson = new Gson();
			// Gson errors are printed and swallowed, so the caller gets null, which parseList then
			// skips.
			laInfoBean = gson.fromJson(json, LockInfoBean.class);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return laInfoBean;
	}

	public static List<LockInfoBean> parseList(String json)
	{
		List<LockInfoBean> keyInfoBeans = null;
		try
		{
			// If the input is not a JSON array this throws and the method returns null, which
			// HouseInfoBean.parse treats the same as an empty lock list.
			JSONArray jsonArray = new JSONArray(json);
			keyInfoBeans = new ArrayList<LockInfoBean>();
			for (int i = 0; i < jsonArray.length(); i++)
			{
				String str = jsonArray.getString(i);
				LockInfoBean keyInfoBean = parse(str);
				if (keyInfoBean != null)
				{
					keyInfoBeans.add(keyInfoBean);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return keyInfoBeans;
	}

	public String getId()
	{
		return Id;
	}

	public String getState()
	{
		return State;
	}

	public void setId(String id)
	{
		this.Id = id;
	}

	public void setState(String state)
	{
		this.State = state;
	}

	@Override
	public String toString()
	{
		return "LockInfoBean [Id=" + Id + ", State=" + State + "]";
	}
}
