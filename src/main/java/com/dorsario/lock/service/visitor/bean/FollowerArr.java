package com.dorsario.lock.service.visitor.bean;

import java.io.Serializable;

/**
 * Describes one follower who goes with a visitor, as public fields with matching getters and
 * setters. It is Serializable, as is VisitorOABean, which holds a list of these.
 */
public class FollowerArr implements Serializable{
    //用户手机号码
    public String Phone;

    //姓名
    public String Name;

    //头像
    public String Photo;

    //用户ID
    public String Id;

    //用户所在项目ID
    public String SpaceId;

    /**
     * No setter touches this flag, and it starts false on each new instance.
     */
    public boolean isRemove = false;

    /**
     * Prints only Phone, Name and Photo. Id, SpaceId and isRemove are left out.
     */
    @Override
    public String toString() {
        return "FollowerArr{" +
                "Phone='" + Phone + '\'' +
                ", Name='" + Name + '\'' +
                ", Photo='" + Photo + '\'' +
                '}';
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSpaceId() {
        return SpaceId;
    }

    public void setSpaceId(String spaceId) {
        SpaceId = spaceId;
    }
}
