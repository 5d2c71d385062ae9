package com.dorsario.lock.service.visitor.bean;

/**
 * Visitor summary nested in VistorDetailInfo.
 */
public class VisitorInfo {

    //访客id
    public String Id;
    //访客姓名
    public String Name;
    //访客头像
    public String Photo;
    //访客电话
    public String Phone;
    //所属公司
    public String Company;
    //累计拜访次数
    public int TotalVisit;

}
