/*
 * Static helpers for a Bluetooth lock client. They classify scanned devices by address prefix,
 * name marker or resource name lists, and map numeric type codes to model labels and category
 * strings. They also build or parse 64-character payloads by cutting them into four 16-character
 * blocks and running each through Unit8 with a key that is fetched once from the native library.
 * Several builders read the paired lock record from KeyDatabase by key id, and generateCheckCodes
 * writes the new local authorization count back, so repeated calls for one key give different
 * results. Lower-level helpers cover byte search, hex conversion, CRC16-framed packets and
 * AES/TOTP token wrapping keyed by native methods.
 */
package com.dorsario.lock.library.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.ResourceIds;
import com.dorsario.lock.library.crypto.ByteUtil;
import com.dorsario.lock.library.crypto.Crc16;
import com.dorsario.lock.library.database.KeyDatabase;
import com.dorsario.lock.library.domain.TerminusCipherToKeyEntity;
import com.dorsario.lock.library.response.PairLockResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Pattern;

public class Utils {

    //广播加解密用到的密钥，由本地库提供
    private static String bleRemoteKey;

    static{
        // Runs when the class is first used, before any native method below can be bound, so every
        // method here depends on this library being present.
        System.loadLibrary("native-lib");
    }

    /**
     * Returns the block-cipher key that getCachedRemoteKey caches; it is only ever called with an
     * empty string argument.
     */
    private static native String getBlueRemoteKey(String str);

    /**
     * Supplies the seed that buildTotpToken hands to OtpGenerator.
     */
    private static native String getTotpSeed();

    /**
     * Supplies the hex text that is decoded into the AES key used by buildTotpToken,
     * encryptWithAes and decryptWithAes.
     */
    private static native String getAESHexString();

    /**
     * Lazily fills bleRemoteKey on first use; a null or empty result is not kept, so the native
     * call repeats until it returns text.
     */
    private static String getCachedRemoteKey() {
        if (TextUtils.isEmpty(Utils.bleRemoteKey)) {
            bleRemoteKey = getBlueRemoteKey("");
        }
        return bleRemoteKey;
    }

    /**
     * Address prefixes read from the asset file, filled on the first isInBleDeviceList call and
     * reused afterwards.
     */
    private static HashSet<String> bleDeviceNames;

