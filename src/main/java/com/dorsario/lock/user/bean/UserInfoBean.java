/*
 * Gson model for the user info response: a signature, a nested base-profile object and a list of
 * personal labels, each mapped from the JSON key in its annotation. The nested BaseInfoBean also
 * models the base-info save response and has setters, so its fields can be filled in before
 * sending or after editing.
 */
package com.dorsario.lock.user.bean;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.user.integral.bean.UserLabelBean;

import java.util.List;

/**
 * 用户信息（/UserInfo/GetUserInfo）：个性签名、基本资料和个人标签
 */
public class UserInfoBean {
    @SerializedName("Signature")
    private String signature;
    /**
     * Initialised here so getBaseInfo is not null when the JSON has no BaseInfo key, because Gson
     * runs the no-argument constructor and keeps field defaults for absent keys.
     */
    @SerializedName("BaseInfo")
    private BaseInfoBean baseInfo = new BaseInfoBean();
    /**
     * Has no default, so getLabels returns null when the response has no Labels key.
     */
    @SerializedName("Labels")
    private List<UserLabelBean> labels;

    public String getSignature() {
        return signature;
    }

    public BaseInfoBean getBaseInfo() {
        return baseInfo;
    }

    public List<UserLabelBean> getLabels() {
        return labels;
    }

    /**
     * 基本资料（/UserInfo/SetBaseInfo 也返回它）；性别 1 为男、0 为女
     */
    public static class BaseInfoBean {
        @SerializedName("Name")
        private String name;
        @SerializedName("NickName")
        private String nickName;
        /**
         * A primitive int, so an absent Age key leaves 0.
         */
        @SerializedName("Age")
        private int age;
        /**
         * Filled from the JSON key Gender, although the field and its accessors use the name sex.
         */
        @SerializedName("Gender")
        private int sex;
        @SerializedName("BirthDate")
        private String birthDate;
        @SerializedName("Blood")
        private String blood;
        @SerializedName("Job")
        private String job;
        @SerializedName("Constellation")
        private String constellation;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }

        public String getBlood() {
            return blood;
        }

        public void setBlood(String blood) {
            this.blood = blood;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }
    }
}
