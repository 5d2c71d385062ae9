/*
 * Turns accelerometer readings into shake callbacks for one process-wide instance. start, stop,
 * setTestListener and setLevel decide who is listening and call register or unregister, which keep
 * the sensor subscription and the listening flag in step. onSensorChanged measures how far the
 * reading departs from gravity, drops readings under the level's threshold or within two seconds
 * of the last accepted shake, and then calls the test listener if set, else the normal one.
 */
package com.dorsario.lock.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorsario.lock.AppPreferences;

/**
 * 摇一摇：监听加速度传感器，手机晃动超过当前级别的力度时回调一次。
 * 级别与 shake_level 数组一致：0 灵敏，1 关闭（不监听），2 一般
 */
public class ShakeManager implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /**
     * 各级别触发所需的加速度（去掉重力后，m/s²）；级别 1 为关闭
     */
    private static final float[] LEVEL_ACCELERATION = {11f, Float.MAX_VALUE, 17f};

    /**
     * 两次摇动至少间隔的时间，避免一次摇晃开两次门
     */
    private static final long SHAKE_INTERVAL = 2000;

    private static ShakeManager instance;

    private final SensorManager sensorManager;
    /**
     * Indexes LEVEL_ACCELERATION, so it must be 0, 1 or 2.
     */
    private int level;
    private OnShakeListener listener;
    /**
     * 测试摇一摇时的监听者：有它时摇动只回调它，不开门
     */
    private OnShakeListener testListener;
    private boolean listening;
    private long lastShakeTime;

    public static synchronized ShakeManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton does not hold an activity.
            instance = new ShakeManager(context.getApplicationContext());
        }
        return instance;
    }

    private ShakeManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        level = AppPreferences.getShakeLevel(context);
    }

    /**
     * 改变级别：改成关闭时停止监听，从关闭改成其他级别时（已有监听者）重新开始监听
     */
    public void setLevel(int level) {
        this.level = level;
        if (listener != null || testListener != null) {
            register();
        }
    }

    public void start(OnShakeListener listener) {
        this.listener = listener;
        register();
    }

    public void stop() {
        listener = null;
        unregister();
    }

    public void setTestListener(OnShakeListener testListener) {
        this.testListener = testListener;
        if (testListener != null) {
            register();
        } else if (listener == null) {
            unregister();
        }
    }

    public boolean isListening() {
        return listening;
    }

    /**
     * 系统辅助功能里是否开启了本应用（桌面快捷方式靠它）
     */
    public boolean isAccessibilityEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return !TextUtils.isEmpty(services) && services.contains(context.getPackageName());
    }

    private void register() {
        // Level 1 means off, so register also serves to turn the sensor off.
        if (level == 1) {
            unregister();
            return;
        }
        if (!listening && sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // listening stays false if there is no accelerometer or registration fails, so a later
            // register call tries again.
            listening = sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void unregister() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // E.g. a reading of (25, 0, 0) gives 25 − 9.81 ≈ 15.2: enough for level 0 (11) but not
        // level 2 (17); a phone at rest gives about 0.
        double acceleration = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        if (acceleration < LEVEL_ACCELERATION[level]) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Rejected readings don't move lastShakeTime, so the two seconds count from the last shake
        // that fired.
        if (lastShakeTime != 0 && now - lastShakeTime < SHAKE_INTERVAL) {
            return;
        }
        lastShakeTime = now;
        if (testListener != null) {
            testListener.onShake();
        } else if (listener != null) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
