/*
 * Result, success and failure hooks default to no-ops; subclasses override what they need.
 */
package com.calrovia.ble;

public abstract class BleCallback {
  public void onComplete(Object result) {

  }

  public void onSuccess(String deviceMac) {

  }

  public void onFailure(int errorCode) {

  }
}
