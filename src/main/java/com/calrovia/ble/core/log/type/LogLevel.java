/*
 * Categories for SDK action log entries, passed to LogCenter with each message by the push, GATT,
 * broadcast and Bluetooth-state code.
 */
package com.calrovia.ble.core.log.type;

public enum LogLevel {
	Abnormal_Disconnect, Broadcast_Message, Callback_Message, Cancel_Reconnect, Connect_State_Change, Connect_Timeout, Data_Parse, Discover_Service, Gatt_Message, Message_Remind, Operating_Msg, Program_Exception, Read_Character, Receive_Data, Reconnect_Message, Upgrade_Message, Warning_Message, Write_Response
}
