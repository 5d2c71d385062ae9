/*
 * Static helpers that encode commands and replies for pedometer and A6 devices as byte arrays.
 * Most builders put a PacketProfile command value at byte 0, then either write fields directly
 * into a fixed-size array or build a hex string and convert it with ByteUtils.
 * buildPhoneCommandResponse also answers or ends the phone's call through PhoneUtils before
 * encoding its reply. defaultPedometerSettings supplies values that buildDeviceInfoCommand can
 * encode, and parseHour and parseMinute turn its "HH:mm" strings into hour and minute bytes.
 */
package com.calrovia.ble.core;

import android.content.Context;

import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.bean.DeviceInitInfo;
import com.calrovia.ble.bean.PedometerSettings;
import com.calrovia.ble.bean.ReminderItem;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerPage;
import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.SportsMode;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.CommonUtils2;
import com.calrovia.ble.util.DataUtils;
import com.calrovia.ble.util.PhoneUtils;

import java.util.List;

public final class PacketBuilder {

  /**
   * Uses a step goal of 100000, reminders off, step counting on and an 08:00 to 22:00 window;
   * weight and height fall inside the ranges buildDeviceInfoCommand clamps to.
   */
  public static PedometerSettings defaultPedometerSettings() {
    PedometerSettings settings = new PedometerSettings();
    settings.setWeight(60.0f);
    settings.setHeight(1.7f);
    settings.setTargetState(PedometerTargetState.STEP);
    settings.setStepTarget(1000 * 100);
    settings.setWeekTargetSteps(0);
    settings.setReminderEnabled(false);
    settings.setStepCountEnabled(true);
    settings.setStartTime("08:00");
    settings.setEndTime("22:00");
    return settings;
  }

  /**
   * Takes the text before the last colon, so "08:00" gives 8; null or a string with no colon gives
   * 0, while non-digit text throws NumberFormatException.
   */
  public static int parseHour(String timeValue) {
    int hour = 0;
    if (timeValue != null && timeValue.lastIndexOf(":") != -1) {
      hour = Integer.parseInt(timeValue.substring(0, timeValue.lastIndexOf(":")));
    }
    return hour;
  }

  /**
   * Takes the text after the last colon, so "22:30" gives 30; null or no colon gives 0.
   */
  public static int parseMinute(String timeValue) {
    int minute = 0;
    if (timeValue != null && timeValue.lastIndexOf(":") != -1) {
      minute =
          Integer.parseInt(
              timeValue.substring(timeValue.lastIndexOf(":") + 1, timeValue.length()));
    }
    return minute;
  }

  /**
   * 应答指令(1byte)
   *
   * @return 指令字节数组 */
  public static byte[] buildAckCommand() {
    byte[] msg = new byte[1];
    msg[0] = (byte) 34;
    return msg;
  }

  /**
   * 设备查询指令：命令头(1byte) + 4byte 数据
   *
   * @return 指令字节数组 */
  public static byte[] buildDeviceQueryCommand() {
    byte[] bs = new byte[5];
    bs[0] = (byte) 2;
    // Only the first four bytes of the time array are copied into bytes 1 to 4.
    byte[] macs = DataUtils.getTimeBytes();
    for (int i = 0; i < 4; i++) {
      bs[1 + i] = macs[i];
    }
    return bs;
  }

