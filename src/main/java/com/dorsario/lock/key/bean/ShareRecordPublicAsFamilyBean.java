package com.dorsario.lock.key.bean;

/**
 * KeyAuthService 的返回类型。树里没有读它字段的调用方，字段随调用方再加。
 */
public class ShareRecordPublicAsFamilyBean {
}
