/*
 * Routes Handler messages for a UPSaftyKeyboard to its show, hide and editor-change listeners,
 * chosen by the message's what code.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboardClosure implements Handler.Callback
{
  final UPSaftyKeyboard keyboard;

  UPSaftyKeyboardClosure(UPSaftyKeyboard paramUPSaftyKeyboard)
  {
    this.keyboard = paramUPSaftyKeyboard;
  }

  @Override
  public final boolean handleMessage(Message paramMessage)
  {
    boolean handled = true;
    switch (paramMessage.what)
    {
    case 0:
      if (this.keyboard.showListener != null)
        this.keyboard.showListener.onShow();
      break;
    case 1:
      if (this.keyboard.hideListener != null)
        this.keyboard.hideListener.onHide();
      // Runs even when no hide listener is set.
      UPSaftyKeyboard.access$10400(this.keyboard);
      break;
    case 2:
      if (this.keyboard.editorChangeListener != null)
      {
        // The position is stored only when a listener exists; with none, arg1 is dropped.
        this.keyboard.editorPosition = paramMessage.arg1;
        this.keyboard.editorChangeListener.onEditorChanged(this.keyboard.editorPosition);
      }
      break;
    default:
      // Returning false lets the Handler process other codes in its own handleMessage.
      handled = false;
      break;
    }
    return handled;
  }
}