  /**
   * 处理手机来电操作指令并生成应答
   *
   * @param command : 指令
   * @param mContext
   * @return 应答字节数组 */
  public static byte[] buildPhoneCommandResponse(byte[] command, Context mContext) {
    Logger.log(null, "receivePhoneCommand-command:" + ByteUtils.toLogString(command), 1);
    int sum = 0;
    byte[] respon = new byte[7];
    // Adds bytes 2 to 4 as unsigned values and compares the sum with the big-endian 16-bit
    // checksum in bytes 5 and 6; command must hold at least seven bytes or indexing throws.
    sum += command[4] & 0xFF;
    sum += command[3] & 0xFF;
    sum += command[2] & 0xFF;

    int commandSum = 0;
    commandSum += command[6] & 0xFF;
    commandSum += ((command[5] & 0xFF) << 8);
    Logger.log(null, "receivePhoneCommand-commandSum:" + commandSum + "-sum:" + sum, 1);
    respon[0] = (byte) 0x01;
    respon[1] = (byte) 0x05;// 代表命令
    respon[2] = (byte) 0xC0;// 代表是APP手机
    respon[3] = command[3];// 填写一样的数据
    if (commandSum == sum) { // 是否验证正确
      if (command[3] == 0x01) { // 来电提醒：接听或挂断电话
        // Byte 4 equal to 0x01 answers and reports answerCall's result; any other value ends the
        // call and always reports 1.
        if (command[4] == 0x01) {
          if (PhoneUtils.answerCall(mContext)) {
            respon[4] = (byte) 0x01;
          } else {
            respon[4] = (byte) 0x00;
          }
        } else {
          PhoneUtils.endCall(mContext);
          respon[4] = (byte) 0x01;
        }
      } else {
        respon[4] = (byte) 0x00;
      }
    } else {
      respon[4] = (byte) 0x00;
    }
    respon[5] = 0;
    // respon[6] starts at 0 and byte addition wraps modulo 256, so an answered call gives 0xC0 +
    // 0x01 + 0x01 = 0xC2, with byte 5 left as the zero high byte.
    respon[6] += (respon[2] & 0xFF);
    respon[6] += (respon[3] & 0xFF);
    respon[6] += (respon[4] & 0xFF);
    Logger.log(null, "receivePhoneCommand-respon:" + ByteUtils.toLogString(respon), 1);
    return respon;
  }

  /**
   * 以字符串形式建立命令：pwd + 数据，按十六进制字符转换为字节数组
   *
   * @param strings
   * @param sPwd
   * @return 指令字节数组 */
  public static byte[] buildStringCommand(String strings, String sPwd) {
    StringBuffer data = new StringBuffer();
    // The password text comes first, so the converted bytes begin with it.
    data.append(sPwd).append(strings);
    return ByteUtils.hexCharsToBytes(data.toString().toCharArray());
  }

  /**
   * 命令头(33) + 字符串转换后的前4个字节
   *
   * @param strings
   * @return 指令字节数组，字符串为空时返回 null */
  public static byte[] buildPrefixedStringCommand(String strings) {
    byte[] pwds = null;
    if (strings == null || strings.length() <= 0) {
      return pwds;
    }
    // The converted data must hold at least four bytes or the next line throws; any bytes past the
    // fourth are dropped.
    byte[] ascii = ByteUtils.hexStringToBytes(strings);
    pwds = new byte[] {33, ascii[0], ascii[1], ascii[2], ascii[3]};
    return pwds;
  }

  /**
   * 命令头(32) + pwd 与数据转换后的前4个字节
   *
   * @param sPwd
   * @param commandData
   * @return 指令字节数组，转换失败时返回 null */
  public static byte[] buildPrefixedBytesCommand(String sPwd, byte[] commandData) {
    byte[] bytesTemp = ByteUtils.toCommandBytes(sPwd, commandData);
    byte[] msg = null;
    // A null from toCommandBytes passes straight through as a null command.
    if (bytesTemp == null) {
      return msg;
    }
    msg = new byte[5];
    msg[0] = 32;
    msg[1] = bytesTemp[0];
    msg[2] = bytesTemp[1];
    msg[3] = bytesTemp[2];
    msg[4] = bytesTemp[3];
    return msg;
  }

