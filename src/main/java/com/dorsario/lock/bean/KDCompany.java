/*
 * Maps a courier company, an id and a name, from JSON, either a single object via parse or a JSON
 * array of them via parseTo, which calls parse once per element.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;
import com.dorsario.lock.exception.LockException;
import com.dorsario.lock.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @ClassName: KDCompany
 * @Description: 快递公司查询对象
 * 
 */
public class KDCompany
{
	private String Id;
	private String Name;

	public static KDCompany parse(String json) throws LockException
	{
		KDCompany kdCompany = null;

		try
		{
			// An empty or null string yields null without error; any Gson failure is rethrown
			// wrapped in a LockException.
			if (StringUtil.isEmpty(json))
			{
			} else
			{
				Gson gson = new Gson();
				kdCompany = gson.fromJson(json, KDCompany.class);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			throw LockException.wrap(e);
		}
		return kdCompany;

	}

	public static List<KDCompany> parseTo(String json)
	{
		Gson gson = new Gson();
		JSONArray jsonArray = null;
		List<KDCompany> Companys = null;
		try
		{
			jsonArray = new JSONArray(json);
			Companys = new ArrayList<KDCompany>();
			if (null != jsonArray)
			{
				for (int i = 0; i < jsonArray.length(); i++)
				{
					String str = jsonArray.getString(i);
					if (null != str)
					{
						// A LockException thrown for any one element leaves the loop, so a single
						// malformed entry makes the whole method return null instead of a partial
						// list.
						KDCompany Company = KDCompany.parse(str);
						if (null != Company)
						{
							Companys.add(Company);
						}
					}
				}
				return Companys;
			}
			Companys = null;

		} catch (Exception e)
		{
			e.printStackTrace();
			Companys = null;
		}
		return Companys;

	}

	public String getId()
	{
		return Id;
	}

	public String getName()
	{
		return Name;
	}

	public void setId(String id)
	{
		Id = id;
	}

	public void setName(String name)
	{
		Name = name;
	}

}
