/*
 * Queues and sends one-time bracelet settings over BLE, checks and opens notification-access
 * settings, and stores, batches and purges bracelet log rows in the local database. The first
 * getInstance call fills the static pendingSettings queue with a tag for every setting whose
 * preference is still missing. Each sync method then removes its own tag and posts the new head of
 * the queue to EventBus, so the settings run one after another as each one finishes or is found
 * already done. A setting's preference is written only when the device accepts it, except the
 * message setting, which is also recorded on failure. The log methods group rows into per-device
 * BraceletLogInfo batches and mark rows as sent by id.
 */
package com.dorsario.lock.bracelet.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.ReminderItem;
import com.calrovia.ble.bean.constant.AutoRecognitionType;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PedometerPage;
import com.calrovia.ble.BleCallback;
import com.calrovia.ble.BleDeviceManager;
import com.calrovia.ble.DataSyncCallback;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bracelet.bean.BraceletLogInfo;
import com.dorsario.lock.bracelet.prefs.BraceletPrefs;
import com.dorsario.lock.bracelet.event.PendingSetting;
import com.dorsario.lock.db.store.DatabaseManager;
import com.dorsario.lock.db.dao.DBHandring;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 手环设置管理器
  */

public class BraceletSettingsManager {

    /**
     * Created once, by the first getInstance call.
     */
    private static BraceletSettingsManager instance;

    /**
     * 扫描的设备类型
     */
    private List<DeviceType> deviceTypes;

    /**
     * Overwritten with ALL on every getBroadcastType call.
     */
    private BroadcastType broadcastType;

    /**
     * Replaced by the argument of every getInstance call.
     */
    private Context context;

    /**
     * Static and shared by all sync methods; it stays null until the first getInstance call, so
     * that call must come before any static sync method. It holds at most one entry per tag, in
     * the order heart rate, pages, auto recognition, messages, and its head is the setting posted
     * to run next.
     */
    public static List<PendingSetting> pendingSettings;//设置队列

