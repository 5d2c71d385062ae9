/*
 * Parses the lock's list of paired users from either a protobuf message or a text reply. The text
 * path needs "SUCC" past index 13, then hands the whole text to parsePairedList. That method
 * splits the text on ":::" into fixed-layout user records and numbers each one by its slot. The
 * protobuf path returns 3002 for bytes it cannot parse; otherwise it stores the version along with
 * an empty user list.
 */
package com.dorsario.lock.library.response;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLKeySetResponse;
import com.dorsario.lock.library.domain.TerminusPairedUserEntity;
import com.dorsario.lock.library.util.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * 配对锁状态读取
 */
public class PairedListResponse extends com.dorsario.lock.library.Response2 {

    private String version;
    public List<TerminusPairedUserEntity> pairedLocks;

    public PairedListResponse(String raw) {
        super(raw);
    }

    @Override
    protected int parseProtobuf(byte[] protoBuf) {
        TSLKeySetResponse.TSLPariedListResponse response;
        try {
            response = TSLKeySetResponse.TSLPariedListResponse.parseFrom(protoBuf);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return 3002;
        }
        if (response != null) {
            Log2.i("BluetoothGatt", "doParseProtocbuf: " + response.toString());
            this.pairedLocks = new ArrayList<>();
            this.version = response.getVersion();
        }
        return response.getResponseCode();
    }


    @Override
    protected int parseResult(String text) {
        int pos = text.indexOf("SUCC");
        int code = 0;
        // If SUCC is at index 13 or earlier, the result is 100004 and pairedLocks is left unset.
        if (pos > 13) {
            String tmp = text;
            pairedLocks = parsePairedList(tmp);
        } else {
            code = 100004;
        }
        return code;
    }

    public static List<TerminusPairedUserEntity> parsePairedList(String text) {
        List<TerminusPairedUserEntity> pairedList;
        // Returns null for empty text or text without ":::"; the segment before the first
        // separator is always skipped.
        if (!TextUtils.isEmpty(text) && text.contains(":::")) {
            String[] raws = text.split(":::");
            if (raws == null || raws.length <= 0) {
                pairedList = null;
            } else {
                pairedList = new ArrayList<>();
                int index = 0;
                for (String raw : raws) {
                    if (index == 0) {
                        index++;
                        continue;
                    }
                    // Segments under 42 bytes, or holding SUCC, are dropped without advancing
                    // index, so they take no slot number.
                    if (raw.getBytes().length < 42 || raw.contains("SUCC")) {
                        continue;
                    }
                    String chipId = raw.substring(0, 24);
                    // An all-zero chip ID still advances index, so its slot is counted though no
                    // entry is added.
                    if ("000000000000000000000000".equals(chipId)) {
                        index++;
                        continue;
                    }
                    // Record layout: chip ID at 0-23, character 24 unused, category at 25, manager
                    // at 26-27, name from 28 to the end.
                    String name = raw.substring(28, raw.length());
                    String lockCategory = raw.substring(25, 26);
                    String manager = raw.substring(26, 28);
                    if (!TextUtils.isEmpty(name) && name.contains("#")) {
                        // Every '#' is removed and "***" is appended, so "ab#" becomes "ab***".
                        name = name.replace("#", "") + "***";
                    }
                    StringBuilder builder = new StringBuilder();
                    // The slot number is index - 1, left-padded with zeros to six digits: the
                    // record right after the header gets "000000", and the one at index 12 gets
                    // "000011".
                    int macIndexLength = ("" + (index - 1)).length();
                    for (int i = 0; i < (6 - macIndexLength); i++) {
                        builder.append("0");
                    }
                    builder.append(index - 1);
                    String macIndexStr = builder.toString();
                    pairedList.add(new TerminusPairedUserEntity(chipId, lockCategory, manager, name, macIndexStr));
                    index++;
                }
            }
        } else {
            pairedList = null;
        }
        return pairedList;
    }

    @Override
    protected boolean isFinal(String rawValue) {
        // Complete once the text holds SUCC, or FAIL in any letter case.
        return rawValue.contains("SUCC") || rawValue.toUpperCase().contains("FAIL");
    }

    public List<TerminusPairedUserEntity> getPairedLocks() {
        return pairedLocks;
    }

}
