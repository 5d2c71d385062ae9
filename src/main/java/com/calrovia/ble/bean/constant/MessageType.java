/*
 * Message sources as enum constants, with ALL alongside the individual apps and SMS.
 */
package com.calrovia.ble.bean.constant;

public enum MessageType {
	ALL, SE_WELLNESS, SMS, WECHAT, QQ, FACEBOOK, TWITTER, LINE, GMAIL, KAKAO, WHATSAPP
}
