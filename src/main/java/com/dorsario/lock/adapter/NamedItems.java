/*
 * Lets grouped adapters read a group's title and its list.
 */
package com.dorsario.lock.adapter;

import java.util.List;

/**
 * 带名称的一组条目（分组列表的一组：组名与组内条目）
 */
public interface NamedItems<T> {

    String getName();

    List<T> getItems();
}
