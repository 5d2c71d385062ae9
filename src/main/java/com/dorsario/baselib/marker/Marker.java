package com.dorsario.baselib.marker;

/**
 * 标记接口：实现它的类型只用来表明身份（例如作为事件在总线上传递）
 */
public interface Marker {
}
