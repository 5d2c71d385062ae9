/*
 * A plain holder for one fingerprint row. The nullable Long id stays null until the DAO writes the
 * insert rowid into it, and the MAC and name fields have no checks.
 */
package com.dorsario.lock.db.dao;

/**
 * 录入到门锁的一枚指纹（表 DBFINGERPRINT）：所属门锁 MAC 和名称
 */
public class DBFingerPrint {

    private Long id;
    private String Mac;
    private String Name;

    public DBFingerPrint() {
    }

    public DBFingerPrint(Long id, String Mac, String Name) {
        this.id = id;
        this.Mac = Mac;
        this.Name = Name;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getMac() { return Mac; }
    public void setMac(String Mac) { this.Mac = Mac; }
    public String getName() { return Name; }
    public void setName(String Name) { this.Name = Name; }
}
