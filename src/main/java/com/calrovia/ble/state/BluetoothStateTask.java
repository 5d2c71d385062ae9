/*
 * Runnable that reads the machine's current Bluetooth status and, where permission allows, enables
 * Bluetooth, then reports the task complete to the machine.
 */
package com.calrovia.ble.state;

import com.calrovia.ble.core.log.LogCenter;
import com.calrovia.ble.core.log.type.LogLevel;
import com.calrovia.ble.bean.constant.BluetoothStatus;

class BluetoothStateTask implements Runnable {
    final BluetoothStateMachine machine;

    BluetoothStateTask(BluetoothStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void run() {

        // While turning off, a denied permission leads to an enable request instead, and the task
        // is still completed; any status other than the three checked here does nothing.
        if(machine.bluetoothStatus ==  BluetoothStatus.BLUETOOTH_TURNING_OFF_WITH_CODE){
            //判断是否有权限启动蓝牙
            if(machine.isPermissionDenied()){
                //没有权限
                machine.requestBluetoothEnable();
                machine.completeTask();
            }else{
                //有权限，直接启动蓝牙设备
                machine.enableBluetooth();
                machine.completeTask();
            }
        }else if(machine.bluetoothStatus == BluetoothStatus.BLUETOOTH_TURNING_ON_WITH_CODE
                || machine.bluetoothStatus ==  BluetoothStatus.BLUETOOTH_STATE_OFF_WITH_CODE){
            // Here a denied permission only logs a warning, with no request and no completeTask
            // call.
            if(machine.isPermissionDenied()){
                LogCenter.getInstance().logMessage(null, LogLevel.Warning_Message,true, "failed to enable bluetooth again,no permission..", null);
            }else{
                machine.enableBluetooth();
                machine.completeTask();
            }
        }
    }
}
