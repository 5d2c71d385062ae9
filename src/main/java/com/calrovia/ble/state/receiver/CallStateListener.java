/*
 * Phone state listener that logs call-state changes and forwards each one to the static
 * CallStateMonitor.callListener. While that listener is null, nothing happens, not even logging.
 * monitor.isIgnoredState decides only whether a state is logged, and forwarding happens either
 * way.
 */
package com.calrovia.ble.state.receiver;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.log.LogCenter;
import com.calrovia.ble.core.log.type.LogLevel;

class CallStateListener extends PhoneStateListener {
    final CallStateMonitor monitor;
    private final TelephonyManager telephonyManager;

    CallStateListener(CallStateMonitor monitor, TelephonyManager telManager) {
        this.monitor = monitor;
        this.telephonyManager = telManager;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        if(CallStateMonitor.callListener != null) {
            if (!monitor.isIgnoredState(state)) {
                // Without a TelephonyManager, 100 is passed as the current state in the message.
                int curState = (telephonyManager != null?telephonyManager.getCallState():100);
                String log = monitor.buildMessage(state,curState,incomingNumber);
                // The same message goes to Logger at level 3 and to LogCenter as a broadcast
                // message.
                Logger.log(this,log,3);
                LogCenter.getInstance().logMessage(null,LogLevel.Broadcast_Message,true,log,null);
            }

            // Both branches forward the same values, because the ringing branch passes a constant
            // equal to state.
            if(TelephonyManager.CALL_STATE_RINGING == state)
                CallStateMonitor.callListener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING,incomingNumber);
            else
                CallStateMonitor.callListener.onCallStateChanged(state,incomingNumber);
        }
    }



}