    /**
     * 格式化设备码到16个字符长度。
     *
     * @param name 设备名称
     * @param areaCode 区域代码
     * @param deviceType 设备类型
     */
    public static String formatDeviceCode(final Context context, String name, String areaCode, int deviceType) {
        // An 11-digit name drops its first digit, e.g. "13812345678" becomes "3812345678"; an
        // empty name falls back to the default device name.
        try{
            if (!TextUtils.isEmpty(name)){
                if(name.matches("\\d{11}")) {
                    name = name.substring(1,11);
                }
            }else{
                name = DeviceInfoUtil.getDefaultName();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Trims whole characters until the default-charset byte count is at most 10, so multi-byte
        // characters use up the budget faster than ASCII.
        while(name.getBytes().length > 10){
            name = name.substring(0,name.length()-1);
        }
        // Pads with '#' up to 10 bytes, e.g. "Ann" becomes "Ann#######".
        int n = 10 - name.getBytes().length;
        if(n >= 0) {
            for(int i=0;i < n;i++) {
                name += "#";
            }
        }
        // Any area code that is not exactly four characters is replaced by four '#' placeholders.
        if(TextUtils.isEmpty(areaCode) || areaCode.length() != 4) {
            areaCode = "####";
        }
        String payload = "";
        // A two-character type prefix goes in front of area and name, so an ASCII result is 16
        // characters; e.g. type 1, area "0755", name "Ann" gives "010755Ann#######". Types other
        // than 1 and 2 get "0#".
        switch(deviceType){
            case 2:
                payload = "00" + areaCode + name;
                break;
            case 1:
                payload = "01" + areaCode + name;
                break;
            default:
                payload = "0#" + areaCode + name;
                break;
        }
        return payload;
    }

    /**
     * Normalizes the address by removing colons and keeping the first six characters, e.g.
     * "AA:BB:CC:11:22:33" is looked up as "AABBCC"; the match is case-sensitive against the asset
     * lines.
     */
    public static boolean isInBleDeviceList (Context context, String addr) {
        if(TextUtils.isEmpty(addr)) return false;
        if (bleDeviceNames == null) {
            try {
                bleDeviceNames = loadAssetLines(context,"ble_device_name.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bleDeviceNames.contains(addr.replace(":","").substring(0,6));
    }

    /**
     * The fixed prefixes are checked first; the asset-backed list is consulted only when none of
     * them match, because || short-circuits.
     */
    public static boolean isKnownDeviceAddress(final Context context, String addr) {
        if (TextUtils.isEmpty(addr))
            return false;
        return addr.startsWith("8C:DE:52:") ||
               addr.startsWith("80:") ||
                addr.startsWith("7C:") ||
                addr.startsWith("00:0C:BF") ||
                addr.startsWith("34:81:F4") ||
                addr.startsWith("BC:14:EF") ||
                isInBleDeviceList(context,addr);
    }

    /**
     * True when the name has neither the 'V' marker at index 1 nor the "TSLc" substring; a null
     * name counts as generic.
     */
    public static boolean isGenericName(String bleName) {
        return !hasVendorMarker(bleName) && !isTslcName(bleName);
    }

    /**
     * Needs at least three characters, so a two-character name such as "AV" is not treated as
     * marked.
     */
    public static boolean hasVendorMarker(String bleName) {
        return bleName != null && bleName.length() > 2 && bleName.charAt(1) == 'V';
    }

    public static boolean isTslcName(String bleName) {
        return !TextUtils.isEmpty(bleName) && bleName.contains("TSLc");
    }

    /**
     * 判断蓝牙名称是否以002开头
     */
    public static boolean isPrefix002(String bleName) {
        // An empty or null name is false.
        return !TextUtils.isEmpty(bleName) && bleName.startsWith("002");
    }

    /**
     * 判断是否是小区门蓝牙
     */
    public static boolean isVillageDoor(BluetoothDevice device, Context context) {
        return matchesNameList(device, ResourceIds.array.village_door, context);
    }

    /**
     * 判断是否是公司门蓝牙
     */
    public static boolean isCompanyDoor(BluetoothDevice device, Context context) {
        return matchesNameList(device, ResourceIds.array.company_door, context);
    }

    /**
     * 判断是否是住户门蓝牙
     */
    public static boolean isFamilyDoor(BluetoothDevice device, Context context) {
        return matchesNameList(device, ResourceIds.array.family_door, context);
    }

    public static boolean isDsDoor(BluetoothDevice device, Context context) {
        return matchesNameList(device, ResourceIds.array.ds_door, context);
    }

    /**
     * 判断是否是小区公共门
     */
    public static boolean isVillagePublicDoor(BluetoothDevice device, Context context) {
        return matchesNameList(device, ResourceIds.array.village_public_door, context);
    }

    /**
     * 判断是否酒店门
     */
    public static boolean isHotelDoor(BluetoothDevice device, Context context) {
        return matchesNameList(device, ResourceIds.array.hotel_door, context);
    }

    /**
     * 判断是否是梯内门
     */
    public static boolean isElevatorInDoor(BluetoothDevice device, Context context) {
        return matchesNameList(device, ResourceIds.array.elevator_in_door, context);
    }

    /**
     * 判断是对讲门
     */
    public static boolean isTalkDoor(BluetoothDevice device, Context context) {
        return matchesNameList(device, ResourceIds.array.talk_door, context);
    }

    /**
     * 判断蓝牙名称是否是某种类型的门锁
     */
    private static boolean matchesNameList(BluetoothDevice device, int res, Context context) {
        String name = device.getName();
        if (!TextUtils.isEmpty(name)) {
            String[] names = context.getResources().getStringArray(res);
            for (int i = 0; i < names.length; i++) {
                String lowerCaseName = name.toLowerCase();
                if (!TextUtils.isEmpty(lowerCaseName)) {
                    if (lowerCaseName.contains(names[i].toLowerCase()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects trimmed, non-blank lines of an asset file; duplicates collapse in the set. An
     * IOException from opening or reading propagates to the caller, and closing the reader also
     * closes the asset stream.
     */
    public static HashSet<String> loadAssetLines(Context context, String fileName) throws IOException {
        HashSet<String> sets = new HashSet<>();
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        BufferedReader reader = null;
        String content;
        try {
            in = assetManager.open(fileName);
            reader = new BufferedReader(new InputStreamReader(in));
            while ((content = reader.readLine()) != null) {
                content = content.trim();
                if (content.length() > 0) {
                    sets.add(content);
                }
            }
        } finally {
            if (reader != null)
                reader.close();
        }
        return sets;
    }

    /**
     * 通过“型号”数值获取门锁型号(获取门锁型号失败时会显示"无")
     *
     * @param type         门锁型号数值
     * @param returnName   true->返回型号名称;  false->返回型号名称的缩写代码
     * @param keyId        未知型号时用于查询本地记录的密钥ID
     * @param context      上下文
     * @return             门锁型号
     */
    public static String getDeviceModel(String type, String keyId, boolean returnName, Context context){
        String model;

        // Empty type returns the localized "none" text whichever form was requested.
        if (TextUtils.isEmpty(type)) {
            model = context.getString(ResourceIds.string.null_no);
            model = returnName ? model : context.getString(ResourceIds.string.null_no);
            return model;
        }
        // A non-numeric type throws NumberFormatException here, before any lookup.
        int deviceType = Integer.valueOf(type);

        // Each known code sets both a display model and a short code, and returnName picks one;
        // e.g. "302" gives "F-625K" with returnName true and "625K" with false. Several codes
        // share a short code, such as 208 and 212 both giving "VTLx".
        switch (deviceType) {
            case 123:
                model = "123";
                type = "600K";
                break;
            case 121:
                model = "121";
                type = "849K";
                break;
            case 120:
                model = "120";
                type = "839K";
                break;
            case 122:
                model = "122";
                type = "888K";
                break;
            case 503:
                model = "TSL-838";
                type = "838K";
                break;
            case 302:
                model = "F-625K";
                type = "625K";
                break;
            case 301:
                model = "F-600K-E6011";
                type = "622K";
                break;
            case 303:
                model = "F-626K";
                type = "626K";
                break;
            case 201:
                model = "TSL-MJ";
                type = "MJ1_";
                break;
            case 202:
                model = "TSL-MJ-1";
                type = "MJ2_";
                break;
            case 501:
                model = "F-617K";
                type = "617K";
                break;
            case 502:
                model = "F-616K";
                type = "616K";
                break;
            case 402:
                model = "F-600K-E6012";
                type = "632K";
                break;
            case 104:
                model = "F-600KM";
                type = "600M";
                break;
            case 106:
                model = "F-823KA";
                type = "823K";
                break;
            case 112:
                model = "F-600K-E7312";
                type = "825K";
                break;
            case 401:
                model = "F-600K-E6013";
                type = "633K";
                break;
            case 111:
                model = "F-826KA";
                type = "826K";
                break;
            case 105:
                model = "F-600KS";
                type = "600S";
                break;
            case 102:
                model = "F-600KD";
                type = "600D";
                break;
            case 205:
                model = "M";
                type = "MB1_";
                break;
            case 562:
                model = "M";
                type = "MS_2";
                break;
            case 611:
                model = "TSL-CT";
                type = "TSL-CT";
                break;
            case 203:
                model = "M-GM31-36";
                type = "MJ36";
                break;
            case 204:
                model = "M-GM31-12";
                type = "MAMC";
                break;
            case 216:
                model = "M-GM60-12";
                type = "M2AL";
                break;
            case 217:
                model = "M-GM61-12";
                type = "M2AW";
                break;
            case 218:
                model = "M-GM62-12";
                type = "M2AG";
                break;
            case 219:
                model = "M-GM63-12";
                type = "M2AE";
                break;
            case 207:
                model = "M-GP00-12";
                type = "MJ3_";
                break;
            case 206:
                model = "MZN";
                type = "TSLx";
                break;
            case 208:
                model = "MZN";
                type = "VTLx";
                break;
            case 214:
                model = "TK-0110";
                type = "TK1_";
                break;
            case 215:
                model = "TK-0010";
                type = "TK2_";
                break;
            case 381:
                model = "M-GP01-12";
                type = "TSLs";
                break;
            case 384:
                model = "M-G64-12";
                type = "MJ2B";
                break;
            case 212:
                model = "MZR-21";
                type = "VTLx";
                break;
            case 209:
                model = "M-GP00-36";
                type = "MJ3_";
                break;
            case 383:
                model = "M-GP11-36";
                type = "VJ15";
                break;
            case 211:
                model = "F-MJ-Z";
                type = "MJ";
                break;
            case 251:
                model = "F-600K-E8611";
                type = "K51_";
                break;
            case 131:
                model = "E7811";
                type = "MF52";
                break;
            case 115:
                model = "F-600K-C7311";
                type = "822K";
                break;
            case 127:
                model = "E7810";
                type = "600Z";
                break;

            case 103:
                model = "F-600K-C6310";
                type = "600X";
                break;
            case 129:
                model = "E7612";
                type = "612K";
                break;
            case 130:
                model = "E7510";
                type = "7510";
                break;
            case 902:
                model = "F-600K-E9610";
                type = "9610";
                break;
            case 119:
                model = "F-826KG";
                type = "826K";
                break;
            case 107:
                model = "F-600K-C7310";
                type = "836K";
                break;
            case 310:
                model = "F-310K";
                type = "310K";
                break;
            case 108:
                model = "F-619K";
                type = "619K";
                break;
            case 116:
                model = "F-600K-E8610";
                type = "835K";
                break;
            case 128:
                model = "E8810";
                type = "835Z";
                break;
            case 801:
                model = "P-GOY";
                type = "DS1_";
                break;
            case 101:
                model = "F-600K-C6010";
                type = "600J";
                break;
            case 113:
                model = "F-829K";
                type = "829K";
                break;
            case 114:
                model = "F-831K";
                type = "831K";
                break;
            case 117:
                model = "F-833K";
                type = "833K";
                break;
            case 118:
                model = "F-832k";
                type = "832k";
                break;
            case 110:
                model = "F-828K";
                type = "828K";
                break;
            case 264:
                model = "TICS-V-2410SV";
                type = "RLSB";
                break;
            case 880:
                model = "880";
                type = "880";
                break;
            case 260:
                model = "TICS-S-1000BK";
                type = "1000";
                break;
            case 261:
                model = "TICS-V-2010BK";
                type = "2010";
                break;
            case 262:
                model = "TICS-V-2011SV";
                type = "2011";
                break;
            case 563:
                model = "TICS-S-0120/0220/0221SV";
                type = "0020";
                break;
            default:
                // Unknown codes fall back to the payload stored with the key record, which then
                // serves as both model and short code; with no record or payload, both become the
                // localized "none".
                PairLockResponse response = KeyDatabase.getInstance(context).queryById(keyId);
                if(response == null || TextUtils.isEmpty(response.getPayload())){
                    model = context.getString(ResourceIds.string.null_no);
                    type = context.getString(ResourceIds.string.null_no);
                } else {
                    model = response.getPayload();
                    type = response.getPayload();
                }
                break;
        }
        return returnName ? model : type;
    }

    /**
     * 根据配置中的蓝牙广播包初步判断设备种类
     * 此处为解析出16进制的设备种类
     *
     * @param bleName 目标设备蓝牙名称
     * @param context 上下文
     * @return 设备种类
     */
    public static String getDeviceCategory(String bleName, Context context) {
        String category;

        if (LockManager.isLogEnabled())
            Log2.d("BluetoothGatt", "Before Parse Result:" + bleName);

        int result = 0;
        // All-digit names are read as decimal, other hex strings as hexadecimal, e.g. "11" and
        // "0B" both give 11 (access control), while "1A" gives 26 and falls to the default branch.
        // Names with other characters leave result at 0, the home category.
        if (Pattern.compile("[0-9]*").matcher(bleName).matches()) {
            result = Integer.valueOf(bleName);
        } else if (Pattern.compile("[0-9a-fA-F]+").matcher(bleName).matches()) {
            result = Integer.parseInt(bleName, 16);
        }

        if (LockManager.isLogEnabled())
            Log2.d("BluetoothGatt", "Parse Result:" + result);

        // Several codes share one category, e.g. 5 and 101 both map to office and 11, 99 and 100
        // to access control.
        switch (result) {
            case 0:
                category = context.getString(ResourceIds.string.device_cate_home);
                break;
            case 1:
                category = context.getString(ResourceIds.string.motorcycle);
                break;
            case 4:
                category = context.getString(ResourceIds.string.safe_deposit_box);
                break;
            case 5:
            case 101:
                category = context.getString(ResourceIds.string.device_cate_office);
                break;
            case 6:
            case 96:
                category = context.getString(ResourceIds.string.key_cate_village);
                break;
            case 8:
            case 102:
                category = context.getString(ResourceIds.string.talk_control);
                break;
            case 9:
            case 95:
                category = context.getString(ResourceIds.string.key_cate_gate);
                break;
            case 10:
                category = context.getString(ResourceIds.string.key_cate_garage);
                break;
            case 11:
            case 99:
            case 100:
                category = context.getString(ResourceIds.string.access_control);
                break;
            case 13:
                category = context.getString(ResourceIds.string.key_cate_hotel);
                break;
            case 97:
                category = context.getString(ResourceIds.string.key_cate_building);
                break;
            default:
                // 开启日志时返回原始值，便于调试
                category = !LockManager.isLogEnabled() ? context.getString(ResourceIds.string.unknown_type) : bleName;
                break;
        }
        return category;
    }

    /**
     * 解密广播信息
     * @param strM 需要解密的广播消息
     * @return KEYA        设备地址
     *         EUAUTHID    芯片设备ID
     *         KEYA_AUTHID 密钥A授权ID
     *         AUTH_CODE   授权码
     *         DEVICE_MODEL 设备型号
     */
    public static TerminusCipherToKeyEntity decryptDeviceInfo(String strM) {
        // Input must be exactly 64 characters with no spaces; anything else throws
        // IllegalArgumentException carrying the input.
        if (TextUtils.isEmpty(strM) || strM.contains(" ") || strM.length() != 64)
            throw new IllegalArgumentException("解密的字符串不能为空，不能包含空格并且长度要等于64 ： "+strM);

        // Each 16-character quarter is decrypted on its own with the cached remote key, and the
        // four outputs are joined before the fields are sliced.
        String deviceKey1 = strM.substring(0,16);
        String deviceKey2 = strM.substring(16,32);
        String deviceKey3 = strM.substring(32,48);
        String deviceKey4 = strM.substring(48,64);

        String _16Sec1 = Unit8.decrypt(deviceKey1, getCachedRemoteKey());
        String _16Sec2 = Unit8.decrypt(deviceKey2, getCachedRemoteKey());
        String _16Sec3 = Unit8.decrypt(deviceKey3, getCachedRemoteKey());
        String _16Sec4 = Unit8.decrypt(deviceKey4, getCachedRemoteKey());

        String strResult32 = _16Sec1 + _16Sec2 + _16Sec3 + _16Sec4;

        // The first 12 characters are grouped in pairs with colons, e.g. "AABBCC112233" becomes
        // "AA:BB:CC:11:22:33".
        String KEYA =
                strResult32.substring(0,2) + ":" +
                strResult32.substring(2,4) + ":" +
                strResult32.substring(4,6) + ":" +
                strResult32.substring(6,8) + ":" +
                strResult32.substring(8,10) + ":" +
                strResult32.substring(10,12);

        // Field offsets in the joined plaintext: 12–36 key A auth id, 36–42 chip id, 42–48 auth
        // code, 48–50 model; the joined text must reach at least 50 characters or substring
        // throws.
        String EUAUTHID = strResult32.substring(36,42);

        String KEYA_AUTHID = strResult32.substring(12,36);
        String AUTH_CODE = strResult32.substring(42,48);
        // The model is two hex characters turned into a decimal string, e.g. "C9" becomes "201".
        String DEVICE_MODEL = String.valueOf(Integer.parseInt(strResult32.substring(48,50),16));

        return new TerminusCipherToKeyEntity(KEYA,EUAUTHID,KEYA_AUTHID,AUTH_CODE,DEVICE_MODEL);
    }

    /**
     * 编码授权信息，获得授权码
     * @param strM 密钥
     * @param authType 授权类型
     * @return 加密后 的解锁码
     */
    public static String encodeUnlockKey(String strM, int authType) {
        // Same 64-character, no-space precondition as decryptDeviceInfo, but a RuntimeException is
        // thrown here.
        if (TextUtils.isEmpty(strM) || strM.contains(" ") || strM.length() != 64)
            throw new RuntimeException("解密的字符串不能为空，不能包含空格并且长度要等于64 ： "+strM);
        String deviceKey1 = strM.substring(0,16);
        String deviceKey2 = strM.substring(16,32);
        String deviceKey3 = strM.substring(32,48);
        String deviceKey4 = strM.substring(48,64);

        String _16Sec1 = Unit8.decrypt(deviceKey1, getCachedRemoteKey());
        String _16Sec2 = Unit8.decrypt(deviceKey2, getCachedRemoteKey());
        String _16Sec3 = Unit8.decrypt(deviceKey3, getCachedRemoteKey());
        String _16Sec4 = Unit8.decrypt(deviceKey4, getCachedRemoteKey());

        String strResult32 = _16Sec1 + _16Sec2 + _16Sec3 + _16Sec4;

        // Picks characters 0–12, 12–36, 44–50 and 50–56 of the decrypted text; characters 36–44
        // are not carried over.
        String KEYAA = strResult32.substring(0,12);
        String AUTH_ID = strResult32.substring(12,36);
        String A1_V_UP = strResult32.substring(44,50);
        String A1_V_DOWN = strResult32.substring(50,56);

        // 12 + 24 + 6 + 6 = 48 characters, then two hex digits of authType and 14 zeros make 64.
        String strPlainText = KEYAA+AUTH_ID+A1_V_UP+A1_V_DOWN;
        // Uppercase two-digit hex, e.g. authType 10 gives "0A"; a value above 255 yields three
        // digits, and the extra character past position 64 is cut off by the block slicing.
        strPlainText += String.format("%02X", authType);   // 授权类型
        strPlainText += "00000000000000";                   /* 保留位 */
        _16Sec1 = strPlainText.substring(0,16);
        _16Sec2 = strPlainText.substring(16,32);
        _16Sec3 = strPlainText.substring(32,48);
        _16Sec4 = strPlainText.substring(48,64);

        // Each block is encrypted separately with the cached remote key and the four results are
        // concatenated.
        _16Sec1 = Unit8.encrypt(_16Sec1, getCachedRemoteKey());
        _16Sec2 = Unit8.encrypt(_16Sec2, getCachedRemoteKey());
        _16Sec3 = Unit8.encrypt(_16Sec3, getCachedRemoteKey());
        _16Sec4 = Unit8.encrypt(_16Sec4, getCachedRemoteKey());

        return _16Sec1+_16Sec2+_16Sec3+_16Sec4;
    }

    /**
     * 用于更新锁时间和校验码
     * @param keyId 密钥 ID
     * @return 更新请求数据
     */
    public static String buildSyncPayload(Context context, String keyId) {
        // Returns null when the key id has no stored record.
        PairLockResponse lockDevice = KeyDatabase.getInstance(context).queryById(keyId);
        if (lockDevice == null)
            return null;
        String bleCategory = String.valueOf(lockDevice.getLockCategoryValue());
        // The MAC address index is used only when it is exactly six characters; otherwise six
        // zeros stand in.
        String keyaaAuthId = "000000";
        if (!TextUtils.isEmpty(lockDevice.getMacAddressIndex()) && lockDevice.getMacAddressIndex().length() == 6) {
            keyaaAuthId = lockDevice.getMacAddressIndex();
        }
        // The key id doubles as the address, with colons removed.
        String KeyA = keyId.replace(":", "");
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
        java.util.Date currentTime = new java.util.Date(System.currentTimeMillis());
        String strTime = format.format(currentTime);
        if(TextUtils.isEmpty(bleCategory)){
            bleCategory = "0";
        }
        // Pads a one-digit category to two digits and appends the ten-digit yyMMddHHmm time in the
        // device's default time zone, e.g. category 5 becomes "05" followed by the time.
        bleCategory = bleCategory.length() == 1 ? "0" + bleCategory + strTime : bleCategory + strTime;

        // Right-padded with '0' to 64 characters; a longer string is left alone and only its first
        // 64 characters reach the four blocks.
        String strPlainText = KeyA + lockDevice.getUUID() + lockDevice.getSecret() + keyaaAuthId + bleCategory;
        int payloadSize = strPlainText.length();
        for (int i = 0; i < (64 - payloadSize); i++) {
            strPlainText += "0";
        }
        String _16Sec1 = strPlainText.substring(0,16);
        String _16Sec2 = strPlainText.substring(16,32);
        String _16Sec3 = strPlainText.substring(32,48);
        String _16Sec4 = strPlainText.substring(48,64);
        _16Sec1 = Unit8.encrypt(_16Sec1, getCachedRemoteKey());
        _16Sec2 = Unit8.encrypt(_16Sec2, getCachedRemoteKey());
        _16Sec3 = Unit8.encrypt(_16Sec3, getCachedRemoteKey());
        _16Sec4 = Unit8.encrypt(_16Sec4, getCachedRemoteKey());

        return _16Sec1+_16Sec2+_16Sec3+_16Sec4;
    }

    /**
     * 限时钥匙内容：钥匙信息后接开始时间与结束时间（开始时间加时长 ts），均为 yyMMddHHmm。
     */
    public static String formatTime(String keyInfo, long time, long ts) {
        // Both timestamps use the default time zone; ts is in milliseconds, e.g. ts 3600000 gives
        // an end time one hour after the start.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
        return (keyInfo == null ? "" : keyInfo) + format.format(new Date(time)) + format.format(new Date(time + ts));
    }

    public static String getShortId(String target) {
        String shortTargetId;

        // A 16-character id keeps its first and last four characters, e.g. "ABCD1234EFGH5678"
        // gives "ABCD5678"; other ids lose their colons and keep the last four characters, or
        // become "TSL_" when empty.
        if (target.length() == 16) {
            shortTargetId = target.substring(0, 4) + target.substring(target.length() - 4);
        } else {
            target = target.replace(":", "");
            shortTargetId = TextUtils.isEmpty(target) ? "TSL_" : target.substring((target.length() - 4));
        }

        return shortTargetId;
    }

    /**
     * Returns 0 on success, with sb[0] holding the spaced digit code and sb[1] the remaining
     * count, so sb needs at least two slots. Failure codes: -2 no record, -3 local count at 255 or
     * more, -4 local count ten or more ahead of the server count, -5 chip or auth id missing.
     */
    public static int generateCheckCodes(Context context, String keyId, String[] sb) {
        if (sb.length < 0) {
            return -1;
        }
        //查询本地是否持有目标锁密钥,拿到本地保存的授权计数
        PairLockResponse lockDevice = KeyDatabase.getInstance(context).queryById(keyId);
        if (lockDevice == null) {
            return -2;
        }
        int localAuthTimes = lockDevice.getLocalAuthCount();
        int authTimes = lockDevice.getAuthCount();

        //超过授权次数上限
        if (localAuthTimes >= 255) {
            return -3;
        }
        //本地授权次数比服务器记录多出10次及以上时，不能生成校验码
        if ((localAuthTimes - authTimes) >= 10) {
            return -4;
        }
        String keyA = lockDevice.getSecret();
        // The count is floored at 3 and then incremented, so s is at least 4, e.g. local 0 gives 4
        // and local 12 gives 13.
        int count = localAuthTimes < 3 ? 3 : localAuthTimes;
        int s = (count + 1);

        String strCID = lockDevice.getChipId();
        String strAID = lockDevice.getAuthId();
        //芯片ID或授权码缺失时无法生成校验码
        if (strCID != null && strAID != null) {
            strCID = strCID.toLowerCase();
            strAID = strAID.toLowerCase();
        } else {
            return -5;
        }

        //生成校验码
        int[] validationCode = new int[keyA.length() + 4];
        for (int i = 0; i < validationCode.length; i++) {
            if (i >= keyA.length()) {
                validationCode[i] = 0;
            } else {
                validationCode[i] = Short.parseShort(keyA.charAt(i) + "");
            }
        }

        // The count is written right-aligned into the three slots after key A, e.g. s 13 puts 1
        // and 3 into the second and third of them, and s 4 puts only 4 into the third.
        if (s < 10) {//不足10次，在第3个位置存储使用次数
            validationCode[keyA.length() + 2] = s;
        } else if (s < 100) {//若使用10-99次之间，在第2、3个位置存储使用次数
            validationCode[keyA.length() + 1] = s / 10;
            validationCode[keyA.length() + 2] = s % 10;
        } else {//若达到100次及以上,在第1、2、3个位置存储使用次数
            validationCode[keyA.length()] = s / 100;
            validationCode[keyA.length() + 1] = (s % 100) / 10;
            validationCode[keyA.length() + 2] = s % 10;
        }

        //将芯片ID整体向右移动s%12,存入数组
        int[] CID = new int[strCID.length() / 2];
        for (int i = 0; i < CID.length; i++) {
            CID[i] = Integer.parseInt(strCID.substring(i * 2, i * 2 + 2) + "", 16);
        }
        shiftRight(CID, s % 12);
        //拆解授权码为数组
        int[] AID = new int[strAID.length() / 2];
        for (int i = 0; i < AID.length; i++) {
            AID[i] = Integer.parseInt(strAID.substring(i * 2, i * 2 + 2) + "", 16);
        }

        //芯片ID数组逐位加上授权码
        for (int i = 0; i < AID.length; i++) {
            CID[i] = (0xff & (CID[i] + AID[i]));
        }

        //将keyA累加新校验码模9，其值存储到keyA对应的位数中、用于蓝牙密钥校验
        for (int i = 0; i < keyA.length(); i++) {
            validationCode[i] = (0xff & (validationCode[i] + CID[i]));
            validationCode[i] = validationCode[i] % 9;
        }

        //最后一位为前面各位异或后模9
        validationCode[validationCode.length - 1] = 0;
        for (int i = 0; i < validationCode.length - 1; i++) {
            validationCode[validationCode.length - 1] ^= validationCode[i];
        }
        validationCode[validationCode.length - 1] = validationCode[validationCode.length - 1] % 9;

        //返回校验码和剩余可用次数
        String strResult = "";
        // Every digit, including the last, is followed by three spaces.
        for (int i = 0; i < validationCode.length; i++) {
            strResult += validationCode[i] + "   ";
        }

        // Storing s as the new local count means the next call starts from s and produces s + 1,
        // so each successful call uses up one authorization.
        KeyDatabase.getInstance(context).updateLocalAuthorTimes(keyId,s);
        sb[0] = strResult;
        // Computed from the counts read before the update, e.g. local 5 and server 2 give "7".
        sb[1] = String.valueOf(10 - (localAuthTimes - authTimes));
        return 0;
    }

    /**
     * Builds the same digit layout as generateCheckCodes, but with no limit checks and no count
     * write-back, and with the chip-id bytes used unrotated. It returns null on a missing record
     * or missing ids; otherwise it returns only the first six slots, each followed by three
     * spaces.
     */
    public static String generateCheckSequence(Context context, String keyId) {
        String result = null;
        PairLockResponse lockDevice = KeyDatabase.getInstance(context).queryById(keyId);
        if (lockDevice == null)
            return result;
        String keyA = lockDevice.getSecret();
        int localAuthTimes = lockDevice.getLocalAuthCount();
        // Same floor-at-three-then-increment rule as generateCheckCodes, e.g. local 0 gives s 4.
        int count = localAuthTimes < 3 ? 3 : localAuthTimes;
        int s = (count + 1);

        String strCID = lockDevice.getChipId();
        String strAID = lockDevice.getAuthId();
        //芯片ID或授权码缺失时无法生成序列码
        if (strCID != null && strAID != null) {
            strCID = strCID.toLowerCase();
            strAID = strAID.toLowerCase();
        } else {
            return result;
        }

        //生成校验码
        int[] validationCode = new int[keyA.length() + 4];
        for (int i = 0; i < validationCode.length; i++) {
            if (i >= keyA.length()) {
                validationCode[i] = 0;
            } else {
                validationCode[i] = Short.parseShort(keyA.charAt(i) + "");
            }
        }

        // Count placement matches generateCheckCodes: right-aligned into the three slots after key
        // A.
        if (s < 10) {//不足10次，在第3个位置存储使用次数
            validationCode[keyA.length() + 2] = s;
        } else if (s < 100) {//若使用10-99次之间，在第2、3个位置存储使用次数
            validationCode[keyA.length() + 1] = s / 10;
            validationCode[keyA.length() + 2] = s % 10;
        } else {//若达到100次及以上,在第1、2、3个位置存储使用次数
            validationCode[keyA.length()] = s / 100;
            validationCode[keyA.length() + 1] = (s % 100) / 10;
            validationCode[keyA.length() + 2] = s % 10;
        }

        //拆解芯片ID为数组
        int[] CID = new int[strCID.length() / 2];
        for (int i = 0; i < CID.length; i++) {
            CID[i] = Integer.parseInt(strCID.substring(i * 2, i * 2 + 2) + "", 16);
        }
        //拆解授权码为数组
        int[] AID = new int[strAID.length() / 2];
        for (int i = 0; i < AID.length; i++) {
            AID[i] = Integer.parseInt(strAID.substring(i * 2, i * 2 + 2) + "", 16);
        }

        //将keyA累加芯片ID模9，其值存储到keyA对应的位数中
        for (int i = 0; i < keyA.length(); i++) {
            validationCode[i] = (0xff & (validationCode[i] + CID[i]));
            validationCode[i] = validationCode[i] % 9;
        }

        //最后一位为前面各位异或后模9
        validationCode[validationCode.length - 1] = 0;
        for (int i = 0; i < validationCode.length - 1; i++) {
            validationCode[validationCode.length - 1] ^= validationCode[i];
        }
        validationCode[validationCode.length - 1] = validationCode[validationCode.length - 1] % 9;

        //返回序列码
        String strResult = "";
        // Only slots 0–5 are returned, so with a key A of six or more digits the result holds just
        // the adjusted key A digits.
        for (int i = 0; i < 6; i++) {
            strResult += validationCode[i] + "   ";
        }
        return strResult;
    }

    /**
     * 数组循环向右移动a个元素
     */
    private static void shiftRight(int[] array, int a) {
        for (int i = 0; i < a; i++) {
            int temp = array[array.length - 1];
            for (int j = array.length - 1; j > 0; j--) {
                array[j] = array[j - 1];
            }
            array[0] = temp;
        }
    }

    /**
     * 生成激活码
     * @param keyId 密钥ID
     * @param activeFlag 激活标识 (true 写入 FF ／ false 写入 20)
     * @return 激活码
     */
    public static String buildActivationCode(Context context, String keyId, boolean activeFlag) {
        // Returns null when the key id has no stored record.
        PairLockResponse lockDevice = KeyDatabase.getInstance(context).queryById(keyId);
        if (lockDevice == null)
            return null;
        String keyA =  lockDevice.getSecret();
        // The time has eight digits (yyMMddHH) in the default time zone, coarser than the
        // ten-digit stamps elsewhere here.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHH");
        java.util.Date currentTime = new java.util.Date(System.currentTimeMillis());
        String strTime = format.format(currentTime);
        //源码
        String sourceKey = "9" + keyA + "000000000" + strTime + "000000000" + strTime + "0000007";

        //加密
        String _16Sec1 = Unit8.encrypt(sourceKey.substring(0, 16), keyA + keyA + (keyA.substring(0, 4)));
        // Only the first 48 plaintext characters are encrypted; the plaintext is 42 characters
        // plus key A, so key A needs at least six characters, and a six-character key A fills
        // exactly 48. The cipher key is key A twice plus its first four characters, e.g. 16
        // characters for a six-character key A.
        String _16Sec2 = Unit8.encrypt(sourceKey.substring(16, 32), keyA + keyA + (keyA.substring(0, 4)));
        String _16Sec3 = Unit8.encrypt(sourceKey.substring(32, 48), keyA + keyA + (keyA.substring(0, 4)));

        //拼接加密之后的激活码
        sourceKey = _16Sec1 + _16Sec2 + _16Sec3 + "0000" + (activeFlag ? "FF" : "20") + "0000000000";
        return sourceKey;
    }

    /**
     * Naive search for the first position where dist occurs in source, e.g. {2,3} inside
     * {1,2,3,2,3} gives 1. Returns -1 for null input, for a pattern longer than the source, and
     * for an empty pattern, because the inner loop never reaches its match check.
     */
    public static int indexOfBytes(byte[] source,byte[] dist){
        if(source == null || dist == null) return -1;
        int sourceLength = source.length;
        int distLength = dist.length;

        if(sourceLength < distLength) return -1;
        // The inner loop stops at the first mismatch and returns only when the last pattern byte
        // also matches.
        for(int i=0;i<=(sourceLength-distLength);i++) {
            for(int j=0;j<distLength;j++){
                if(dist[j]==source[i+j]) {
                    if(j==(distLength-1)){
                        return i;
                    }
                }else{
                    break;
                }
            }
        }
        return -1;
    }

    public static byte[] hexToBytes(String hex) {
        // Odd-length input returns null; otherwise each pair of characters becomes one byte, e.g.
        // "1F" gives 0x1F.
        byte[] bytes = new byte[hex.length() / 2];

        if (hex.length() % 2 != 0) {
            bytes = null;
        } else {
            for (int i = 0; i < hex.length() / 2; i++) {
                // 每个字符取其十六进制值（a-f/A-F 为 10-15）
                byte high = (byte) Character.digit(hex.charAt(2 * i), 16);
                byte low = (byte) Character.digit(hex.charAt(2 * i + 1), 16);

                // The high nibble is shifted into the top four bits and OR-ed with the low nibble.
                bytes[i] = (byte) ((high << 4 & 0xF0) | (low & 0xF));
                bytes[i] = (byte) (bytes[i] & 0xff);
            }
        }
        return bytes;
    }

    /**
     * Builds a frame of data length + 6 bytes: a two-byte header, length, command, the payload,
     * and a CRC over everything before the last two bytes.
     */
    public static byte[] buildFrameData(byte[] data, String cmd) {
        Log2.i("BluetoothGatt","genFrameData");
        // 帧格式：包头(2) 长度(1) 命令(1) 数据 CRC(2)
        byte[] pkt = {67, 89};
        // cmd is a decimal string, e.g. "18" becomes 0x12; a non-numeric string throws
        // NumberFormatException.
        byte cmdByte = (byte) (Integer.valueOf(cmd).intValue() & 0xff);
        // Only the low eight bits of the payload length are kept, e.g. 300 bytes is recorded as
        // 44.
        byte length = (byte) (data.length & 0xff);
        byte[] frame = new byte[pkt.length + 1 + 1 + data.length + 2]; //数据包长度 2+1+1+数据长度+CRC(2)

        frame[0] = pkt[0];
        frame[1] = pkt[1];
        frame[2] = length;
        frame[3] = cmdByte;
        System.arraycopy(data, 0, frame, 4, data.length);

        // The CRC covers header, length, command and payload, and is then written into the two
        // reserved trailing bytes by ByteOrderUtil.
        int crc = Crc16.compute(frame, frame.length - 2);
        Log2.i("BluetoothGatt","genFrameData: lenth:"+length);
        Log2.i("BluetoothGatt","genFrameData: Crc16:"+crc);
        ByteOrderUtil.putShort((short) (crc & 0xffff), frame, frame.length - 2);
        Log2.i("BluetoothGatt","frameData:" + ByteUtil.toHexString(frame, frame.length));
        return frame;
    }

    private static final char[] hexChars = "0123456789abcdef".toCharArray();
    /**
     * Two lowercase hex characters per byte, e.g. {0x0A, (byte) 0xFF} gives "0aff"; masking before
     * the shift keeps negative bytes from sign-extending.
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder ret = new StringBuilder(data.length * 2);
        for(int i=0; i < data.length; i++) {
            ret.append(hexChars[(data[i] & 0xF0) >>> 4]);
            ret.append(hexChars[data[i] & 0x0F]);
        }
        return ret.toString();
    }

    public static String buildTotpToken(String survivalId, long timeStamp, long stepTime) {
        // Step counter is timeStamp divided by stepTime in whatever unit both share, e.g. 90 and
        // 30 give 3; a stepTime of 0 throws ArithmeticException.
        long totpTime = (timeStamp - 0) / stepTime;
        // Uppercase hex, left-padded with zeros to 16 characters, e.g. 3 becomes
        // "0000000000000003".
        String stepNum = Long.toHexString(totpTime).toUpperCase();
        while (stepNum.length() < 16) {
            stepNum = "0" + stepNum;
        }
        String encryptKey = "8";

        //第一步：利用TOTP算法生成基于时间步数的口令，再与survivalId和随机数拼成原文
        String TOTPKey = OtpGenerator.generateOtp(getTotpSeed(), stepNum, encryptKey);
        if (LockManager.isLogEnabled())
            Log2.d("TOTP", "time:" + timeStamp + "------steps:" + stepNum);
        // Shorter ids are right-padded with '0' to 16 characters; longer ids are kept whole.
        while (survivalId.length() < 16) {
            survivalId = survivalId + "0";
        }
        // A random number from 1000 to 9999 is appended, so two tokens built in the same time step
        // still differ.
        String radomNum = (new SecureRandom().nextInt(9000) + 1000) + "";
        String rSED = TOTPKey + "&" + survivalId + "&" + radomNum;
        //第二步：将原文AES加密
        String encryptHexString = CryptoUtil.encrypt(rSED, HexUtil.decodeHex(getAESHexString()));
        if (LockManager.isLogEnabled())
            Log2.d("TOTP", "encryptHexString:" + encryptHexString);
        return encryptHexString;
    }

    /**
     * Encrypts with the same native-derived AES key used by buildTotpToken, and logs the result
     * only when logging is on.
     */
    public static String encryptWithAes(String content) {
        //加密
        String encryptHexString = CryptoUtil.encrypt(content, HexUtil.decodeHex(getAESHexString()));
        if (LockManager.isLogEnabled())
            Log2.d("TOTP", "encryptHexString:" + encryptHexString);
        return encryptHexString;
    }

    /**
     * Decrypts with the same native-derived AES key used by encryptWithAes, and logs the result
     * only when logging is on.
     */
    public static String decryptWithAes(String content) {
        //解密
        String decryptHexString = CryptoUtil.decrypt(content, HexUtil.decodeHex(getAESHexString()));
        if (LockManager.isLogEnabled())
            Log2.d("TOTP", "decryptHexString:" + decryptHexString);
        return decryptHexString;
    }
}