  /**
   * 用户信息指令：数据 + 时间 + 里程(或时区) + "02"
   *
   * @param data
   * @param needKMUnit 长度大于2时使用里程设置，否则使用时区
   * @return 指令字节数组 */
  public static byte[] buildUserInfoCommand(String data, String needKMUnit) {
    String mile;
    // A null or short needKMUnit sends the time zone in whole hours; a longer one sends the stored
    // mileage instead.
    if (needKMUnit == null || needKMUnit.length() <= 2) {
      // Integer division truncates, so an offset of 28800000 ms gives 8 and "%02X" yields "08"; a
      // half-hour zone loses its half hour.
      long longUTC = CommonUtils2.getTimeZoneOffset() / (1000 * 60 * 60);
      String UTC = Integer.toHexString((int) longUTC);
      long mileLong = Long.parseLong(UTC, 16);
      mile = String.format("%02X", mileLong);
      if (mile == null || mile.length() <= 2) {
      } else {
        // Negative zones go through two's complement: -5 becomes "fffffffb", then "FFFFFFFB", and
        // keeping the last two characters sends "FB".
        mile = mile.substring(mile.length() - 2, mile.length());
      }
    } else {
      mile = DataUtils.formatMileage(CommonUtils2.getMileage());
      if (mile == null || mile.length() == 0) {
        mile = "50"; // 默认80公里
      }
    }
    String time1 = ByteUtils.bytesToHex(DataUtils.getUtcBytes());
    StringBuffer buftemp = new StringBuffer();
    // The hex string is the caller's data, the UTC bytes, the zone or mileage byte and a closing
    // "02", in that order.
    buftemp.append(data).append(time1).append(mile).append("02");
    return ByteUtils.hexCharsToBytes(buftemp.toString().toCharArray());
  }

  /**
   * 设置计步器设备信息(28byte)：命令头、时间、体重、身高、目标类型与目标值、开关、起止时间
   *
   * @param settings
   * @return 指令字节数组，settings 为空时返回 null */
  public static byte[] buildDeviceInfoCommand(PedometerSettings settings) {
    byte[] bs = null;
    if (settings == null) {
      return bs;
    }
    // Layout: 0 command, 1-4 UTC, 5-8 weight, 9-12 height, 13 target type, 14-17 target value,
    // 18-20 zero, 21 reminder, 22 zero, 23 step counting, 24-27 start and end hour and minute.
    bs = new byte[28];
    bs[0] = (byte) PacketProfile.PEDOMETER_DEVIE_INFO.getCommndValue();
    byte[] macs = DataUtils.getUtcBytes();
    bs[1] = macs[0];
    bs[2] = macs[1];
    bs[3] = macs[2];
    bs[4] = macs[3];

    // Written as !(w > 0) so zero, negative and NaN weights all take the fixed default bytes.
    if (!(settings.getWeight() > 0)) {
      // 默认值 60.0
      bs[5] = (byte) (0xFF);
      bs[6] = (byte) 0x0;
      bs[7] = (byte) 0x2;
      bs[8] = (byte) 0x58;
    } else {
      // Weight is clamped to 5 to 300 before float encoding, so 350 is sent as 300 and 2 as 5.
      float mileage = (settings.getWeight()) < 300 ? settings.getWeight() : 300;
      mileage = mileage < 5 ? 5 : mileage;
      String mile = ByteUtils.floatToHex(mileage);
      byte[] reverse = ByteUtils.hexStringToBytes(mile);
      bs[5] = reverse[0];
      bs[6] = reverse[1];
      bs[7] = reverse[2];
      bs[8] = reverse[3];
    }

    if (!(settings.getHeight() > 0)) {
      // 默认值 1.75
      bs[9] = (byte) (0xfe);
      bs[10] = (byte) 0x0;
      bs[11] = (byte) 0x0;
      bs[12] = (byte) 0xaf;
    } else {
      // Height is clamped to 0.5 to 3, so 0.3 is sent as 0.5 and 1.7 unchanged.
      float height = (settings.getHeight()) < 3 ? settings.getHeight() : 3;
      height = height < 0.5 ? 0.5f : height;
      String footLengths = ByteUtils.floatToHex(height);
      byte[] reverse = ByteUtils.hexStringToBytes(footLengths);
      bs[9] = reverse[0];
      bs[10] = reverse[1];
      bs[11] = reverse[2];
      bs[12] = reverse[3];
    }

    PedometerTargetState states = settings.getTargetState();
    bs[13] = (byte) (states == null ? 0 : states.getValue());
    byte[] numberTar = new byte[4];
    String value = "";
    if (settings.getTargetState() == PedometerTargetState.STEP) {
      // A step target becomes hex padded to eight digits, so 100000 ("186a0") still fills four
      // bytes.
      value = Long.toHexString(settings.getStepTarget());
      value = ByteUtils.padToLength(value, 8);
    } else if (settings.getTargetState() == PedometerTargetState.CALORIES_KAL) {
      value = ByteUtils.floatToHex(settings.getCaloriesTarget());
    } else if (settings.getTargetState() == PedometerTargetState.DISTANCE_M) {
      value = ByteUtils.floatToHex(settings.getDistanceTarget());
    } else if (settings.getTargetState() == PedometerTargetState.EXERCISE_AMOUNT) {
      value = ByteUtils.floatToHex(settings.getExerciseTarget());
    }
    // With a null or unlisted target type, value stays empty and the four target bytes stay zero.
    if (value != null && value.length() > 1) {
      numberTar = ByteUtils.hexStringToBytes(value);
    }
    bs[14] = numberTar[0];
    bs[15] = numberTar[1];
    bs[16] = numberTar[2];
    bs[17] = numberTar[3];
    bs[18] = 0;
    bs[19] = 0;
    bs[20] = 0;
    bs[21] = 0; // 开关
    if (settings.isReminderEnabled() == true) {
      bs[21] = 1;
    }
    bs[22] = 0;
    bs[23] = 1; // 开关 加入计步 默认加入
    if (settings.isStepCountEnabled() != true) {
      bs[23] = 0;
    }
    // Times with no colon encode as 0:00.
    bs[24] = (byte) parseHour(settings.getStartTime());
    bs[25] = (byte) parseMinute(settings.getStartTime());
    bs[26] = (byte) parseHour(settings.getEndTime());
    bs[27] = (byte) parseMinute(settings.getEndTime());
    return bs;
  }