    /**
     * The queue is built only when the instance is first created, so later calls never refill it,
     * even after clear(); the context field is updated on every call.
     */
    public static BraceletSettingsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BraceletSettingsManager.class) {
                if (instance == null) {
                    instance = new BraceletSettingsManager();
                    pendingSettings = new ArrayList<>();
                    // A null preference means the device has never confirmed this setting; heart
                    // rate is queued with OPEN as its mode.
                    if (BraceletPrefs.getSetting(TerminusApplication.getInstance().getApplicationContext(),"BE_HEAT_SET")==null)
                        pendingSettings.add(new PendingSetting("BE_HEAT_SET",HeartRateDetectionMode.OPEN));
                    if (BraceletPrefs.getSetting(TerminusApplication.getInstance().getApplicationContext(),"BE_PAGE_SET")==null)
                        pendingSettings.add(new PendingSetting("BE_PAGE_SET"));
                    if (BraceletPrefs.getSetting(TerminusApplication.getInstance().getApplicationContext(),"BE_AUTO_SET")==null)
                        pendingSettings.add(new PendingSetting("BE_AUTO_SET"));
                    if (BraceletPrefs.getSetting(TerminusApplication.getInstance().getApplicationContext(),"BE_MSG_SET")==null)
                        pendingSettings.add(new PendingSetting("BE_MSG_SET"));
                }
            }
        }
        instance.context = context;
        return instance;
    }

    /**
     * Linear search of the queue by tag; the first match wins.
     */
    private static int indexOf(String brace){
        int i = 0;
        for (; i < pendingSettings.size(); i++) {
            if (brace.equals(pendingSettings.get(i).tag)) {
                return i;
            }
        }
        // A name that is not found returns -1.
        return -1;
    }

    /**
     * 设置心率检测
     * @param view    心率设置视图
     * @param mode  心率开启与关闭
     */
    public static void setHeartRateEnabled(final CommonListItemView view, final LsDeviceInfo device, final HeartRateDetectionMode mode) {
        // When the preference shows the setting was already sent, nothing goes to the device: the
        // tag is dropped and the next queued setting is posted, so the chain keeps moving.
        if (BraceletPrefs.getSetting(TerminusApplication.getInstance().getApplicationContext(),"BE_HEAT_SET")!=null){
            // remove is given a position, not the tag, so the -1 guard prevents an out-of-range
            // removal.
            if (indexOf("BE_HEAT_SET")>=0)
                pendingSettings.remove(indexOf("BE_HEAT_SET"));
            if (pendingSettings.size()>0)
                EventBus.getInstance().post(pendingSettings.get(0));
            return;
        }
        // The queue advances in both callbacks, so a failed write does not stall the settings
        // behind it.
        BleDeviceManager.getInstance().setHeartRateDetectionMode(device.getMacAddress(), mode, new BleCallback() {
            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
            }

            @Override
            public void onSuccess(String macAddress) {
                super.onSuccess(macAddress);
                if (indexOf("BE_HEAT_SET")>=0)
                    pendingSettings.remove(indexOf("BE_HEAT_SET"));
                if (pendingSettings.size()>0)
                    EventBus.getInstance().post(pendingSettings.get(0));
                // Marks the setting as done, so later calls and any later first-time queue build
                // skip it.
                BraceletPrefs.setSettingOpen(TerminusApplication.getInstance().getApplicationContext(),"BE_HEAT_SET");
                // The stored heart-rate state and the switch follow the accepted mode; a mode
                // other than OPEN or CLOSE updates neither.
                if (mode == HeartRateDetectionMode.OPEN) {
                    BraceletPrefs.setHeatOpen(TerminusApplication.getInstance());
                    // view.post runs the switch change on the UI thread; a view without a context
                    // is left alone.
                    if (view.getContext() != null)
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.getSwitch().setChecked(true);
                        }
                    });
                } else if (mode == HeartRateDetectionMode.CLOSE) {
                    BraceletPrefs.setHeatClose(TerminusApplication.getInstance());
                    if (view.getContext() != null)
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.getSwitch().setChecked(false);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                // The preference is not written here, so the setting is queued again the next time
                // a first getInstance call builds the queue.
                if (indexOf("BE_HEAT_SET")>=0)
                    pendingSettings.remove(indexOf("BE_HEAT_SET"));
                if (pendingSettings.size()>0)
                    EventBus.getInstance().post(pendingSettings.get(0));
                if (view.getContext() != null)
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reverts the switch without animation to the opposite of the requested
                        // state: a failed OPEN leaves it off, and a failed CLOSE leaves it on.
                        view.getSwitch().setCheckedImmediately(mode != HeartRateDetectionMode.OPEN);
                    }
                });
            }
        });
    }

    /**
     * 连接设备
     */
    public static void connectDevice(LsDeviceInfo device, DataSyncCallback iSyncCallback) {
        // Stops the receive service, resets the measure device with null, adds this device, and
        // only then restarts the service with the callback.
        BleDeviceManager.getInstance().stopDataReceiveService();
        BleDeviceManager.getInstance().setMeasureDevice(null);
        BleDeviceManager.getInstance().addMeasureDevice(device);
        BleDeviceManager.getInstance().startDataReceiveService(iSyncCallback);
    }


    /**
     * 同步计步页面设置
     */
    public static void syncPedometerPages(LsDeviceInfo device) {
        // Same skip-and-advance path as heart rate when the preference already exists.
        if (BraceletPrefs.getSetting(TerminusApplication.getInstance().getApplicationContext(),"BE_PAGE_SET")!=null){
            if (indexOf("BE_PAGE_SET")>=0)
                pendingSettings.remove(indexOf("BE_PAGE_SET"));
            if (pendingSettings.size()>0)
                EventBus.getInstance().post(pendingSettings.get(0));
            return;
        }
        List<PedometerPage> pages = new ArrayList<>();
        pages.add(PedometerPage.TIME);
        pages.add(PedometerPage.HEARTRATE);
        pages.add(PedometerPage.STEP);
        pages.add(PedometerPage.CALORIE);
        pages.add(PedometerPage.DISTANCE);
        pages.add(PedometerPage.RUNNING);
        pages.add(PedometerPage.BATTERY);
        BleDeviceManager.getInstance().setPageCustom(device.getMacAddress(), pages, new BleCallback() {
            @Override
            public void onSuccess(String macAddress) {
                if (indexOf("BE_PAGE_SET")>=0)
                    pendingSettings.remove(indexOf("BE_PAGE_SET"));
                if (pendingSettings.size()>0)
                    EventBus.getInstance().post(pendingSettings.get(0));
                BraceletPrefs.setSettingOpen(TerminusApplication.getInstance().getApplicationContext(),"BE_PAGE_SET");
            }

            @Override
            public void onFailure(int code) {
                // Failure advances the queue without writing the preference.
                if (indexOf("BE_PAGE_SET")>=0)
                    pendingSettings.remove(indexOf("BE_PAGE_SET"));
                if (pendingSettings.size()>0)
                    EventBus.getInstance().post(pendingSettings.get(0));
            }
        });
    }

    /**
     * 同步自动识别设置
     */
    public static void syncAutoRecognition(LsDeviceInfo device) {
        // Same skip-and-advance path as the other sync methods.
        if (BraceletPrefs.getSetting(TerminusApplication.getInstance().getApplicationContext(),"BE_AUTO_SET")!=null){
            if (indexOf("BE_AUTO_SET")>=0)
                pendingSettings.remove(indexOf("BE_AUTO_SET"));
            if (pendingSettings.size()>0)
                EventBus.getInstance().post(pendingSettings.get(0));
            return;
        }
        // All five recognition types are sent enabled in a single call.
        List<ReminderItem> settings = new ArrayList<ReminderItem>();
        ReminderItem ast1 = new ReminderItem(true, AutoRecognitionType.WALKING);
        settings.add(ast1);
        ReminderItem ast2 = new ReminderItem(true, AutoRecognitionType.RUNNING);
        settings.add(ast2);
        ReminderItem ast3 = new ReminderItem(true, AutoRecognitionType.SWIMMING);
        settings.add(ast3);
        ReminderItem ast4 = new ReminderItem(true, AutoRecognitionType.CYCLING);
        settings.add(ast4);
        ReminderItem ast5 = new ReminderItem(true, AutoRecognitionType.BODY_BUILDING);
        settings.add(ast5);
        BleDeviceManager.getInstance().setAutoRecognition(device.getMacAddress(), settings, new BleCallback() {
            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
            }

            @Override
            public void onSuccess(String macAddress) {
                if (indexOf("BE_AUTO_SET")>=0)
                    pendingSettings.remove(indexOf("BE_AUTO_SET"));
                if (pendingSettings.size()>0)
                    EventBus.getInstance().post(pendingSettings.get(0));
                BraceletPrefs.setSettingOpen(TerminusApplication.getInstance().getApplicationContext(),"BE_AUTO_SET");
                // Here the queue advances and the preference is written before the superclass
                // callback runs.
                super.onSuccess(macAddress);
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                if (indexOf("BE_AUTO_SET")>=0)
                    pendingSettings.remove(indexOf("BE_AUTO_SET"));
                if (pendingSettings.size()>0)
                    EventBus.getInstance().post(pendingSettings.get(0));
            }
        });
    }

    /*=========================消息提醒=======================*/

    /**
     * 同步消息设置
     */
    public static void syncMessageSettings(LsDeviceInfo device) {
        // Same skip-and-advance path as the other sync methods.
        if (BraceletPrefs.getSetting(TerminusApplication.getInstance().getApplicationContext(),"BE_MSG_SET")!=null){
            if (indexOf("BE_MSG_SET")>=0)
                pendingSettings.remove(indexOf("BE_MSG_SET"));
            if (pendingSettings.size()>0)
                EventBus.getInstance().post(pendingSettings.get(0));
            return;
        }
        // Enables reminders for every message type in one call.
        BleDeviceManager.getInstance().setMessageRemind(device.getMacAddress(), true, MessageType.ALL, new BleCallback() {

            @Override
            public void onSuccess(String macAddress) {
                if (indexOf("BE_MSG_SET")>=0)
                    pendingSettings.remove(indexOf("BE_MSG_SET"));
                // Unlike the other settings, the preference is written before the next head is
                // posted.
                BraceletPrefs.setSettingOpen(TerminusApplication.getInstance().getApplicationContext(),"BE_MSG_SET");
                if (pendingSettings.size()>0)
                    EventBus.getInstance().post(pendingSettings.get(0));
            }

            @Override
            public void onFailure(int code) {
                if (indexOf("BE_MSG_SET")>=0)
                    pendingSettings.remove(indexOf("BE_MSG_SET"));
                // The preference is written on failure as well, so this setting is not queued
                // again after a failed attempt.
                BraceletPrefs.setSettingOpen(TerminusApplication.getInstance().getApplicationContext(),"BE_MSG_SET");
                if (pendingSettings.size()>0)
                    EventBus.getInstance().post(pendingSettings.get(0));
            }
        });
    }






    /*=====================通知栏消息===========================*/
    /**
     * 需开启通知使用权，才能获取消息
     */
    public static boolean isNotificationListenerEnabled(Activity context) {

        // The secure setting holds flattened component names joined by ':'. The app counts as
        // enabled when any entry's package equals its own, so a null or empty value gives false.
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // unflattenFromString returns null for an entry that does not parse, and such
                // entries are skipped.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean openNotificationSettings(Context context) {
        // Returns true once an activity has started. Only ActivityNotFoundException triggers the
        // fallback; any other exception from this first attempt propagates.
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            //普通情况下找不到的时候需要再特殊化处理类型
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The fallback opens the system Settings activity by explicit component with the
                // fragment extra; any exception here is printed and the method returns false.
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }


    /**
     * sendName only has to be non-empty, and the match is made between each device's MAC address
     * and receiveName. For example, sendName "" returns false even when receiveName is in the
     * list.
     */
    public boolean isDeviceInList(List<LsDeviceInfo> list, String sendName, String receiveName) {
        boolean isForm = false;
        if (sendName == null || sendName.length() == 0 || list == null
                || list.size() <= 0)
            return isForm;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMacAddress().equals(receiveName)) {
                isForm = true;
                break;
            }
        }
        return isForm;
    }

    /**
     * 只扫描部分设备类型
     */
    public List<DeviceType> getDeviceTypes() {
        // Built on the first call and cached, so later calls return the same list; every call
        // prints it to standard error.
        if (deviceTypes == null) {
            deviceTypes = new ArrayList<DeviceType>();
            deviceTypes.add(DeviceType.SPHYGMOMANOMETER);
            deviceTypes.add(DeviceType.FAT_SCALE);
            deviceTypes.add(DeviceType.WEIGHT_SCALE);
            deviceTypes.add(DeviceType.HEIGHT_RULER);
            deviceTypes.add(DeviceType.PEDOMETER);
            deviceTypes.add(DeviceType.KITCHEN_SCALE);
            deviceTypes.add(DeviceType.BLOOD_GLUCOSE_METER);
        }
        System.err.println("当前扫描的设备类型：" + deviceTypes.toString());
        return deviceTypes;
    }

    /**
     * 获取广播类型
     */
    public BroadcastType getBroadcastType() {
        // Always ALL; the field is reset on every call.
        broadcastType = BroadcastType.ALL;
        System.err.println("当前扫描的广播类型：" + broadcastType);
        return broadcastType;
    }


    /**
     * 保存记录
     * @param handring
     */
    public void saveRecord(DBHandring handring) {
        DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().insert(handring);
    }

    /**
     * 标记记录已被上传
     * @param logInfo 已上传记录
     */
    public void markLogsSent(BraceletLogInfo logInfo) {
        // markRecordsSent iterates each list directly, so none of the five lists may be null.
        markRecordsSent(logInfo.type1Logs);
        markRecordsSent(logInfo.type5Logs);
        markRecordsSent(logInfo.type4Logs);
        markRecordsSent(logInfo.type2Logs);
        markRecordsSent(logInfo.type3Logs);
    }

    public StringBuffer markRecordsSent(List<BraceletLogInfo.LogBean> logs){
        StringBuffer ids = new StringBuffer();
        for (BraceletLogInfo.LogBean bean:
             logs) {
            // Rows are looked up by the id carried in each LogBean, and an id with no row is
            // skipped. Setting isSend to 1 takes a row out of the isSend = 0 query in
            // buildUnsentLog.
            DBHandring handring = (DBHandring) DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().load(bean.id);
            if (handring!=null){
                handring.setIsSend(1);
                DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().update(handring);
            }
        }
        return ids;
    }

    /**
     * Returns one BraceletLogInfo per MAC address, holding the rows whose utc lies in [min, max],
     * with both ends inclusive.
     */
    public List<BraceletLogInfo> queryLogs(long min, long max){
        List<BraceletLogInfo> logInfos = new ArrayList<>();
        // The grouped query yields one representative row per mac; only its mac is used, to drive
        // the per-device query below.
        List<DBHandring> handringGroup = DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().queryRaw("where utc >= ? and utc <= ? group by mac", String.valueOf(min), String.valueOf(max));
        for (DBHandring gHandring:
                handringGroup) {
            BraceletLogInfo logInfo = new BraceletLogInfo();
            // This device's rows, oldest utc first.
            List<DBHandring> handrings = DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().queryRaw("where mac =? and utc >= ? and utc <= ? order by utc,mac desc", gHandring.mac, String.valueOf(min), String.valueOf(max));
            for (DBHandring handring:
                    handrings) {
                // The inner query is filtered by a single mac, so every row matches the deviceId
                // set from the first row and this skip does not fire here.
                if (logInfo.deviceId != null && !logInfo.deviceId.equals(handring.getMac())) {
                    continue;
                }
                logInfo.deviceId = handring.getMac();
                // Types 1 to 5 go to their own lists; rows of any other type are dropped.
                switch (handring.type) {
                case 1:
                    logInfo.type1Logs.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                case 2:
                    logInfo.type2Logs.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                case 3:
                    logInfo.type3Logs.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                case 4:
                    logInfo.type4Logs.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                case 5:
                    logInfo.type5Logs.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                }
            }
            logInfos.add(logInfo);
        }
        return logInfos;
    }

    /**
     * 生成未上传的记录
     */
    public BraceletLogInfo buildUnsentLog() {
        // Builds one upload batch from at most 50 unsent rows, oldest first, keeping only rows
        // with the first row's mac.
        BraceletLogInfo logInfo = new BraceletLogInfo();
        // limit 0,50 caps the read at 50 rows; rows of other devices among those 50 stay unsent
        // for a later call.
        List<DBHandring> unsent = DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().queryRaw("where isSend = 0 order by utc,mac desc limit 0,50");
        if (unsent.size()>0){
            logInfo.startUtc = unsent.get(0).utc;
        }
        for (DBHandring handring:
                unsent) {
            // Example: rows A@100, B@105 and A@110 give deviceId A with the rows at 100 and 110,
            // and endUtc 110; the B row is skipped.
            if (logInfo.deviceId != null && !logInfo.deviceId.equals(handring.getMac())) {
                continue;
            }
            logInfo.deviceId = handring.getMac();
            // endUtc ends as the utc of the last kept row, including a row whose type falls
            // outside 1 to 5.
            logInfo.endUtc = handring.getUtc();
            switch (handring.type) {
                case 1:
                    logInfo.type1Logs.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                case 2:
                    logInfo.type2Logs.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                case 3:
                    logInfo.type3Logs.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                case 4:
                    logInfo.type4Logs.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                case 5:
                    logInfo.type5Logs.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
            }
        }

        // An empty query gives null rather than an empty batch.
        if (unsent.size() == 0) {
            return null;
        }
        return logInfo;
    }


    /**
     * Drops the heart-rate tag and removes its preference, so the next setHeartRateEnabled call
     * sends the mode to the device again; unlike the sync callbacks, this does not post the next
     * queued setting.
     */
    public void cancelHeartRateSetting() {
        if (indexOf("BE_HEAT_SET")>=0)
            pendingSettings.remove(indexOf("BE_HEAT_SET"));
        BraceletPrefs.removeSetting(TerminusApplication.getInstance().getApplicationContext(),"BE_HEAT_SET");
    }



    public void deleteOldLogs() {
        Calendar calendar = Calendar.getInstance();
        // Goes back 90 days from now. utc is compared in seconds, so the millisecond time is
        // divided by 1000; for example, now at second T gives a cutoff of about T - 7,776,000.
        final int maxDate = -90;
        calendar.add(Calendar.DATE, maxDate); // 注意此处的天数是负数
        String sql = "delete from hand_log" + " where utc <= "
                + (calendar.getTime().getTime() / 1000);
        DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().getSession().getDatabase().execSQL(sql);
    }

    /**
     * Empties the queue without touching the preferences, and getInstance will not refill it.
     */
    public void clear() {
        pendingSettings.clear();
    }
}
