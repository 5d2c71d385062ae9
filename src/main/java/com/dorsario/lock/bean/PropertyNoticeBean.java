/*
 * Turns a server reply holding a list of property announcements into beans. parseList pulls the
 * array under the "List" key out of the reply object and hands the text of each element to parse,
 * which lets Gson map JSON keys onto the identically named fields.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyNoticeBean {

    private String AnnouncementTypeId;
    private String AnnouncementTypeName;
    private String Id;
    private String Url;
    private String Title;
    private String Village_Id;
    private String Insert_TimeShow;
    
    /**
     * Any Gson failure is printed and turned into a null result rather than thrown.
     */
    public static PropertyNoticeBean parse(String resp) {
    	PropertyNoticeBean result = null;

        try {
        	Gson gson = new Gson();
            result = gson.fromJson(resp, PropertyNoticeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Returns null when the reply isn't an object with a "List" array; if an element fails to
     * read, the notices gathered so far are returned. Elements that parse to null are skipped, so
     * the result may be shorter than the array.
     */
    public static List<PropertyNoticeBean> parseList(String jsonList) {
    	List<PropertyNoticeBean> beanList = null;
    	try {
			// Only JSONException is caught here, since parse already swallows its own errors.
			JSONArray jsonArray = new JSONObject(jsonList).getJSONArray("List");
			beanList = new ArrayList<PropertyNoticeBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				String json = jsonArray.getString(i);
				PropertyNoticeBean bean = PropertyNoticeBean.parse(json);
                if (bean != null) {
                    beanList.add(bean);
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return beanList;
    }

	public String getAnnouncementTypeId() {
		return AnnouncementTypeId;
	}
	public String getAnnouncementTypeName() {
		return AnnouncementTypeName;
	}
	public String getId() {
		return Id;
	}
	public String getInsert_TimeShow() {
		return Insert_TimeShow;
	}
	public String getTitle() {
		return Title;
	}
	public String getUrl() {
		return Url;
	}
	public String getVillage_Id() {
		return Village_Id;
	}
	public void setAnnouncementTypeId(String announcementTypeId) {
		AnnouncementTypeId = announcementTypeId;
	}
	public void setAnnouncementTypeName(String announcementTypeName) {
		AnnouncementTypeName = announcementTypeName;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setInsert_TimeShow(String insert_TimeShow) {
		Insert_TimeShow = insert_TimeShow;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public void setVillage_Id(String village_Id) {
		Village_Id = village_Id;
	}
	/**
	 * Lists all seven fields in declaration order.
	 */
	@Override
	public String toString() {
		return "PropertyNoticeBean [AnnouncementTypeId=" + AnnouncementTypeId + ", AnnouncementTypeName="
				+ AnnouncementTypeName + ", Id=" + Id + ", Url=" + Url
				+ ", Title=" + Title + ", Village_Id=" + Village_Id
				+ ", Insert_TimeShow=" + Insert_TimeShow + "]";
	}
    
}
