/*
 * Shares one orientation sensor listener among callers, enabling the sensor when the first
 * listener is added and disabling it when the last is removed. Each reading in degrees is mapped
 * to a display rotation of 0, -90 or 90. That value is sent to every listener together with the
 * previous one.
 */
package com.dorsario.component.camera;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/>示例代码：
 * <br/>OrientationManager.getInstance(Context).addListener(OrientationListener);
 */
public class OrientationManager extends OrientationEventListener {
    private static OrientationManager instance;

    private int lastRotation = 0;
    private int displayRotation = 0;

    public interface OrientationListener {
        /**
         * 0       竖屏
         * -90  横屏
         * 90    横屏
         */
        public void onRotationChanged(int displayRotation, int lastRotation);
    }

    private final List<OrientationListener> listeners = new ArrayList<OrientationListener>();

    public static synchronized OrientationManager getInstance(Context context) {
        if (instance == null) {
            instance = new OrientationManager(context);
        }

        return instance;
    }

    private OrientationManager(Context context) {
        super(context);
    }

    public void addListener(OrientationListener listener) {
        if (listeners.isEmpty()) {
            enable();
        }
        // Duplicates are allowed, and each removeListener call takes out one occurrence.
        listeners.add(listener);
    }

    public void removeListener(OrientationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            disable();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Readings in the gaps, such as 45 or 130, and the unknown value -1 match no range and
        // keep the previous displayRotation; for example, 75 gives -90 and 270 gives 90.
        if ((orientation >= 0 && orientation <= 30) || ( orientation > 330 && orientation <= 360)) {
            // 竖屏，显示图片正常
            displayRotation = 0;
        } else if (orientation > 60 && orientation <= 120) {
            // 横屏换向为横屏 ,显示图片旋转了90度
            displayRotation = -90;
        } else if (orientation > 150 && orientation <= 210) {
            // 竖屏
            displayRotation = 0;
        } else if (orientation > 240 && orientation <= 300) {
            // 横屏
            displayRotation = 90;
        }

        // A copy is iterated so a listener can remove itself during its callback. Listeners are
        // called on every reading, even when the rotation has not changed.
        for (OrientationListener listener : new ArrayList<OrientationListener>(listeners)) {
            if (listener != null) {
                listener.onRotationChanged(displayRotation, lastRotation);
            }
        }

        lastRotation = displayRotation;
    }
}
