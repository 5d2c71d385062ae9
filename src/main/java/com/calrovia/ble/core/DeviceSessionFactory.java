/*
 * A singleton factory that chooses, from a device's protocol type string or from an upgrade file,
 * which protocol parser, sync worker or firmware-upgrade worker to build. Protocol type strings
 * are compared case-insensitively with ProtocolType names, and any value not matched falls through
 * to a generic handler or session. For upgrades, WeChat upgrade files take one path, and other
 * files must yield an update model and a check model from their name, which pick a basic or a full
 * DFU worker. WorkerManager is asked whether a worker for the same MAC address is already
 * upgrading, and that answer changes the queue or adds a delay.
 */
package com.calrovia.ble.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calrovia.ble.base.log.BaseCommand;
import com.calrovia.ble.base.log.type.LogLevel;
import com.calrovia.ble.base.manager.WorkerManager;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.parser.A6ProtocolHandler;
import com.calrovia.ble.parser.GenericProtocolHandler;
import com.calrovia.ble.parser.PedometerParser;
import com.calrovia.ble.parser.ProtocolCallback;
import com.calrovia.ble.parser.ProtocolHandler;
import com.calrovia.ble.parser.WechatProtocolHandler;
import com.calrovia.ble.sync.stack.SyncStackBuilder;
import com.calrovia.ble.core.worker.AbstractDeviceWorker;
import com.calrovia.ble.core.worker.DeviceWorker;
import com.calrovia.ble.connection.worker.DeviceSyncSession;
import com.calrovia.ble.connection.worker.DeviceSyncWorker;
import com.calrovia.ble.connection.worker.GenericUpgradeSession;
import com.calrovia.ble.connection.worker.GlucoseMeterSession;
import com.calrovia.ble.connection.worker.WechatDeviceWorker;
import com.calrovia.ble.core.worker.upgrade.BasicUpgradeWorker;
import com.calrovia.ble.core.worker.upgrade.FullUpgradeWorker;
import com.calrovia.ble.core.worker.upgrade.WechatUpgradeWorker;
import com.calrovia.ble.util.UpgradeFileUtils;

import java.io.File;
import java.util.Queue;

@SuppressLint("DefaultLocale")
public final class DeviceSessionFactory extends BaseCommand {

  @SuppressWarnings("unused")
  private static final String TAG = DeviceSessionFactory.class.getSimpleName();

  /**
   * Created lazily on the first getInstance call and guarded by the class lock there.
   */
  private static DeviceSessionFactory instance;

  private DeviceSessionFactory() {}

  public static DeviceSessionFactory getInstance() {
    // Every call takes the class lock, so concurrent first calls still create exactly one
    // instance.
    synchronized (DeviceSessionFactory.class) {
      if (instance == null) {
        instance = new DeviceSessionFactory();
      }
      return instance;
    }
  }

  /**
   * A5 maps to PedometerParser, A6 to A6ProtocolHandler and all five WeChat variants to
   * WechatProtocolHandler, which gets the whole device instead of just its MAC; anything else,
   * including a null type (equalsIgnoreCase(null) is false), gets GenericProtocolHandler.
   */
  public ProtocolHandler createProtocolHandler(final LsDeviceInfo device, ProtocolCallback callback) {
    ProtocolHandler protocolHandler = null;
    String protocoalType = device.getProtocolType();
    if (ProtocolType.A5.toString().equalsIgnoreCase(protocoalType)) {
      protocolHandler = new PedometerParser(device.getMacAddress(), callback);
    } else if (ProtocolType.A6.toString().equalsIgnoreCase(protocoalType)) {
      protocolHandler = new A6ProtocolHandler(device.getMacAddress(), callback);
    } else if (ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(protocoalType)
        || ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(protocoalType)
        || ProtocolType.WECHAT_WEIGHT_SCALE.toString().equalsIgnoreCase(protocoalType)
        || ProtocolType.WECHAT_GLUCOSE_METER.toString().equalsIgnoreCase(protocoalType)
        || ProtocolType.WECHAT.toString().equalsIgnoreCase(protocoalType)) {
      protocolHandler = new WechatProtocolHandler(device, callback);
    } else {
      protocolHandler = new GenericProtocolHandler(device.getMacAddress(), callback);
    }
    return protocolHandler;
  }

  public DeviceWorker createDeviceHandler(final Context mContext, final LsDeviceInfo device)
  {
    synchronized (this) {
      String protocoalType = device.getProtocolType();
      AbstractDeviceWorker deviceWorker = null;
      // The grouping differs from createProtocolHandler: the WeChat pedometers share
      // DeviceSyncWorker with A5, scales and glucose meters get their own sessions, and plain
      // WECHAT or an unmatched or null type ends in GenericUpgradeSession.
      if (ProtocolType.A5.toString().equalsIgnoreCase(protocoalType)
          || ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(protocoalType)
          || ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(protocoalType)) {
        deviceWorker = new DeviceSyncWorker(device.getMacAddress(), device, mContext);
      } else if (ProtocolType.A6.toString().equalsIgnoreCase(protocoalType)) {
        deviceWorker = new DeviceSyncSession(device.getMacAddress(), device, mContext);
      } else if (ProtocolType.WECHAT_WEIGHT_SCALE.toString().equalsIgnoreCase(protocoalType)) {
        deviceWorker = new WechatDeviceWorker(device.getMacAddress(), device, mContext);
      } else if (ProtocolType.WECHAT_GLUCOSE_METER.toString().equalsIgnoreCase(protocoalType)) {
        deviceWorker = new GlucoseMeterSession(device.getMacAddress(), device, mContext);
      } else {
        deviceWorker = new GenericUpgradeSession(device.getMacAddress(), device, mContext);
      }
      return deviceWorker;
    }
  }

