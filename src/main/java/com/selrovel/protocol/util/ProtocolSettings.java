/*
 * Holds process-wide SDK state in static fields: a Context, a private SharedPreferences file
 * "lwp", and an "lwp" directory next to the app's files dir. init must run first. Before it,
 * string reads return null, the numeric getters return 0, writes are dropped, and the version
 * falls back to "0.0.0". It caches the user agent and device id after the first build, stores the
 * edge response as encoded bytes in a file, and reports the current network type and name. The
 * byte and hex helpers stand alone.
 */
package com.selrovel.protocol.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.log.LogManager2;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.network.status.NetworkInfo2;
import com.selrovel.protocol.network.status.NetworkType;
import com.selrovel.protocol.route.EdgeResponse;
import com.selrovel.serializer.core.ProtoBuf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 应用数据保存到SharedPreferences
 */
@TargetApi(8)
public class ProtocolSettings {

    private static Context context;
    private static SharedPreferences prefs;

    private static Logger logger = LogManager2.getSdkLogger();

    /**
     * Set at class load and used as the nonce seed in getDeviceId, so every id generated in one
     * process gets the same nonce.
     */
    private static final long startTime = System.currentTimeMillis();
    private static String deviceId = null;

    private static String userAgent = null;

    private static String lwpDirectory;

    static String fallbackVersion = "0.0.0";

