/*
 * Orders map entries by key with String.compareTo, which is case-sensitive, so "Z" sorts before
 * "a".
 */
package com.dorrafen.micropay.util;

import java.util.Comparator;
import java.util.Map;

/**
 * 签名前按参数名排序
 */
public class ParamComparator implements Comparator<Map.Entry<String, String>> {

    @Override
    public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
        return lhs.getKey().compareTo(rhs.getKey());
    }
}
