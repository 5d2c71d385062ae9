/*
 * Represents one area in a tree of areas. Pid links a node to its parent and children holds the
 * next level down, while selection state and a level counter sit on each node.
 */
package com.dorsario.lock.service.visitor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目
 */

public class LocationBean implements Serializable, Cloneable {

    //区域Id
    public String Id;

    //父Id
    public String Pid;

    //区域名称
    public String Name;

    //类型
    public String Type;

    //有无子区域
    public String HasChild;

    //有无门锁
    public String HasLocation;

    //父区域跳转下来时候的跳转类型
    public int JumpType = 0;

    //是不是选择了的
    public boolean isSelect;

    //下一层区域
    public ArrayList<LocationBean> children;

    public int level = 0;

    public LocationBean() {

    }

    @Override
    public String toString() {
        return "LocationBean{" +
                "Id='" + Id + '\'' +
                ", Pid='" + Pid + '\'' +
                ", Name='" + Name + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }

    /**
     * Returns true when either HasChild or HasLocation is exactly "1". A null value, or any other
     * value such as "0", counts as no.
     */
    public boolean hasChild() {
        if ((HasChild != null && HasChild.equals("1")) || (HasLocation != null && HasLocation.equals("1"))) {
            return true;
        }
        return false;
    }

    /**
     * Uses Object.clone, so the copy is shallow and shares the same children list with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
