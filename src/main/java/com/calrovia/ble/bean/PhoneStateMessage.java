/*
 * Describes one call event: the contact name, the number and the call state. callerTime is stamped
 * in milliseconds from the system clock when the object is created. Name, number and state are
 * read and written under the instance lock.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PhoneState;

/**
 *  获取手机的通话状态
 *  
 *   
 */
public class PhoneStateMessage {
	
	/** API_DOC 手机联系人 */
	private String contactsName ;
	/** API_DOC 手机号码 */
	private String  callNumber;
	/** API_DOC 手机通话状态*/
	private PhoneState phoneState;
	/** API_DOC 手机来电或者去电时间 */
	private long callerTime = System.currentTimeMillis();
	
	public String getCallNumber() {
		synchronized (this) {
			return callNumber;
		}
	}
	/**
	 * callerTime has no setter, so it always holds the construction time and is read without
	 * locking.
	 */
	public long getCallerTime() {
		return callerTime;
	}
	public String getContactsName() {
		synchronized (this) {
			return contactsName;
		}
	}
	public PhoneState getPhoneState() {
		synchronized (this) {
			return phoneState;
		}
	}
  
	public void setPhoneState(PhoneState phoneState) {
		synchronized (this) {
			this.phoneState = phoneState;
		}
	}
	
	public void setCallNumber(String callNumber) {
		synchronized (this) {
			this.callNumber = callNumber;
		}
	}
	public void setContactsName(String contactsName) {
		synchronized (this) {
			this.contactsName = contactsName;
		}
	}
	@Override
	public String toString() {
		// Unset name, number or state print as "null".
		return "PhoneStateMessage [contactsName=" + contactsName
				+ ", callNumber=" + callNumber + ", phoneState=" + phoneState
				+ ", callerTime=" + callerTime + "]";
	}

}
