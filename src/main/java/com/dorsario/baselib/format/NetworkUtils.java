/*
 * Answers connectivity questions through a ConnectivityManager cached from the first Context
 * passed in. Failures from the connectivity service are caught, so callers see "no network" rather
 * than an exception. getMac reads the wlan0 address through a shell command and falls back to eth0
 * through readFileToString and readAll.
 */
package com.dorsario.baselib.format;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;

public class NetworkUtils {
    /**
     * Captured once when the class loads, so a later DebugHelper.setDebug call does not change
     * whether this class logs.
     */
    private static final boolean DEBUG = DebugHelper.isDebug();
    private static ConnectivityManager connectivityManager;

    /**
     * The first caller's Context fixes the cached manager for the life of the process, and later
     * context arguments are ignored.
     */
    private static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    // Returns 0 when there is no network (or for MMS / Bluetooth), 1 for Wi-Fi-like links, 4 otherwise.
    public static int getNetworkType(Context context) {
        int result = 0;
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm != null) {
            NetworkInfo info = null;
            // A thrown exception leaves info null, which falls through to the result 0 for no
            // network.
            try {
                info = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                if (DEBUG) {
                    Logger.warn("NetworkUtils", "failed to get active networkinfo: " + e);
                }
            }
            if (info != null) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_WIMAX:
                    case ConnectivityManager.TYPE_ETHERNET:
                        result = 1;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        result = 4;
                        break;
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        break;
                    default:
                        result = 4;
                }
            }
        }
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        boolean available = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = null;
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both a missing active network and one that exists but is not connected report false.
            available = networkInfo != null && networkInfo.isConnected();
        }
        return available;
    }

    public static String getMac() {
        String mac = "";
        InputStreamReader inr;
        LineNumberReader input = null;
        String line = "";
        Process pro = null;
        try {
            pro = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            inr = new InputStreamReader(pro.getInputStream());
            input = new LineNumberReader(inr);
            // Keeps only the first line the command prints. If it prints nothing or exec fails,
            // mac stays empty and the eth0 file is tried.
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pro != null) {
                pro.destroy();
            }
        }
        if (mac == null || "".equals(mac)) {
            try {
                // Keeps the first 17 characters, the length of a colon-separated address such as
                // "aa:bb:cc:dd:ee:ff", which drops a trailing newline. A shorter file throws and
                // is caught, leaving mac empty.
                mac = readFileToString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Normalizes to bare uppercase hex, so "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". An
        // empty result is returned unchanged.
        return TextUtils.isEmpty(mac) ? mac : mac.replace(":", "").toUpperCase();
    }

    public static String readFileToString(String filePath) throws IOException {
        FileReader reader = new FileReader(filePath);
        String content = readAll(reader);
        reader.close();
        return content;
    }

    public static String readAll(Reader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // read returns -1 at end of stream, which ends the loop, and each chunk of up to 4096
        // chars is appended in order.
        for (int numRead = reader.read(buffer); numRead >= 0; numRead = reader.read(buffer)) {
            builder.append(buffer, 0, numRead);
        }
        return builder.toString();
    }
}
