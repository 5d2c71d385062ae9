/*
 * Plain holder for a city row with id, name and code. provinceId links it to its AreaProvince, and
 * Area rows point back to this id.
 */
package com.dorsario.lock.bean;

/**
 * 市（本地 terminus.db 的行政区划表）
 */
public class AreaCity {
    private long id;
    private String name;
    private String code;
    /**
     * Holds the id of the parent AreaProvince row.
     */
    private long provinceId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }
}
