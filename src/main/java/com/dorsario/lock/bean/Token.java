/*
 * Holds the values of a token reply, among them update data, built by Gson from JSON keys matching
 * the short field names. Several accessor pairs are aliases: getApkMd5Value and getM read the same
 * field, as do getUpDateClientAddress and getDa, and getUpdateWebUrl and getHa. The matching
 * setters write those same fields.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;
import com.dorsario.lock.exception.LockException;
import com.dorsario.lock.util.StringUtil;

public class Token {
	
	public static final String KEY_TOKEN = "key_token"; 
    
    
    /**
     * 客户端地址
     */
    private String Da;
    
    private String Cv;
    
    
    private String Description;
    
    
    private String Uc;
    
    /**
     * 升级应用 文件的MD5
     */
    private String M;
    
    /**
     * H5的地址
     */
    private String Ha;
    
    private boolean I;
    
    /**
     * Returns null for empty input and wraps any Gson failure in a LockException after printing
     * it.
     */
    public static Token parse(String json) throws LockException {
        Token result = null;
        
        if (StringUtil.isEmpty(json)) return result;
        
        try {
            result = new Gson().fromJson(json, Token.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw LockException.wrap(e);
        }
        
        return result;
    }

	public String getApkMd5Value() {
		return M;
	}

	public String getCv() {
		return Cv;
	}

	public String getDa() {
		return Da;
	}

	public String getDescription() {
		return Description;
	}

	public String getHa() {
		return Ha;
	}

	public String getM() {
		return M;
	}


	public String getUc() {
		return Uc;
	}

	public String getUpDateClientAddress() {
		return Da;
	}

	public String getUpdateWebUrl() {
		return Ha;
	}

	public boolean isI() {
		return I;
	}

	public void setApkMd5Value(String apkMd5Value) {
		this.M = apkMd5Value;
	}

	public void setCv(String cv) {
		Cv = cv;
	}

	public void setDa(String da) {
		Da = da;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setHa(String ha) {
		Ha = ha;
	}

	public void setI(boolean i) {
		this.I = i;
	}

	public void setM(String m) {
		this.M = m;
	}

	public void setUc(String uc) {
		this.Uc = uc;
	}

	public void setUpDateClientAddress(String da) {
		this.Da = da;
	}

	public void setUpdateWebUrl(String ha) {
		this.Ha = ha;
	}
	/**
	 * Leaves Cv and Description out of the output.
	 */
	@Override
	public String toString() {
		return "Token [Da=" + Da + ", Uc=" + Uc + ", M=" + M + ", Ha=" + Ha
				+ ", I=" + I + "]";
	}
	
}
