package com.dorsario.lock.nfclibrary.controller.protocol;

import java.util.Arrays;

/**
 * 读卡器选中本应用：SELECT（00 A4 04 00 Lc AID [Le]），AID 与 res/xml/apduservice.xml 中登记的一致。
 * 回复 90 00。
 */
public class SessionStart {

    /** 本应用的 AID：F0 44 4F 52 4C 4B 01。 */
    public static final byte[] AID = {(byte) 0xF0, 0x44, 0x4F, 0x52, 0x4C, 0x4B, 0x01};

    public static final byte[] RESPONSE = {(byte) 0x90, 0x00};

    public static boolean matches(byte[] apdu) {
        if (apdu == null || apdu.length < 5 + AID.length) {
            return false;
        }
        if (apdu[0] != 0x00 || apdu[1] != (byte) 0xA4 || apdu[2] != 0x04 || (apdu[4] & 0xFF) != AID.length) {
            return false;
        }
        return Arrays.equals(Arrays.copyOfRange(apdu, 5, 5 + AID.length), AID);
    }
}
