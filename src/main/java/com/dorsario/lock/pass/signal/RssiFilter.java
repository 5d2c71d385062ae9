package com.dorsario.lock.pass.signal;

/**
 * 门禁信号强度的平滑值（对讲页传给 isRemoteLimit 作道闸的开门范围）。还没有读数时为 0。
 */
public class RssiFilter {

    private int filteredRssi = 0;

    public int getFilteredRssi() {
        return filteredRssi;
    }
}
