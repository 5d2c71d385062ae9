/*
 * Holds dictionary lookup tables. Each is a LinkedHashMap from key to label that keeps insertion
 * order, and visit reasons are a list of such maps.
 */
package com.dorsario.lock.service.visitor.bean;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 字典数据类
 */

public class DictBean {
    //访问接待类型
    public LinkedHashMap<String, String> visitTypeList;
    //访问者类型
    public LinkedHashMap<String, String> visitorTypeList;
    //开门类型
    public LinkedHashMap<String, String> openTypeList;
    //状态
    public LinkedHashMap<String, String> visitStatusList;
    //visit mark type
    public LinkedHashMap<String, String> markTypeList;
    //访问事由
    public List<LinkedHashMap<String, String>> workTitleList;
    /**
     * Prints the five maps. workTitleList is left out of this text.
     */
    @Override
    public String toString() {
        return "DictBean{" +
                "visitTypeList=" + visitTypeList +
                ", visitorTypeList=" + visitorTypeList +
                ", openTypeList=" + openTypeList +
                ", visitStatusList=" + visitStatusList +
                ", markTypeList=" + markTypeList +
                '}';
    }
}
