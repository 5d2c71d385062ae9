/*
 * Connects to a lock over Bluetooth Low Energy. connect() opens a GATT link whose events go to a
 * GattCallback built from the config's lock info and lock data. send() starts an exchange on that
 * link, and cancelConnect() tears it down. connect() must run before send(), because connect()
 * creates both gattCallback and gatt.
 */
package com.dorsario.lock.library;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Build;

import com.dorsario.lock.library.util.Log2;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class BleConnector extends BaseConnection implements ConnectStrategy {
    private GattCallback gattCallback;
    private BluetoothGatt gatt;

    public BleConnector(Context context, Connection config) {
        super(context, config);
    }

    @Override
    public void connect(ResultCallback listener) {
        gattCallback = new GattCallback(mContext, config.getLockInfo(), config.getLockData(), listener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            // Below Android M, the connectGatt overload that takes a transport is looked up by
            // reflection so LE transport can still be requested. If the lookup or the call fails,
            // the three-argument form is used instead.
            try {
                Method m = device.getClass().getMethod("connectGatt", Context.class, boolean.class, BluetoothGattCallback.class, int.class);
                gatt = (BluetoothGatt) m.invoke(device, mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } catch (Exception e){
                gatt = device.connectGatt(mContext, false,  gattCallback);
            }
        }
        // High connection priority is requested only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }
    }

    @Override
    public void send(ResultCallback listener) {
        gattCallback.start(gatt, config.getLockInfo(), config.getLockData(), listener);
    }

    @Override
    public void cancelConnect() {
        // Disconnects and then closes the link, and clears gatt so a second call does nothing.
        if (gatt != null) {
            Log2.info("BluetoothGatt", "doClose");
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }
}
