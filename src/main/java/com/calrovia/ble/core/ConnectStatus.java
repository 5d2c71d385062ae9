/*
 * Worker activity: FREE when idle or reset, SYNCING while a sync connection runs.
 */
package com.calrovia.ble.core;

public enum ConnectStatus {
  FREE, SYNCING
}