  /**
   * 心率检测 字节数组
   *
   * @param heartRateDetectionMode
   * @return 指令字节数组，模式为空时返回 null */
  public static byte[] buildHeartRateDetectionCommand(HeartRateDetectionMode heartRateDetectionMode) {

    // Returns a two-byte command: header, then the mode's command code.
    if (heartRateDetectionMode == null) {
      return null;
    }

    byte[] msgs = new byte[2];
    msgs[0] = (byte) PacketProfile.PUSH_HEART_DETECTION.getCommndValue();
    msgs[1] = (byte) heartRateDetectionMode.getCommand();
    return msgs;
  }

  /**
   * 来电/消息提醒设置
   *
   * @param isEnable
   * @param isMessage
   * @return 指令字节数组，消息类型为空时返回 null */
  public static byte[] buildMessageNotifyCommand(
      boolean isEnable, MessageType isMessage) {
    byte[] msgs = null;
    if (isMessage == null) {
      return msgs;
    }
    msgs = new byte[3];
    byte isMessages = 0;
    msgs[0] = (byte) PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER.getCommndValue();
    msgs[1] = isMessages;
    msgs[2] = 0;
    if (isEnable) {
      msgs[2] = 1;
    }
    // Types without a case leave byte 1 as 0; the leading-zero literals are octal but equal their
    // decimal values.
    switch (isMessage) {
      case ALL:
        msgs[1] = isMessages = 02;
        break;
      case SE_WELLNESS:
        msgs[1] = isMessages = (byte) 0xFE;
        break;
      case SMS:
        msgs[1] = isMessages = 04;
        break;
      case WECHAT:
        msgs[1] = isMessages = 05;
        break;
      case QQ:
        msgs[1] = isMessages = 06;
        break;
      case FACEBOOK:
        msgs[1] = isMessages = 07;
        break;
      case TWITTER:
        msgs[1] = isMessages = 8;
        break;
      case LINE:
        msgs[1] = isMessages = 9;
        break;
      case GMAIL:
        msgs[1] = isMessages = 10;
        break;
      case KAKAO:
        msgs[1] = isMessages = 11;
        break;
      case WHATSAPP:
        msgs[1] = isMessages = 12;
        break;
      default:
        break;
    }
    return msgs;
  }

