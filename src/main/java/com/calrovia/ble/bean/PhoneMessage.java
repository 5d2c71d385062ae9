/*
 * Records the phone's brand, model, product, OS version and SDK level. Every setter locks on the
 * instance, while toString reads the fields without taking the lock.
 */
package com.calrovia.ble.bean;

/**
 *  获取并提取手机本地信息
 * 
 *
 */
public class PhoneMessage {
	 private String brand ;
	 private String model ;
	 private String product;
	 private String osVersion ;
	 private int  sdkVersion;
	 
	 public void setBrand(String brand) {
			synchronized (this) {
				this.brand = brand;
			}
		}

	 public void setModel(String model) {
			synchronized (this) {
				this.model = model;
			}
		}
	 public void setOsVersion(String osVersion) {
			synchronized (this) {
				this.osVersion = osVersion;
			}
		}
	 public void setProduct(String product) {
			synchronized (this) {
				this.product = product;
			}
		}
	 public void setSdkVersion(int sdkVersion) {
			synchronized (this) {
				this.sdkVersion = sdkVersion;
			}
		}
	 
	@Override
	public String toString() {
		// Fields that were never set print as "null", and sdkVersion prints as 0.
		return "PhoneMessage [brand=" + brand + ", model=" + model
				+ ", product=" + product + ", osVersion=" + osVersion
				+ ", sdkVersion=" + sdkVersion + "]";
	}
 
}
