package com.dorsario.lock.pass.domain;

import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.library.scan.ScanDevice;

/**
 * A key as offered for opening: the key, the scanned lock it was found by and how it is opened.
 */
public class WraperKey {

    private final KeyBean key;
    private ScanDevice scanDevice;
    private int openMode;

    public WraperKey(KeyBean key) {
        this.key = key;
    }

    public KeyBean getKey() {
        return key;
    }

    public ScanDevice getScanDevice() {
        return scanDevice;
    }

    public WraperKey setOpenMode(int openMode) {
        this.openMode = openMode;
        return this;
    }
}