    /**
     * bytesToHex uses only the first 16 entries, which gives lowercase hex.
     */
    private final static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g',
            'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
            't', 'u', 'v', 'w', 'x', 'y', 'z'};

    public static void init(Context context) {
        ProtocolSettings.context = context;
        prefs = context.getSharedPreferences("lwp", Context.MODE_PRIVATE);
        try {
            // The directory is the parent of getFilesDir() plus "/lwp". A mkdir that returns false
            // is not logged; only thrown errors are.
            lwpDirectory = context.getFilesDir().getParent() + "/lwp";
            File f = new File(lwpDirectory);
            f.mkdir();

        } catch (Throwable t) {
            logger.error("Failed to create lwp directory!");
        }
    }

    /**
     * Built once and cached, in the shape "android <appVersion> (<encoded
     * model>;<release>;<locale>;<sdkVersion>)". The model is URL-encoded, so spaces become "+". If
     * encoding throws, the model and its ';' are left out. A fallback version read before init
     * stays in the cache.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("android ").append(getAppVersion()).append(" (");

            try {
                sb.append(URLEncoder.encode(android.os.Build.MODEL, "UTF-8")).append(";");
            } catch (Exception ignore) {
            }

            sb.append(android.os.Build.VERSION.RELEASE).append(";");
            sb.append(Locale.getDefault().toString()).append(";");
            sb.append(ProtocolConfig.sdkVersion).append(")");
            userAgent = sb.toString();
        }

        return userAgent;
    }

    /**
     * Wraps one pair for putStrings. A null or empty value removes the key, and any Throwable is
     * swallowed.
     */
    public static void putString(String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        try {
            putStrings(map);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Returns null when the file is missing, empty, unreadable or fails to decode.
     */
    public static EdgeResponse loadEdges() {
        InputStream in = null;
        EdgeResponse edges = null;
        try {
            File f = new File(lwpDirectory, "aladdin");
            if (!f.exists()) {
                return null;
            }
            in = new FileInputStream(f);
            byte[] bytes = StreamUtils.toByteArray(in);
            if (bytes != null && bytes.length > 0) {
                // Uses the same codec instance name as saveEdges, so files written there decode
                // here.
                ProtoBuf buf = ProtoBuf.getInstance("p");
                edges = (EdgeResponse) buf.decode(bytes, EdgeResponse.class);
                logger.info("[getEdges] load edges items, length " + bytes.length);
            }
        } catch (Throwable e) {
            logger.errorWithThrowable("[getEdges] load edges from cache failed", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return edges;
    }

    public static void saveEdges(EdgeResponse edges) {
        OutputStream out = null;
        if (edges == null) {
            return;
        }
        try {
            File f = new File(lwpDirectory, "aladdin");
            // Recreates the directory when the file is absent, which covers an mkdir in init that
            // failed.
            if (!f.exists()) {
                File parent = f.getParentFile();
                boolean ret = parent.mkdirs();
                logger.info("[saveEdges] parent " + parent.getPath() + ", success " + ret);
            }

            ProtoBuf buf = ProtoBuf.getInstance("p");
            byte[] bytes = buf.encode(edges, true);
            // Nothing is written when encoding yields no bytes, so any earlier cache file stays as
            // it was.
            if (bytes != null && bytes.length > 0) {
                out = new FileOutputStream(f);
                out.write(bytes);
                out.flush();
                logger.info("[saveEdges] save edges to cache success, length " + bytes.length);
            }
        } catch (Throwable e) {
            logger.errorWithThrowable("[saveEdges] save edges to cache failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * All changes go into one editor and are committed synchronously with commit(). Empty values
     * delete their keys instead of storing "".
     */
    public static void putStrings(Map<String, String> map) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    editor.remove(key);
                } else {
                    editor.putString(key, value);
                }
            }
            editor.commit();
        }
    }

    /**
     * Falls back to ProtocolConfig.defaultUserId and saves it when it is non-empty, so later calls
     * read it from prefs.
     */
    public static String getUserId() {
        String uid = getString("l_u");
        if (StringUtils.isEmpty(uid)) {
            uid = ProtocolConfig.defaultUserId;
            if (StringUtils.isNotEmpty(uid))
                putString("l_u", uid);
        }
        return uid;
    }

    public static String getString(String key) {
        return getStringOrDefault(key, null);
    }

    /**
     * A missing key reads as "0". A non-numeric stored value, or no prefs, gives 0.
     */
    public static long getLong(String key) {
        long ret = 0;
        try {
            ret = Long.valueOf(getStringOrDefault(key, "0"));
        } catch (Exception ignore) {
        }
        return ret;
    }

    /**
     * defaultValue is used only when the key is absent. If parsing fails, including before init,
     * the result is 0.
     */
    public static int getInt(String key, int defaultValue) {
        int ret = 0;
        try {
            ret = Integer.valueOf(getStringOrDefault(key, "" + defaultValue));
        } catch (Exception ignore) {
        }
        return ret;
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return prefs == null ? null : prefs.getString(key, defaultValue);
    }

    public static String getAppVersion() {
        if (context == null) {
            return fallbackVersion;
        } else {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Throwable t) {
                return fallbackVersion;
            }
        }
    }

    /**
     * Looks first in memory, then in the prefs key "d_i", then generates an id. The id is the last
     * 7 digits of the current millis, then the trimmed model cut or padded with '0' to 6 chars,
     * then a 0 to 99 nonce padded on the right to two chars. The result is Base64 without wrapping
     * and is saved. Example: millis ending 1234567, model "M1" and nonce 5 give "1234567M1000050"
     * before encoding.
     */
    public static String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        deviceId = getString("d_i");
        if (deviceId != null) {
            return deviceId;
        }
        StringBuilder sb = new StringBuilder();
        String pid = Long.toString(System.currentTimeMillis());
        sb.append(pid.substring(pid.length() - 7));
        String model = android.os.Build.MODEL.trim();
        while (model.length() < 6) model += "0";
        sb.append(model.substring(0, 6));
        String nonce = Integer.toString(new Random(startTime).nextInt(100));
        while (nonce.length() < 2) nonce += "0";
        sb.append(nonce);
        deviceId = Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP);
        putString("d_i", deviceId);
        return deviceId;
    }

    /**
     * Starts from NONE/"none" and uses the init context when ctx is null. A Throwable partway
     * through keeps the fields already set. A non-WiFi network is classified by its telephony type
     * and named by the SIM operator code; WiFi is named by its SSID.
     */
    public static NetworkInfo2 getNetworkInfo(Context ctx) {
        NetworkInfo2 info = new NetworkInfo2(NetworkType.NONE, "none");
        Context cx = ctx == null ? context : ctx;
        if (cx != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                info.connected = (activeNetworkInfo != null);
                if (activeNetworkInfo != null) {
                    if (ConnectivityManager.TYPE_WIFI != activeNetworkInfo.getType()) {
                        TelephonyManager phone = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
                        int networkType = phone.getNetworkType();
                        info.networkName = phone.getSimOperator();
                        info.type = NetworkType.fromName(networkTypeName(networkType));
                    } else {
                        WifiManager wifi = (WifiManager) cx.getSystemService(Context.WIFI_SERVICE);
                        if (wifi != null) {
                            WifiInfo connInfo = wifi.getConnectionInfo();
                            info.networkName = connInfo.getSSID();
                        }
                        info.type = NetworkType.WIFI;
                    }
                }
            } catch (Throwable t) {
            }
            // A known type with an empty name is labelled "unknown"; NONE keeps "none".
            if (info.type != NetworkType.NONE && StringUtils.isEmpty(info.networkName)) {
                info.networkName = "unknown";
            }
        }

        return info;
    }

    /**
     * Groups telephony type codes into "2G", "3G" and "4G". Any other code n becomes "xG_n", which
     * NetworkType.fromName then receives.
     */
    public static String networkTypeName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
        }
        return "xG_" + networkType;
    }

    /**
     * Keeps only the low 16 bits, high byte first: 0x12345 gives {0x23, 0x45}.
     */
    public static final byte[] intToBytes(int v) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (v >>> 8);
        bytes[1] = (byte) v;
        return bytes;
    }

    /**
     * Writes two chars per byte, high nibble first. Masking keeps negative bytes in range: {0x0F,
     * (byte) 0xA0} gives "0fa0".
     */
    public static String bytesToHex(byte[] data) {
        final int length = data.length;
        final char[] chars = new char[length * 2];
        int pos = 0;

        for (byte value : data) {
            chars[pos++] = HEX_DIGITS[(value & 240) >> 4];
            chars[pos++] = HEX_DIGITS[value & 15];
        }

        return new String(chars);
    }

}