  /**
   * 运动模式指令(10byte)
   *
   * @param strMileage
   * @param needSendKM
   * @param sportsModes 运动模式
   * @return 指令字节数组 */
  public static byte[] buildSportsModeCommand(
      String strMileage, boolean needSendKM, SportsMode sportsModes) {
    byte[] msg = new byte[10];
    msg[0] = (byte) PacketProfile.SPORTS_MODE_NOTIFY.getCommndValue();
    // A null sportsModes throws NullPointerException here; bytes 3 to 9 are always zero padding.
    msg[1] = (byte) sportsModes.getValue();
    msg[2] = (byte) 0;
    if (needSendKM) {
      msg[2] = (byte) 1;
    }
    for (int i = 0; i < 7; i++) {
      msg[i + 3] = 0;
    }
    return msg;
  }

  /**
   * 运动自动识别设置：命令头 + 项数 + (类型, 开关) * 项数 + 0
   *
   * @param packetRuler
   * @return 指令字节数组，列表为空时返回 null */
  public static byte[] buildAutoRecognitionCommand(List<ReminderItem> packetRuler) {
    if (CommonUtils2.isEmpty(packetRuler)) {
      return null;
    }
    // Despite its name, this holds the command header written to byte 0.
    int length = PacketProfile.PUSH_AUTO_RECOGNITION.getCommndValue();
    int size = packetRuler.size();
    byte[] bs = new byte[size * 2];
    for (int i = 0; i < packetRuler.size(); i++) {
      ReminderItem temp = packetRuler.get(i);
      bs[i * 2] = (byte) temp.getType().getCommand();
      bs[i * 2 + 1] = (byte) (temp.isEnable() ? 1 : 0);
    }
    // Two items give seven bytes: header, count 2, type1, flag1, type2, flag2, and a trailing 0.
    byte[] msg = new byte[3 + bs.length];
    msg[0] = (byte) length;
    msg[1] = (byte) size;
    System.arraycopy(bs, 0, msg, 2, bs.length);
    msg[2 + bs.length] = 0;
    return msg;
  }

  /**
   * 设置计步器页面显示顺序：命令头 + 页数 + 各页面命令
   *
   * @param switchItems 页面列表
   * @return 指令字节数组，列表为空时返回 null */
  public static byte[] buildPushPageCommand(List<PedometerPage> switchItems) {

    // Only null returns null; an empty list yields the two bytes header and 0.
    if (switchItems == null) {
      return null;
    }

    byte length = (byte) PacketProfile.PUSH_PAGE_CUSTOM.getCommndValue();

    int size = switchItems.size();

    // The count keeps only its low eight bits, so lists longer than 255 wrap.
    byte itemSize = (byte) size;

    byte[] itemBtArray = new byte[size];

    for (int i = 0; i < itemBtArray.length; i++) {
      PedometerPage pedometerPage = switchItems.get(i);
      itemBtArray[i] = (byte) pedometerPage.getCommand();
    }

    byte[] msg = new byte[2 + size];

    msg[0] = length;
    msg[1] = itemSize;

    System.arraycopy(itemBtArray, 0, msg, 2, size);

    return msg;
  }

