/*
 * Gson model holding a name and a phone number, a list of KeyInfo address entries with location,
 * ids and limit settings, and a list of VisitorType key/value pairs. The whole graph is
 * Serializable, so it can travel in a Bundle, as QrcodeInfoBean does with its KeyInfo and
 * VisitorType fields.
 */
package com.dorsario.lock.community.visitor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateVisitorBean implements Serializable {
    private static final long serialVersionUID = -8669690799295188138L;

    /**
     * This and KeyInfo are inner classes, not static ones. Each instance holds a reference to an
     * enclosing CreateVisitorBean, and Java serialization writes that out too.
     */
    public class VisitorType implements Serializable {
        private static final long serialVersionUID = -6026688800769381775L;
        /**
         * The JSON key here is the lower-case "key", while the value uses the capitalised "Value".
         */
        @SerializedName("key")
        public String key;
        @SerializedName("Value")
        public String value;
    }

    public class KeyInfo implements Serializable {
        private static final long serialVersionUID = 3377988419489992320L;
        @SerializedName("address_1")
        public String address1;
        @SerializedName("address_2")
        public String address2;
        @SerializedName("Building_Id")
        public String buildId;
        @SerializedName("VIllage_Id")
        public String villageId;
        @SerializedName("House_Id")
        public String houseId;
        @SerializedName("Floor_Id")
        public String floorId;
        @SerializedName("Latitude")
        public double lat;
        @SerializedName("Longitude")
        public double lon;
        /**
         * The share day limit and the expiry arrive as strings, while the invite day limit, times
         * and type arrive as ints.
         */
        @SerializedName("KeyShareMaxDay")
        public String keyShareMaxDay;
        @SerializedName("KeyExpireTime")
        public String keyExpireTime;
        @SerializedName("ApplyInviteDayLimit")
        public int ApplyInviteDayLimit;
        @SerializedName("Times")
        public int Times;
        @SerializedName("V_Type")
        public int V_Type;

        @SerializedName("House_Type")
        public String houseType;

        /**
         * It has no SerializedName, so Gson matches it by its field name, supportTalk.
         */
        public boolean supportTalk = true;

    }

    @SerializedName("Name")
    public String name;
    @SerializedName("PhoneNum")
    public String phoneNum;
    @SerializedName("AddressList")
    public ArrayList<KeyInfo> keys;
    @SerializedName("VisitorTypeList")
    public ArrayList<VisitorType> types;
}
