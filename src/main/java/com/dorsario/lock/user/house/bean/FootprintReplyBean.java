package com.dorsario.lock.user.house.bean;

/**
 * 指迹的一条回复（/V3/ZhiMaWu/FootmarkReplyList 的分页数据）。
 * 本树里没有页面读取它的字段，只作为 LockServiceApi 的返回类型。
 */
public class FootprintReplyBean {
}
