/*
 * Applies settings to a BLE wearable: each public setter builds a command byte array with
 * PacketBuilder, checks it with validateSetting, and only then wraps it in a PacketRequest tagged
 * with its PacketProfile. That request goes to the PacketSender singleton together with the
 * caller's callback. A failed check is reported through that same callback with an error code, so
 * the caller sees either a send or an onFailure, except when the callback itself is null. The
 * protected initialized flag must be true before any setter sends.
 */
package com.calrovia.ble;

import android.text.TextUtils;

import com.calrovia.ble.internal.log.BaseCommand;
import com.calrovia.ble.core.log.LogCenter;
import com.calrovia.ble.core.log.type.LogLevel;
import com.calrovia.ble.core.push.PacketSender;
import com.calrovia.ble.core.push.request.PacketRequest;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bluetooth.BleManager;
import com.calrovia.ble.core.PacketBuilder;

import java.util.List;

public abstract class AbstractBleSettings extends BaseCommand {
    /**
     * Must be true for validateSetting to pass; while false, every setter fails with code -2.
     */
    protected boolean initialized;
    /**
     * Latches to true once BLE support is confirmed, so the support query is skipped on later
     * calls.
     */
    protected boolean deviceReady;

    /**
     * Checks run in a fixed order and stop at the first failure. A null callback returns false
     * silently because there is no one to notify; an uninitialized state reports -2; an empty MAC
     * or a null command reports 1. Only a request that passes every check is logged as an
     * operation and returns true. Any exception is logged and yields false without calling the
     * callback.
     */
    private boolean validateSetting(String deviceMac, byte[] command, BleCallback callback,
        PacketProfile settingType) {
        try {
            boolean result = true;
            // Used only as a log label; a null settingType prints as "null" instead of throwing.
            String settingMeta = settingType == null ? "null" : (settingType.getCommndValue() + "");
            if (callback == null) {
                printLogMessage(getGeneralLogInfo("failed to update devcie's setting,no callback...", 1));
                result = false;
            } else if (!initialized) {
                printLogMessage(getGeneralLogInfo("failed to update devcie's setting,uninitialized...", 1));
                callback.onFailure(-2);
                result = false;
            } else if (TextUtils.isEmpty(deviceMac)) {
                printLogMessage(getAdvancedLogInfo(null, "failed to update devcie's setting,no device..." + settingMeta,
                    LogLevel.Warning_Message, null, true));
                callback.onFailure(1);
                result = false;
            } else if (command == null) {
                printLogMessage(getAdvancedLogInfo(null, "failed to update device's setting,no data..." + settingMeta,
                    LogLevel.Warning_Message, null, true));
                callback.onFailure(1);
                result = false;
            } else {
                printLogMessage(getAdvancedLogInfo(deviceMac, "update setting info=" + settingMeta + "; device[" + deviceMac + "]",
                    LogLevel.Operating_Msg, null, true));
                result = true;
            }
            return result;
        } catch (Exception ex) {
            printLogMessage(getAdvancedLogInfo(null, "failed to update device's setting,has exception:" + settingType,
                LogLevel.Program_Exception, null, true));
            ex.printStackTrace();
        }
        return false;
    }

    protected boolean isInitialized() {
        // Only an unconfirmed support result is queried again, while Bluetooth being switched on
        // is checked fresh on every call.
        if (!deviceReady) {
            deviceReady = BleManager.getInstance().isBleSupported();
        }
        return deviceReady && BleManager.getInstance().isBluetoothEnabled();
    }

    public void setHeartRateDetectionMode(String deviceMac, HeartRateDetectionMode mode, BleCallback callback) {
        PacketProfile settingType = PacketProfile.PUSH_HEART_DETECTION;
        // The command is built before validation, so the builder runs even when the call is then
        // rejected.
        byte[] command = PacketBuilder.buildHeartRateDetectionCommand(mode);
        boolean vResult = validateSetting(deviceMac, command, callback, settingType);
        if (vResult) {
            PacketRequest request = new PacketRequest();
            request.setData(command);
            request.setDeviceMac(deviceMac);
            request.setPacketProfile(PacketProfile.PUSH_HEART_DETECTION);
            PacketSender.getInstance().sendPacket(deviceMac, request, callback);
        }
    }

    public void setAutoRecognition(String deviceMac, List items, BleCallback callback) {
        byte[] command = PacketBuilder.buildAutoRecognitionCommand(items);
        boolean vResult = validateSetting(deviceMac, command, callback, PacketProfile.PUSH_AUTO_RECOGNITION);
        if (vResult) {
            PacketRequest request = new PacketRequest();
            request.setData(command);
            request.setDeviceMac(deviceMac);
            request.setPacketProfile(PacketProfile.PUSH_AUTO_RECOGNITION);
            PacketSender.getInstance().sendPacket(deviceMac, request, callback);
        }
    }

    public void setMessageRemind(String deviceMac, boolean open, MessageType type, BleCallback callback) {
        PacketProfile settingType = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
        byte[] command = PacketBuilder.buildMessageNotifyCommand(open, type);
        boolean vResult = validateSetting(deviceMac, command, callback, settingType);
        if (vResult) {
            // Written only after validation passes, so rejected requests leave no remind entry; it
            // records the request, not whether the device accepted it.
            String logMsg = open ? ("enable message remind,type=" + type) : ("disable message remind,type=" + type);
            LogCenter.getInstance().addActionLog(deviceMac, LogLevel.Message_Remind, true,
                logMsg, null);

            PacketRequest request = new PacketRequest();
            request.setData(command);
            request.setDeviceMac(deviceMac);
            // The same profile is used for every MessageType; type changes only the command bytes.
            request.setPacketProfile(PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER);
            PacketSender.getInstance().sendPacket(deviceMac, request, callback);
        }
    }

    public void setPageCustom(String deviceMac, List pageItems, BleCallback callback) {
        byte[] command = PacketBuilder.buildPushPageCommand(pageItems);
        boolean vResult = validateSetting(deviceMac, command, callback, PacketProfile.PUSH_PAGE_CUSTOM);
        if (vResult) {
            PacketRequest request = new PacketRequest();
            request.setData(command);
            request.setDeviceMac(deviceMac);
            request.setPacketProfile(PacketProfile.PUSH_PAGE_CUSTOM);
            PacketSender.getInstance().sendPacket(deviceMac, request, callback);
        }
    }
}
