/*
 * Parses a paged announcement response whose JSON carries paging fields and a "DataList" array.
 * parse keeps the paging fields as strings and the array as raw JSON text, while parseTo turns the
 * same response's array into GongGaoInfo objects. The two methods read the input independently and
 * share no state. Neither throws: parse errors are printed and the caller gets null.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;
import com.dorsario.chat.bean.GongGaoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: GgDataInfo
 * @Description: 公告对象
 * 
 */
public class GgDataInfo
{
	private String DataList;
	private String IsFirstPage;
	private String IsLastPage;
	private String PageIndex;
	private String PageSize;
	private String PageTotal;
	private String Total;
	private List<GongGaoInfo> gaoInfos = new ArrayList<GongGaoInfo>();

	public static GgDataInfo parse(String json)
	{
		GgDataInfo info = null;
		try
		{
			Gson gson = new Gson();
			JSONObject obj = new JSONObject(json);
			// The array is removed before Gson runs because the DataList field is a String, so an
			// array left under that key would make the whole Gson mapping fail; its raw text is
			// copied back afterwards.
			Object list = obj.remove("DataList");
			info = gson.fromJson(obj.toString(), GgDataInfo.class);
			// The JSONObject.NULL check covers an explicit "DataList": null, which is left as a
			// null field rather than the text "null".
			if (null != info && null != list && !JSONObject.NULL.equals(list))
			{
				info.DataList = list.toString();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return info;
	}

	public static List<GongGaoInfo> parseTo(String json)
	{
		Gson gson = new Gson();
		List<GongGaoInfo> invoiceInfos = null;
		try
		{
			// getJSONArray throws when the key is absent or not an array, which lands in the catch
			// and yields null rather than an empty list.
			JSONArray jsonArray = new JSONObject(json).getJSONArray("DataList");
			invoiceInfos = new ArrayList<GongGaoInfo>();
			if (null != jsonArray)
			{
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// Each element is handed over as its JSON text and parsed on its own; elements
					// that GongGaoInfo.parse returns as null are dropped, so an array of 3 with
					// one bad item gives a list of 2.
					String str = jsonArray.getString(i);
					if (null != str)
					{
						GongGaoInfo GongGaoInfos = GongGaoInfo.parse(str);
						if (null != GongGaoInfos)
						{
							invoiceInfos.add(GongGaoInfos);
						}
					}
				}
				return invoiceInfos;
			}
			invoiceInfos = null;

		} catch (Exception e)
		{
			e.printStackTrace();
			invoiceInfos = null;
		}
		return invoiceInfos;

	}

	public String getDataList()
	{
		return DataList;
	}

	public String getIsFirstPage()
	{
		return IsFirstPage;
	}

	public String getIsLastPage()
	{
		return IsLastPage;
	}

	public String getPageIndex()
	{
		return PageIndex;
	}

	public String getPageSize()
	{
		return PageSize;
	}

	public String getPageTotal()
	{
		return PageTotal;
	}

	public String getTotal()
	{
		return Total;
	}

	public void setDataList(String dataList)
	{
		DataList = dataList;
	}

	public void setIsFirstPage(String isFirstPage)
	{
		IsFirstPage = isFirstPage;
	}

	public void setIsLastPage(String isLastPage)
	{
		IsLastPage = isLastPage;
	}

	public void setPageIndex(String pageIndex)
	{
		PageIndex = pageIndex;
	}

	public void setPageSize(String pageSize)
	{
		PageSize = pageSize;
	}

	public void setPageTotal(String pageTotal)
	{
		PageTotal = pageTotal;
	}

	public void setTotal(String total)
	{
		Total = total;
	}

}
