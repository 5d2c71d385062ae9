/*
 * Orders remote keys by their Sort value for RemoteKeyBean.parseList, smallest Sort first.
 */
package com.dorsario.lock.bean;

import java.util.Comparator;

class RemoteKeyComparator implements Comparator<RemoteKeyBean> {
  
    
    @Override
    public int compare(RemoteKeyBean obj0, RemoteKeyBean obj1) {
    	return obj0.getSort()-obj1.getSort(); // 从小到大排序
    }

}
