package com.dorsario.lock.community.bean;

/**
 * 可显示数据的标记接口.
 */

public interface Displayable {

}