  /**
   * Waits five seconds before upgrading.
   * @return  true if the delay completed, false if it was interrupted
   */
  private boolean delayFiveSeconds() {
    boolean reuslt = true;
    try {
      Thread.sleep(5000);
    } catch (InterruptedException e) {
      e.printStackTrace();
      // create a program exception
      printLogMessage(
          createLogInfo(null, "delay upgrading,has exception.....", LogLevel.Program_Exception, null, true));
      reuslt = false;
      // Restores the interrupt flag cleared by the catch, so code further up the thread can still
      // see that it was interrupted.
      Thread.currentThread().interrupt();
    }
    return reuslt;
  }
  /**
   * Returns null when the file name yields no usable models or when the delay is interrupted, and
   * can block the calling thread for five seconds, so it should not run on a thread that must stay
   * responsive.
   */
  public DeviceWorker createUpgradeWorker(
      Context context, String macAddress, File file) {
    AbstractDeviceWorker upgradeWorker = null;
    // The name is upper-cased before both logging and model parsing, so the parsers in
    // UpgradeFileUtils always see uppercase text.
    String fileName = file.getName().toUpperCase();
    if (PacketRules.getInstance().isWechatUpgradeFile(file)) {
      //this is a weChat upgrading file;
      printLogMessage(
          createDetailLogInfo(macAddress, "upgrade file name=" + fileName, LogLevel.Upgrade_Message, null, true));
      DeviceWorker oldHandler =
          WorkerManager.getInstance().getWorker(macAddress);
      Queue commands = null;
      // A worker for this MAC that is still UPGRADING switches to the general upgrade queue
      // instead of the WeChat one; unlike the basic path, no delay is added here.
      if (oldHandler != null && oldHandler.getUpgradeStatus() == DeviceUpgradeStatus.UPGRADING) {
        commands = SyncStackBuilder.createUpgradeQueue();
      } else {
        commands = SyncStackBuilder.createWechatUpgradeQueue();
      }
      upgradeWorker = new WechatUpgradeWorker(context, macAddress, commands, file);
    } else {
      int updateModel = UpgradeFileUtils.parseUpdateModel(fileName);
      String checkModel = UpgradeFileUtils.parseCheckModel(fileName);
      // Zero or null means the name gave no model; the failure is only logged and upgradeWorker
      // stays null, so the caller gets null.
      if (updateModel == 0 || checkModel == null) {
        printLogMessage(
            createLogInfo(
                macAddress,
                "faield to send upgrade request,"
                    + "update model ("
                    + updateModel
                    + ") or check model("
                    + checkModel
                    + ") is invalid...",
                LogLevel.Upgrade_Message,
                null,
                false));
      } else {
        // The check model alone decides between the basic DFU queue and the full DFU queue.
        if (PacketRules.getInstance().supportsBasicUpgrade(checkModel)) {
          DeviceWorker oldHandler =
              WorkerManager.getInstance()
                  .getWorker(macAddress);
          if (oldHandler != null && oldHandler.getUpgradeStatus() == DeviceUpgradeStatus.UPGRADING) {
            // need delay upgrading;
            printLogMessage(
                createLogInfo(macAddress, "delay 5s from upgrade worker...", LogLevel.Upgrade_Message, null, true));
            // An interrupted wait aborts with null rather than starting while the earlier upgrade
            // may still be running.
            if (!delayFiveSeconds()) {
              return null;
            }
          }
          printLogMessage(
              createDetailLogInfo(
                  macAddress,
                  "upgrade file name="
                      + fileName
                      + "; update model="
                      + updateModel
                      + "; check model="
                      + checkModel,
                  LogLevel.Upgrade_Message,
                  null,
                  true));
          BasicUpgradeWorker basicHandler =
              new BasicUpgradeWorker(
                  context, macAddress, SyncStackBuilder.createDfuBasicQueue(), file);
          upgradeWorker = basicHandler;
          // Both worker kinds receive the same parsed model pair after construction, before the
          // worker is returned.
          basicHandler.setUpgradeModel(updateModel, checkModel);
        } else {
          printLogMessage(
              createDetailLogInfo(
                  macAddress,
                  "upgrade process >> update model="
                      + updateModel
                      + "; check model="
                      + checkModel
                      + " ; file name="
                      + fileName,
                  LogLevel.Upgrade_Message,
                  null,
                  true));
          FullUpgradeWorker fullHandler =
              new FullUpgradeWorker(
                  context, macAddress, SyncStackBuilder.createDfuFullQueue(), file);
          upgradeWorker = fullHandler;
          fullHandler.setUpgradeModel(updateModel, checkModel);
        }
      }
    }
    return upgradeWorker;
  }
}
