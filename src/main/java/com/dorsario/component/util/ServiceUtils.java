package com.dorsario.component.util;

import android.content.Context;
import android.content.Intent;

/**
 * Starting services (written for nfclibrary/CardEmulateService, which restarts itself).
 */
public class ServiceUtils {

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // started from the background on a newer Android: the system refuses, nothing to do
        }
    }
}