  /**
   * A6 初始化应答：命令头 + 标志位 + 各已设置项 + 当前时间(可选)
   *
   * @param info
   * @return 指令字节数组 */
  public static byte[] buildInitResponseCommand(DeviceInitInfo info) {
    String head =
        ByteUtils.bytesToHex(
            ByteUtils.shortToBytes((short) PacketProfile.DEVICE_A6_RESPONSE_INIT.getCommndValue()));
    StringBuffer buffer = new StringBuffer();
    buffer.append(head);
    // Bit 0x01 unit, 0x02 time format, 0x04 time zone, 0x08 UTC, 0x10 language, 0x20 current time;
    // the fields below follow in the same order, so unit plus time zone gives flag byte "05"
    // followed by the unit byte and the zone byte.
    int flags = info.hasUnit() ? 1 : 0;
    if (info.hasTimeFormat()) {
      flags |= 2;
    }
    if (info.hasTimeZone()) {
      flags |= 4;
    }
    if (info.hasUtc()) {
      flags |= 8;
    }
    if (info.hasLanguage()) {
      flags |= 0x10;
    }
    if (info.hasCurrentTime()) {
      flags |= 0x20;
    }
    buffer.append(ByteUtils.padWithZeros(Integer.toHexString(flags & 0xff), 2));
    if (info.hasUnit()) {
      buffer.append(ByteUtils.padWithZeros(Integer.toHexString(info.getUnit()), 2));
    }
    if (info.hasTimeFormat()) {
      buffer.append(ByteUtils.padWithZeros(Integer.toHexString(info.getTimeFormat()), 2));
    }
    if (info.hasTimeZone()) {
      buffer.append(ByteUtils.padWithZeros(Integer.toHexString(info.getTimeZone()), 2));
    }
    if (info.hasUtc()) {
      buffer.append(ByteUtils.bytesToHex(ByteUtils.toBytes(info.getUtc())));
    }
    if (info.hasLanguage()) {
      buffer.append(ByteUtils.padWithZeros(Integer.toHexString(info.getLanguage()), 2));
    }
    if (info.hasCurrentTime()) {
      // 年(2byte) 月 日 时 分 秒
      byte[] time = new byte[7];
      byte[] year = ByteUtils.shortToBytes((short) info.getYear());
      System.arraycopy(year, 0, time, 0, year.length);
      int index = year.length;
      time[index] = (byte) (info.getMonth() & 0xff);
      index++;
      time[index] = (byte) (info.getDay() & 0xff);
      index++;
      time[index] = (byte) (info.getHour() & 0xff);
      index++;
      time[index] = (byte) (info.getMin() & 0xff);
      // Seconds go to index 6, one past the minute, without advancing index.
      time[index + 1] = (byte) (info.getSecond() & 0xff);
      buffer.append(ByteUtils.bytesToHex(time));
    }
    return ByteUtils.hexCharsToBytes(buffer.toString().toCharArray());
  }

  /**
   * A6 认证指令
   *
   * @param enable true 为 "01"，否则为 "02"
   * @param data
   * @param value
   * @return 指令字节数组 */
  public static byte[] buildAuthCommand(boolean enable, String data, int value) {
    String head =
        ByteUtils.bytesToHex(ByteUtils.shortToBytes((short) PacketProfile.DEVICE_A6_AUTH.getCommndValue()));
    StringBuffer buffer = new StringBuffer();
    // The string is header, "01" or "02", data inserted as given, value as two hex digits, and
    // "02"; unlike its neighbours it converts with hexStringToBytes.
    buffer.append(head).append(enable ? "01" : "02").append(data)
        .append(ByteUtils.padWithZeros(Integer.toHexString(value), 2)).append("02");
    return ByteUtils.hexStringToBytes(buffer.toString());
  }

  /**
   * A6 测量设置指令
   *
   * @param value
   * @param enable
   * @return 指令字节数组 */
  public static byte[] buildMeasureSettingCommand(int value, boolean enable) {
    String head =
        ByteUtils.bytesToHex(
            ByteUtils.shortToBytes((short) PacketProfile.DEVICE_A6_MEASURE_SETTING.getCommndValue()));
    StringBuffer buffer = new StringBuffer().append(head)
        .append(ByteUtils.padWithZeros(Integer.toHexString(value), 2));
    int flag = enable ? 1 : 0;
    // The flag is formatted in decimal, which matches hex for its only values 0 and 1, so value 10
    // with enable true ends in "0a01".
    return ByteUtils.hexCharsToBytes(
        buffer.append(ByteUtils.padWithZeros(String.valueOf(flag), 2)).toString().toCharArray());
  }

}
