/*
 * Gson model for an account with login name, id, village id, department name and password, built
 * by parse from JSON text.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;

public class GZFUserInfo {

    private String LoginName;
    private String Id;
    private String VillageId;
    private String DepartmentName;
    private String Password;

    /**
     * Any Gson failure is printed and null is returned instead of an exception, so callers must
     * check for null.
     */
    public static GZFUserInfo parse(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json,GZFUserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public String getId() {
        return Id;
    }

    public String getLoginName() {
        return LoginName;
    }

    public String getPassword() {
        return Password;
    }

    public String getVillageId() {
        return VillageId;
    }

    public void setDepartmentName(String DepartmentName) {
        this.DepartmentName = DepartmentName;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setVillageId(String VillageId) {
        this.VillageId = VillageId;
    }

    @Override
    public String toString() {
        // The text includes the password along with the other four fields.
        return "GZFUserInfo [LoginName=" + LoginName + ", Id=" + Id
                + ", VillageId=" + VillageId + ", DepartmentName="
                + DepartmentName + ", Password=" + Password + "]";
    }
}
