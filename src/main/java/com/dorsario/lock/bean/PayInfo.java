/*
 * Holds the identifiers and signing value of one payment order, built by Gson from server JSON
 * whose keys match the capitalised field names.
 */
package com.dorsario.lock.bean;

import com.google.gson.Gson;
import com.dorsario.lock.exception.LockException;
import com.dorsario.lock.util.StringUtil;

public class PayInfo {
	

    
    //partner id
    private String PartnerId;
    
    //签名
    private String SignKey;
    
    //seller account id
    private String SellerId;
    
    //member id
    private String MemberId;
    
    //订单id
    private String OrderId;
    
    /**
     * Input that StringUtil.isEmpty reports empty gives null without an exception, while JSON that
     * Gson can't read is printed and rethrown wrapped in a LockException, so callers must handle
     * both outcomes.
     */
    public static PayInfo parse(String json) throws LockException {
        PayInfo result = null;
        
        if (StringUtil.isEmpty(json)) return result;
        
        try {
            result = new Gson().fromJson(json, PayInfo.class);
        } catch (Exception e){
            e.printStackTrace();
            throw LockException.wrap(e);
        }
        
        return result;
    }

	public String getMemberId() {
		return MemberId;
	}

	public String getOrderId() {
		return OrderId;
	}

	public String getPartnerId() {
		return PartnerId;
	}

	public String getSellerId() {
		return SellerId;
	}

	public String getSignKey() {
		return SignKey;
	}

	public void setMemberId(String memberId) {
		MemberId = memberId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setPartnerId(String partnerId) {
		PartnerId = partnerId;
	}

	public void setSellerId(String sellerId) {
		SellerId = sellerId;
	}

	public void setSignKey(String signKey) {
		SignKey = signKey;
	}
}
