/*
 * Bus event carrying a bitmap and a showing flag. Both are set through setters after construction,
 * and showing starts false.
 */
package com.dorsario.lock.key.event;

import android.graphics.Bitmap;

import com.dorsario.baselib.event.BusEvent;

public class BitmapEvent implements BusEvent {

  private boolean showing = false;

  public void setShowing(boolean shown) {
    this.showing = shown;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  private Bitmap bitmap;

}
