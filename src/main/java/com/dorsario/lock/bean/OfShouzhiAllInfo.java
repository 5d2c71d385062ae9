/*
 * Maps one page of income and expense records from JSON: the TradeInfo list plus the paging
 * numbers and first and last-page flags, all filled in a single Gson pass.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;
import com.dorsario.chat.bean.TradeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: OfShouzhiAllInfo
 * @Description: 收支记录对象（包含相关交易数据一对多即一笔主记录对应若干条收支记录）
 * 
 */
public class OfShouzhiAllInfo implements Serializable
{

	private List<TradeInfo> DataList;
	private boolean IsFirstPage;
	private boolean IsLastPage;
	private int PageIndex;
	private int PageSize;
	private int PageTotal;
	private int Total;

	public static OfShouzhiAllInfo parse(String json)
	{
		OfShouzhiAllInfo fixListSearchInfo = null;
		try
		{
			Gson gson = new Gson();
			// DataList is mapped straight into TradeInfo objects, with no raw-text step as in
			// GgDataInfo; any Gson failure is printed and null is returned.
			fixListSearchInfo = gson.fromJson(json, OfShouzhiAllInfo.class);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return fixListSearchInfo;

	}

	public List<TradeInfo> getDataList()
	{
		return DataList;
	}

	public int getPageIndex()
	{
		return PageIndex;
	}

	public int getPageSize()
	{
		return PageSize;
	}

	public int getPageTotal()
	{
		return PageTotal;
	}

	public int getTotal()
	{
		return Total;
	}

	public boolean isIsFirstPage()
	{
		return IsFirstPage;
	}

	public boolean isIsLastPage()
	{
		return IsLastPage;
	}

	public void setDataList(List<TradeInfo> dataList)
	{
		DataList = dataList;
	}

	public void setIsFirstPage(boolean isFirstPage)
	{
		IsFirstPage = isFirstPage;
	}

	public void setIsLastPage(boolean isLastPage)
	{
		IsLastPage = isLastPage;
	}

	public void setPageIndex(int pageIndex)
	{
		PageIndex = pageIndex;
	}

	public void setPageSize(int pageSize)
	{
		PageSize = pageSize;
	}

	public void setPageTotal(int pageTotal)
	{
		PageTotal = pageTotal;
	}

	public void setTotal(int total)
	{
		Total = total;
	}

}
