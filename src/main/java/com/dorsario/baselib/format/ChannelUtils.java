/*
 * Resolves the distribution channel in three tiers: an in-memory field, then LibPrefs, then a
 * channel.config asset whose value is written back to LibPrefs. A device id from UTDevice is also
 * cached in memory after the first call.
 */
package com.dorsario.baselib.format;

import android.content.Context;
import android.content.res.AssetManager;

import com.dorsario.baselib.prefs.LibPrefs;
import com.ta.utdid2.device.UTDevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ChannelUtils {

    private static String channel = null;
    private static String udid = null;

    public static String getUdid(final Context context) {
        if (udid == null) {
            udid = UTDevice.getUtdid(context);
        }
        return udid;
    }

    public static String getChannel(Context context) {
        if (channel == null) {
            channel = LibPrefs.getChannel(context);
            if (channel == null) {
                // If the asset has no channel_id entry this yields null, so channel stays null and
                // the whole lookup repeats on the next call.
                channel = readChannelFromAssets(context);
                LibPrefs.setChannel(context, channel);
            }
        }

        return channel;
    }

    private static String readChannelFromAssets(final Context context) {
        final AssetManager assets = context.getAssets();
        BufferedReader br = null;
        try {
            final InputStream is = assets.open("channel.config");
            br = new BufferedReader(new InputStreamReader(is));
            final Properties config = new Properties();
            config.load(br);
            return config.getProperty("channel_id");
        } catch (IOException e) {
            return "channel_dev";
        } finally {
            FileUtils.close(br);
        }
    }
}
