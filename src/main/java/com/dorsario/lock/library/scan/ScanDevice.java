/*
 * Holds one scanned device's name, address, latest timestamp and a ring of the last 30 RSSI
 * samples, and can be written to and read from a Parcel. setRssi writes into the ring and wraps
 * the index to 0 after slot 29. getRssi averages the filled slots, and getBeaconRssi returns the
 * newest sample. The constructor rewrites some names through name().
 */
package com.dorsario.lock.library.scan;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ScanDevice implements Parcelable {

    public static final int MAX_LEN = 30;

    String name;
    String address;
    /**
     * Ring buffer; a zero slot is read as empty by getRssi.
     */
    int[] rssiArray;
    int rssiIndex;
    long timestamp;
    public BluetoothDevice device;
    long lastTime;//上一次发现的时间

    public ScanDevice(String name, String address, int rssi, long timestamp) {
        this.name = name;
        this.address = address;
        this.timestamp = timestamp;
        rssiArray = new int[MAX_LEN];
        rssiIndex = 0;
        // Stores the first sample, so rssiIndex is 1 after construction.
        setRssi(rssi);
        name();
    }

    private String name() {
        try {
            // Only names of length 5 to 15 with 'G' at index 4 are rewritten, and String.replace
            // changes every 'G', e.g. "ABCDGxGy" becomes "ABCD000CBFx000CBFy". A null name throws
            // inside the try and stays null.
            if (name.length() < 16 && name.length() > 4 && name.charAt(4) == 'G') {
                name = name.replace("G", "000CBF");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        int len = MAX_LEN;
        // Before the first wrap the slot at rssiIndex is still 0, so only filled slots are
        // averaged: samples -70, -72, -74 give len 3. After a wrap that slot holds data and all 30
        // are averaged.
        if (rssiIndex < MAX_LEN) {
            if (rssiArray[rssiIndex] == 0) {
                len = rssiIndex;
            }
        }
        // Integer division truncates toward zero: -71 and -72 give -143 / 2 = -71.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += rssiArray[i];
        }
        // len is 0 when index 0 is current and slot 0 is zero, which throws ArithmeticException.
        return sum / len;
    }

    public int getBeaconRssi() {
        // After wrapping rssiIndex is 0, so the sample just stored is in the last slot.
        int last = rssiIndex - 1;
        if (last < 0) {
            last = MAX_LEN - 1;
        }
        return this.rssiArray[last];
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRssi(int rssi) {
        // Example: after 30 samples the index returns to 0 and the 31st sample overwrites slot 0.
        rssiArray[rssiIndex++] = rssi;
        if (rssiIndex == MAX_LEN) {
            rssiIndex = 0;
        }
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public String toString() {
        return "ScanDevice{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", rssiArray=" + Arrays.toString(rssiArray) +
                ", rssiIndex=" + rssiIndex +
                ", timestamp=" + timestamp +
                ", lasttime=" + lastTime +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScanDevice that = (ScanDevice) o;

        // Equality and hash use only name and address, so RSSI and timestamps don't affect map or
        // set lookups.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return address != null ? address.equals(that.address) : that.address == null;

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; change both together.
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeIntArray(this.rssiArray);
        dest.writeInt(this.rssiIndex);
        dest.writeLong(this.timestamp);
        dest.writeParcelable(this.device, flags);
        dest.writeLong(this.lastTime);
    }

    protected ScanDevice(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.rssiArray = in.createIntArray();
        this.rssiIndex = in.readInt();
        this.timestamp = in.readLong();
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.lastTime = in.readLong();
    }

    public static final Parcelable.Creator<ScanDevice> CREATOR = new Parcelable.Creator<ScanDevice>() {
        @Override
        public ScanDevice createFromParcel(Parcel source) {
            return new ScanDevice(source);
        }

        @Override
        public ScanDevice[] newArray(int size) {
            return new ScanDevice[size];
        }
    };
}
