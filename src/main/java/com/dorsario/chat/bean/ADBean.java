package com.dorsario.chat.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ADBean implements Serializable {

    /**
     * Source of the ad. A new instance starts as ASSETS unless JSON or a setter supplies another
     * value.
     */
    public enum AdType {
        ASSETS, DOWN_LOAD
    }


    /**
     * Fixed at 1, so instances serialized earlier stay readable only while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;


    // display order, also exposed as orderNo
    private int O;


    private String Id;

    private String ZipMd5;

    // page url, also exposed as htmlUrl
    private String H;

    private String ShowImageUrl;

    /**
     * Gson calls the public no-arg constructor, so this default survives when the JSON has no
     * adType key.
     */
    private AdType adType = AdType.ASSETS;


    // action url, also exposed as url
    private String I;


    private String adIconFilePath;


    public ADBean() {
    }


    /**
     * Arguments map one-to-one onto the fields. A null adType is stored as given and replaces the
     * ASSETS default.
     */
    public ADBean(int orderIndex, String id, String zipMd5, String pageUrl, String showImageUrl, AdType adType, String actionUrl, String adIconFilePath) {
        super();
        O = orderIndex;
        Id = id;
        ZipMd5 = zipMd5;
        H = pageUrl;
        ShowImageUrl = showImageUrl;
        this.adType = adType;
        I = actionUrl;
        this.adIconFilePath = adIconFilePath;
    }

    /**
     * Any exception from Gson, such as malformed JSON, is printed and swallowed, so callers get
     * null for bad input as well as when nothing was parsed.
     */
    public static ADBean parse(String json) {
        ADBean config = null;
        try {
            Gson gson = new Gson();
            config = gson.fromJson(json, ADBean.class);
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Input that StringUtil.isEmpty accepts gives null, not an empty list. Unlike parse, syntax
     * errors are not caught here and reach the caller.
     */
    public static List<ADBean> parseList(String json) {
        if (!StringUtil.isEmpty(json)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<ADBean> type despite
            // erasure, so Gson builds ADBean elements rather than untyped maps.
            Type t = new TypeToken<List<ADBean>>() {
            }.getType();
            return gson.fromJson(json, t);
        }
        return null;
    }

    public String getAdIconFilePath() {
        return adIconFilePath;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getH() {
        return H;
    }

    /**
     * Same field as getH; both names stay so either style of caller reads the page url.
     */
    public String getHtmlUrl() {
        return H;
    }

    public String getI() {
        return I;
    }

    public String getId() {
        return Id;
    }

    public int getO() {
        return O;
    }

    /**
     * Alias of getO; both return the display order.
     */
    public int getOrderNo() {
        return O;
    }

    public String getShowImageUrl() {
        return ShowImageUrl;
    }

    public String getUrl() {
        return I;
    }

    public String getZipMd5() {
        return ZipMd5;
    }

    public void setAdIconFilePath(String adIconFilePath) {
        this.adIconFilePath = adIconFilePath;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }


    public void setH(String pageUrl) {
        H = pageUrl;
    }

    public void setHtmlUrl(String pageUrl) {
        H = pageUrl;
    }

    public void setI(String actionUrl) {
        I = actionUrl;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setO(int orderIndex) {
        O = orderIndex;
    }

    public void setOrderNo(int orderIndex) {
        O = orderIndex;
    }

    public void setShowImageUrl(String showImageUrl) {
        ShowImageUrl = showImageUrl;
    }

    public void setUrl(String actionUrl) {
        I = actionUrl;
    }

    public void setZipMd5(String zipMd5) {
        ZipMd5 = zipMd5;
    }

    @Override
    public String toString() {
        // Uses the raw short field names, so the log output matches the JSON keys rather than the
        // alias accessors.
        return "ADBean [" +
                "O=" + O +
                ", Id=" + Id +
                ", ZipMd5=" + ZipMd5 +
                ", H=" + H +
                ", ShowImageUrl=" + ShowImageUrl +
                ", adType=" + adType +
                ", I=" + I +
                ", adIconFilePath=" + adIconFilePath +
                "]";
    }
}
