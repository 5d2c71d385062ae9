/*
 * Holds one project's id, name, type and coordinates, and converts them into a VillageBean.
 */
package com.dorsario.lock.service.visitor.bean;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.key.bean.VillageBean;

/**
 * 项目
 */

public class ProjectBean {

    public String ProjectId;

    public String ProjectName;

    /**
     * Gson fills this from the JSON key IsSmartOffice.
     */
    @SerializedName("IsSmartOffice")
    public int isSmartOffice;

    public int type;

    public double latitude;

    public double longitude;


    public VillageBean toVillageBean() {
        VillageBean villageBean = new VillageBean();
        villageBean.id = ProjectId;
        villageBean.name = ProjectName;
        villageBean.longitude = longitude;
        villageBean.latitude = latitude;
        villageBean.type = type;
        // Always set to 1, whatever this bean's isSmartOffice holds.
        villageBean.isSmartOffice = 1;
        return villageBean;
    }

}
