/*
 * Wraps a scanned Bluetooth device with its signal strength and works out a KeyType and a display
 * name once, at construction. Devices order by rssi through compareTo. They count as equal when
 * their Bluetooth addresses match, so hash-based collections treat repeated results for one
 * address as a single entry. The Parcelable code carries the device, the rssi, both flags, the
 * type as an ordinal and the name.
 */
package com.dorsario.lock.key.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorsario.baselib.format.DebugHelper;
import com.dorsario.lock.library.util.Utils;

public class DeviceBean implements Parcelable, Comparable<DeviceBean> {

  public BluetoothDevice device;
  /**
   * Defaults to -1, but both constructors overwrite it with the value passed in.
   */
  public int rssi = -1;
  public boolean isBounded = false;
  public boolean isBLEDevice = false;
  public KeyType deviceType;
  public String bluetoothName;

  /**
   * Parcelled by ordinal, so reordering or inserting constants changes how parcels already written
   * are read back.
   */
  public enum KeyType {
    VILLAGE,
    FAMILY,
    COMPANY,
    DISUO,
    VILLAGE_PUBLIC,
    HOTEL,
    ELEVATOR_IN,
    TAlk,
    OTHER, FK,
  }

  public DeviceBean(BluetoothDevice device, int rssi) {
    this.device = device;
    this.rssi = rssi;
    this.deviceType = type();
    this.bluetoothName = name();
  }

  public DeviceBean(BluetoothDevice device, int rssi, boolean isBounded) {
    this.device = device;
    this.rssi = rssi;
    this.isBounded = isBounded;
    this.deviceType = type();
    this.bluetoothName = name();
  }

  /**
   * Runs the checks in a fixed order and the first match wins, so a device that passes several
   * checks gets the earliest type. A village door whose name passes isPrefix002 becomes FK instead
   * of VILLAGE, and a device that matches nothing becomes OTHER.
   */
  private KeyType type() {
    KeyType type;
    if (Utils.isCompanyDoor(device, DebugHelper.getAppContext()))
      type = KeyType.COMPANY;
    else if (Utils.isFamilyDoor(device, DebugHelper.getAppContext()))
      type = KeyType.FAMILY;
    else if (Utils.isVillageDoor(device, DebugHelper.getAppContext()))
      if (Utils.isPrefix002(device.getName()))
        type = KeyType.FK;
      else
        type = KeyType.VILLAGE;
    else if (Utils.isDsDoor(device, DebugHelper.getAppContext()))
      type = KeyType.DISUO;
    else if (Utils.isVillagePublicDoor(device, DebugHelper.getAppContext()))
      type = KeyType.VILLAGE_PUBLIC;
    else if (Utils.isHotelDoor(device, DebugHelper.getAppContext()))
      type = KeyType.HOTEL;
    else if (Utils.isElevatorInDoor(device, DebugHelper.getAppContext()))
      type = KeyType.ELEVATOR_IN;
    else if (Utils.isTalkDoor(device, DebugHelper.getAppContext()))
      type = KeyType.TAlk;
    else
      type = KeyType.OTHER;
    return type;
  }

  /**
   * Falls back to the hardware address when the name is null or empty. For a name of 5 to 15
   * characters whose fifth character is 'G', every 'G' is replaced with "000CBF"; for example,
   * "ABCDG12" becomes "ABCD000CBF12".
   */
  private String name() {
    String deviceAdress = device.getName();
    if (TextUtils.isEmpty(deviceAdress)) {
      deviceAdress = device.getAddress();
    } else if (deviceAdress.length() < 16 && deviceAdress.length() > 4) {
      if (deviceAdress.charAt(4) == 'G') {
        deviceAdress = deviceAdress.replace("G", "000CBF");
      }
    }
    return deviceAdress;
  }

  @Override
  public int compareTo(DeviceBean another) {
    // Reduces the difference to its sign, so the result is always -1, 0 or 1. For example, rssi
    // -50 against -70 gives 20, which returns 1.
    int value = rssi - another.rssi;

    return value != 0 ? value / Math.abs(value) : value;
  }

  @Override
  public boolean equals(Object o) {

    // Compares only the device addresses and ignores rssi, type and both flags.
    return o instanceof DeviceBean &&
        ((DeviceBean) o).device.getAddress().equals(device.getAddress());
  }

  @Override
  public int hashCode() {
    int result = 17;

    // Uses the address hash, matching equals: 17 plus the address hash times 31.
    result = result + device.getAddress().hashCode() * 31;

    return result;
  }

  protected DeviceBean(Parcel in) {
    device = in.readParcelable(BluetoothDevice.class.getClassLoader());
    rssi = in.readInt();
    isBounded = in.readByte() != 0;
    isBLEDevice = in.readByte() != 0;
    int tmpDeviceType = in.readInt();
    // An ordinal of -1 stands for a null deviceType, as written by writeToParcel.
    deviceType = tmpDeviceType == -1 ? null : KeyType.values()[tmpDeviceType];
    bluetoothName = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(device, 0);
    dest.writeInt(rssi);
    dest.writeByte((byte) (isBounded ? 1 : 0));
    dest.writeByte((byte) (isBLEDevice ? 1 : 0));
    dest.writeInt(deviceType == null ? -1 : deviceType.ordinal());
    dest.writeString(bluetoothName);
  }

  public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
    @Override
    public DeviceBean createFromParcel(Parcel in) {
      return new DeviceBean(in);
    }

    @Override
    public DeviceBean[] newArray(int size) {
      return new DeviceBean[size];
    }
  };
}
