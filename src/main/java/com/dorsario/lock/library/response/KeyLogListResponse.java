/*
 * Parses a downloaded operation log into a DataBundle that holds a version string and timestamped
 * state items. A text reply ends at "SUCCO". Everything before that token is split into records
 * separated by "::::" and handed to parseKeyLog. A protobuf reply fills only the version. The
 * result sits in the public keyLog field, which getKeyLog returns.
 */
package com.dorsario.lock.library.response;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLKeySetResponse;
import com.dorsario.lock.library.Response2;
import com.dorsario.lock.library.domain.DataBundle;
import com.dorsario.lock.library.util.Log2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载设备操作记录
 */
public class KeyLogListResponse extends Response2 {
    public DataBundle keyLog;

    public KeyLogListResponse(String data) {
        super(data);
    }

    @Override
    protected int parseResult(String data) {
        int ret = 100004;

        int i = data.indexOf("SUCCO");
        // The token must follow some log text; when "SUCCO" is at index 0 the reply stays 100004
        // and keyLog is not built.
        if(i > 0) {
            ret = 0;
            keyLog = parseKeyLog(data);

            if(keyLog == null) {
                ret = -2;
            }
        }

        return ret;
    }

    @Override
    protected int parseProtobuf(byte[] array) {
        TSLKeySetResponse.TSLKeyLogListResponse keyLogProtoBuf = null;
        try {
            keyLogProtoBuf = TSLKeySetResponse.TSLKeyLogListResponse.parseFrom(array);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return 3002;
        }
        if (keyLogProtoBuf != null) {
            Log2.i("BluetoothGatt", "doParseProtocbuf: "+keyLogProtoBuf.toString());
            // No log items are added from protobuf; only the version is copied.
            keyLog = new DataBundle();
            keyLog.version = keyLogProtoBuf.getVersion();//版本号
            Log2.i("BluetoothGatt", "version=" + keyLog.version);
        }
        return keyLogProtoBuf.getResponseCode();
    }

    @Override
    protected boolean isFinal(String data) {
        return data.contains("SUCCO") || data.toUpperCase().contains("FAIL");
    }

    public DataBundle getKeyLog() {
        return keyLog;
    }

    public static DataBundle parseKeyLog(String data) {
        DataBundle ret = null;
        // A record timestamp runs from year down to minute as 12 digits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");

        if(data != null && data.indexOf("SUCCO") >= 0) {
            int i = data.indexOf("SUCCO");
            String s0 = data.substring(0, i);

            DataBundle.Item item = null;

            ret = new DataBundle();
            String[] strings = s0.split("::::");
            for (int j = 0; j < strings.length; j++) {

                //去除 #
                String s1 = strings[j].replaceAll("#", "");

                // The first record that contains "VTCQ" sets the version, from that token to the
                // record's end. Later VTCQ records fall through and are parsed as log items.
                if (s1.contains("VTCQ") && TextUtils.isEmpty(ret.version)) {
                    int i1 = s1.indexOf("VTCQ");
                    String version = s1.substring(i1);
                    ret.version = version;
                } else {
                    // A log item is "<timestamp>:<state>". A bad timestamp leaves date null, and a
                    // record with no colon leaves state null.
                    String[] split = s1.split(":");

                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(split[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String state = null;
                    try {
                        state = split[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An item is kept when either part parsed, so it may carry a null date or a
                    // null state. Only records with neither are dropped, such as an empty record
                    // between two separators.
                    if (state != null || date != null) {
                        item = new DataBundle.Item(state, date);
                        ret.items.add(item);
                    }
                }
            }
        }

        return ret;
    }
}
