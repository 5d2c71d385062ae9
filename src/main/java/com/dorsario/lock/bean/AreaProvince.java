/*
 * Plain holder for the top-level region row, with no parent link. AreaCity rows refer to it
 * through their provinceId field.
 */
package com.dorsario.lock.bean;

/**
 * 省（本地 terminus.db 的行政区划表）
 */
public class AreaProvince {
    private long id;
    private String name;
    private String code;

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
}
