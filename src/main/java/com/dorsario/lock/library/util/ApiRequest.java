/*
 * Sends signed POST requests to the lock service API on top of HttpUtils. The constructor joins a
 * test or production host, chosen by the debug flag, with the given path. post merges a set of
 * device and app parameters with the caller's parameters, adds a "SignData" signature computed
 * over the merged map, and hands the result to the parent's post. The signature is the lowercase
 * MD5 hex of the keys sorted without regard to case, written as key=value pairs joined by '&',
 * followed by a fixed suffix, with the whole text lowercased. commonParams and getLanguageTag are
 * static, so they can be called without a request.
 */
package com.dorsario.lock.library.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.dorsario.lock.library.DeviceEventReporter;
import com.dorsario.lock.library.LockManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ApiRequest extends HttpUtils {
    public ApiRequest(String apiUrl) throws IOException {
        // The host is fixed when the object is built, so changing the debug flag later does not
        // affect requests already constructed.
        super((LockManager.isDebugEnabled() ? "https://apitest.lockservice.example" : "https://api.lockservice.example") + apiUrl);
    }

    @Override
    public String post(Context context, Map<String, String> params) throws IOException {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.putAll(commonParams(context));
        // Caller parameters are added after the common ones, so a caller key such as "CurrTime"
        // replaces the common value. A null or empty map sends only the common set.
        if (params != null && params.size() > 0) {
            requestParams.putAll(params);
        }
        // The signature is computed before "SignData" is in the map, so it never covers itself;
        // any parameter added after this line would be sent unsigned.
        requestParams.put("SignData", buildSignature(requestParams));
        if (LockManager.isLogEnabled()) {
            Log2.debug("HttpUtils", "http params: " + requestParams.toString());
        }

        return super.post(context, requestParams);
    }

    private String buildSignature(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder shaData = new StringBuilder();

        String[] keys = new String[params.size()];
        params.keySet().toArray(keys);
        // Sorting ignores case, which keeps the order consistent with the lowercased text that is
        // hashed, e.g. "ApplicationType", "ChannelId", "ClientType", "CurrTime".
        Arrays.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        for (String key : keys) {
            // Empty keys are skipped, and a null value is written as "key=".
            if (!TextUtils.isEmpty(key)) {
                String value = params.get(key);
                if (value == null) {
                    value = "";
                }
                shaData.append(key).append("=").append(value).append("&");
            }
        }
        // Drops the trailing '&'. If the map had no non-empty keys, the builder is empty and this
        // throws; post never reaches that case because the common parameters are always present.
        shaData.deleteCharAt(shaData.length() - 1);
        shaData.append("SIGN_SECRET_PLACEHOLDER");

        // Everything, values and suffix included, is lowercased before hashing. toLowerCase() uses
        // the device's default locale.
        String rawData = shaData.toString().toLowerCase();
        String signature = md5(rawData.getBytes("UTF-8"));
        if (LockManager.isLogEnabled()) {
            Log2.debug("HttpUtils", "before sign: " + rawData);
            Log2.debug("HttpUtils", "after sign: " + signature);
        }
        return signature;
    }

    /**
     * Returns 32 lowercase hex characters, or null if the platform has no MD5 provider.
     */
    private String md5(byte[] source) {
        String s = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte finalBuf[] = md.digest();
            s = toHex(finalBuf);
        } catch (NoSuchAlgorithmException ignore) {
        }
        return s;
    }

    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private String toHex(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Writes the high nibble, then the low nibble; e.g. byte 0xA7 gives "a7". The masks
            // keep negative bytes from producing negative indexes.
            r.append(HEX_DIGITS[(data[i] & 0xf0) >>> 4]);
            r.append(HEX_DIGITS[(data[i] & 0x0f)]);
        }
        return r.toString();
    }

    /**
     * Builds a new map on each call, so CurrTime is the current time in whole seconds. Empty
     * lookups fall back to fixed defaults.
     */
    public static HashMap<String, String> commonParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();

        // 获取应用类型
        String appType = DeviceEventReporter.getApplicationType(context);
        params.put("ApplicationType", TextUtils.isEmpty(appType) ? String.valueOf(0) : appType);

        // 获取客户端类型
        params.put("ClientType", "0");

        // 获取当前UTC时间
        params.put("CurrTime", "" + System.currentTimeMillis() / 1000L);

        // 获取手机唯一标示
        String uuid = DeviceEventReporter.getEquipmentId(context);
        // When no equipment id is stored, the device UUID is used instead.
        params.put("EquipmentId", TextUtils.isEmpty(uuid) ? DeviceUtils.getDeviceUuid() : uuid);

        // 应用版本号
        params.put("Version", DeviceUtils.getVersionName(context));

        //用户ID
        String userId = DeviceEventReporter.getUserId(context);
        // UserId is sent, and therefore signed, only when one is stored.
        if (!TextUtils.isEmpty(userId)) {
            params.put("UserId", userId);
        }

        //系统语言
        String languageTag = getLanguageTag(context);
        params.put("Lan", languageTag);

        // 是否强制升级
        params.put("UpgradeType", String.valueOf(0));

        String channelId = DeviceEventReporter.getChannelId(context);
        params.put("ChannelId", TextUtils.isEmpty(channelId) ? "tsl_official" :
                channelId);
        return params;
    }

    public static String getLanguageTag(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();

        // For example "zh_CN", or just "en" when the locale has no country.
        return TextUtils.isEmpty(country) ? language : language + "_" + country;
    }
}
