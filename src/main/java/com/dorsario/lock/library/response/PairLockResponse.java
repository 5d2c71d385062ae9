/*
 * Parses the lock's reply to a pairing command, from either a protobuf message or a text reply,
 * and keeps the lock details it carries. The protobuf path copies the message fields and returns
 * the message's response code, or 3002 when the bytes do not parse. The text path takes its fixed
 * offsets from the first "SUCC". It then reads optional sections from the whole text, laid out as
 * "***payload$$$immediate@@@flag@@@". isFinal reports whether the received text counts as a
 * complete reply.
 */
package com.dorsario.lock.library.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLLocalResponse;
import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.util.Log2;
import com.dorsario.lock.library.util.Utils;

/**
 * 配对命令的响应结果
 */
public class PairLockResponse extends OpenLockResponseV2 {

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    private String payload;

    public PairLockResponse(String raw) {
        super(raw);
    }

    @Override
    protected int parseProtobuf(byte[] protoBuf) {
        TSLLocalResponse.TSLPairingResponse pairingResponse = null;
        try {
            pairingResponse = TSLLocalResponse.TSLPairingResponse.parseFrom(protoBuf);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // Bytes that are not a valid pairing message give 3002, and no field is changed.
            return 3002;
        }
        if (pairingResponse != null) {
            if (LockManager.isLogEnabled()) {
                Log2.i("BluetoothGatt", "doParseProtocbuf: " + pairingResponse.toString());
            }
            // The chip ID bytes are stored as a hex string in the inherited chipId.
            chipId = Utils.bytesToHex(pairingResponse.getChipId().toByteArray());
            this.immediate = pairingResponse.getImmediate();
            this.lockSoftwareVersion = pairingResponse.getVersion() + "";
            this.hardwareVersion = pairingResponse.getHardwareVersion() + "";
            this.lockType = pairingResponse.getKeyIdentifier() + "";
            this.flag = pairingResponse.getFeatureFlag();
            setManager(pairingResponse.getIsAdmin() == true ? "01" : "00");
            // The slot index is zero-padded to four digits, so 7 becomes "0007".
            setMacAddressIndex(String.format("%04d", pairingResponse.getIndex()));
            setLockCategory(pairingResponse.getKeyCate() + "");
            setBatteryLife(pairingResponse.getKeyBatV());
            this.extraFlag = pairingResponse.getExtraFlag();
            this.sdkVersion = pairingResponse.getSdkVersion() + "";
            this.model = pairingResponse.getModel();
            this.deviceId = pairingResponse.getDeviceId();
            this.minAdminPassword = pairingResponse.getMinAdminPassword();
        }
        return pairingResponse.getResponseCode();
    }

    @Override
    protected int parseResult(String text) {
        int pos = text.indexOf("SUCC");
        int code = 0;
        // Fields are read only when "SUCC" appears after index 0; otherwise the result is 100004
        // and nothing is stored.
        if (pos > 0) {

            // code_ starts 63 characters before SUCC, so SUCC sits at offsets 63 to 66 of it
            // before it is passed to the inherited parseFields.
            String code_ = text.substring(pos - 63);
            parseFields(code_);
            // The secret is the six characters at offsets 56 to 61, ending one character before
            // SUCC.
            secret = code_.substring(56, 62);
            // The version is the two characters right after SUCC and the lock type the next three;
            // a reply too short for these throws, and the fallback values are stored.
            try {
                lockSoftwareVersion = code_.substring(67, 69);
                lockType = code_.substring(69, 72);
            } catch (Exception ex) {
                // 手机端默认一个软件版本
                lockSoftwareVersion = "UnKnow";
                lockType = "0";

            }
            // The optional sections are searched in the full text, not in code_.
            parseFlagSection(text);
            // The last two characters become adminState only when the text runs more than 10
            // characters past SUCC and they read "00" or "01".
            if (text.length() > pos + 10) {
                String state = text.substring(text.length() - 2);
                if ("00".equals(state) || "01".equals(state)) {
                    adminState = state;
                }
            }
            parseImmediateSection(text);
            parsePayloadSection(text);
        } else {
            code = 100004;
        }
        return code;
    }

    private void parseFlagSection(String text) {
        if (text.length() >= 81) {
            int flagPos = text.indexOf("@@@");
            if (flagPos >= 0) {
                String flag = text.substring(flagPos + 3, flagPos + 14);
                if (flag.endsWith("@@@")) {
                    flagHex = flag.substring(0, 8);
                    this.flag = Integer.parseInt(flagHex, 16);
                }
            }
        }
    }

    /**
     * Reads the hex text between the first "$$$" and the first "@@@", and only when the text has
     * at least 84 characters with "$$$" first: "$$$0A@@@" gives 10.
     */
    private void parseImmediateSection(String text) {
        if (text.length() >= 84) {
            int pos = text.indexOf("$$$");
            int pos2 = text.indexOf("@@@");
            if (pos >= 0 && pos2 > 0 && pos2 > pos) {
                String str = text.substring(pos + 3, pos2);
                immediate = Integer.parseInt(str, 16);
            }
        }
    }

    /**
     * The payload is the raw text between the first "***" and the first "$$$", under the same
     * length and order checks as the immediate section.
     */
    private void parsePayloadSection(String text) {
        if (text.length() >= 84) {
            int pos = text.indexOf("***");
            int pos2 = text.indexOf("$$$");
            if (pos >= 0 && pos2 > 0 && pos2 > pos) {
                payload = text.substring(pos + 3, pos2);
            }
        }
    }

    @Override
    protected boolean isFinal(String rawValue) {
        // A reply is complete once it holds "MSUCC" or "USUCC", or "FAIL" in any letter case.
        return rawValue.contains("MSUCC") || rawValue.contains("USUCC") || rawValue.toUpperCase().contains("FAIL");
    }

    private String mName;
    private String secret;
    private String lockSoftwareVersion;
    private String hardwareVersion;
    private String lockType;
    private String sdkVersion;
    private String deviceId;
    private String model;
    private String adminState;
    /**
     * Both parse paths write flag, and hasFlag tests it bit by bit.
     */
    private int flag;
    private String flagHex;
    private long extraFlag;
    private int immediate;

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setLockSoftwareVersion(String lockSoftwareVersion) {
        this.lockSoftwareVersion = lockSoftwareVersion;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public String getLockType() {
        return lockType;
    }

    public String getSecret() {
        return secret;
    }

    public String getLockSoftwareVersion() {
        return lockSoftwareVersion;
    }

    public long getExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(long extraFlag) {
        this.extraFlag = extraFlag;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String toString() {
        return "PairLockResponse{" +
                "mName='" + mName + '\'' +
                ", mSecret='" + secret + '\'' +
                ", mLockSoftwareVersion='" + lockSoftwareVersion + '\'' +
                ", mLockType='" + lockType + '\'' +
                ", mFlag='" + flag + '\'' +
                ", mExtraFlag='" + extraFlag + '\'' +
                '}' + " " + super.toString();
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getImmediate() {
        return immediate;
    }

    public boolean hasFlag(int bit) {
        return (flag & bit) != 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * extraFlag 的 bit2~bit4 取值是否为 1
     */
    public boolean isExtraFlagMatch() {
        // 0x1c masks bits 2 to 4, and a match needs bit 2 set with bits 3 and 4 clear: 0x05 masks
        // to 0x04 and matches, while 0x0C masks to 0x0C and does not.
        return (extraFlag & 0x1cL) == 4L;
    }
}
