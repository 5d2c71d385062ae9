/*
 * Collects paired NFC cards as NFCUser objects, from either a text listing or a protobuf reply.
 * Both paths append to the same nfcUsers list, and getNfcUsers returns that list itself.
 */
package com.dorsario.lock.library.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLKeySetResponse;
import com.dorsario.lock.library.Response2;
import com.dorsario.lock.library.domain.NFCUser;
import com.dorsario.lock.library.util.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * NFC 列表
 */
public class NfcUserListResponse extends Response2 {
    /**
     * The list is never cleared here; each parse appends to it.
     */
    private ArrayList<NFCUser> nfcUsers = new ArrayList<NFCUser>();

    public ArrayList<NFCUser> getNfcUsers() {
        return nfcUsers;
    }

    public NfcUserListResponse(String data) {
        super(data);
    }

    @Override
    protected int parseResult(String data) {
        int ret = 100004;
        int i = data.indexOf("SUCC");
        // A "SUCC" at index 0 counts as failure. Otherwise the whole reply, including the part
        // after the token, is split on ":::".
        if (i > 0) {
            ret = 0;
            String[] nfcStrings = data.split(":::");
            if (nfcStrings.length > 0) {
                for (int k = 0; k < nfcStrings.length; k++) {
                    String s = nfcStrings[k];
                    // Only segments of exactly 42 characters become cards. The fields sit at type
                    // 2-3, card number 8-23, enabled flag 25, index 26-27 and name 28-37.
                    // Characters 0-1, 4-7, 24 and 38-41 are not read.
                    if (s.length() == 42) {
                        NFCUser nfcUser = new NFCUser();
                        nfcUser.index = s.substring(26, 28);// 索引
                        nfcUser.type = s.substring(2, 4);// 类型
                        nfcUser.number = s.substring(8, 24);// 卡号
                        nfcUser.enbale = s.substring(25, 26);// 是否启用
                        nfcUser.name = s.substring(28, 38);// 名称
                        nfcUsers.add(nfcUser);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    protected int parseProtobuf(byte[] array) {
        TSLKeySetResponse.TSLNFCPairListResponse userListResponse = null;
        try {
            userListResponse = TSLKeySetResponse.TSLNFCPairListResponse.parseFrom(array);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return 3002; //解析报错类型
        }
        if (userListResponse != null) {
            Log2.i("BluetoothGatt", "doParseProtocbuf: " + userListResponse.toString());
            List<TSLKeySetResponse.TSLNFCPairedModel> nfcuserlist = userListResponse.getNfcPairedsList();
            // Protobuf records set only index, name and card number, and leave type and the
            // enabled flag unset. The index becomes decimal text such as "3", not the
            // two-character "03" form that text replies give.
            for (TSLKeySetResponse.TSLNFCPairedModel nfcPairedModel : nfcuserlist) {
                NFCUser nfcUser = new NFCUser();
                nfcUser.index = nfcPairedModel.getIndex()+ "";// 索引
                nfcUser.name = nfcPairedModel.getName();// 名称
                nfcUser.number = nfcPairedModel.getCardNo();// 卡号

                nfcUsers.add(nfcUser);
            }
        }
        return userListResponse.getResponseCode();
    }

    @Override
    protected boolean isFinal(String data) {
        return data.contains("SUCC") || data.toUpperCase().contains("FAIL");
    }
}
