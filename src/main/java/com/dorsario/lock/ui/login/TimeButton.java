/*
 * Button that, once started, is disabled and shows the remaining seconds followed by runningText,
 * counting down in one-second ticks. start creates a fresh Timer and CountdownTask and schedules
 * the task every 1000 ms from now; tick handling lives in CountdownTask and CountdownHandler.
 * saveState writes the remaining milliseconds and the current time into the app-wide
 * AppApplication.requestTimes map and stops the timer, and restoreState reads them back once,
 * clears the map and resumes the countdown where it left off.
 */
package com.dorsario.lock.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dorsario.lock.AppApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 带倒计时的按钮
 */
public class TimeButton extends Button implements View.OnClickListener {

    private long durationMillis = 60000;
    
    /**
     * Set to durationMillis when a countdown starts and read by saveState; stays 0 if no countdown
     * ever ran.
     */
    long remainingMillis; // 剩余的毫秒数
    
    String runningText = "秒后重新获取";
    
    String idleText = "立即获取";
    
    /**
     * Outside listener that onClick forwards to, since the button registers itself with the
     * superclass so each tap passes through onClick.
     */
    private View.OnClickListener clickListener;

    private final String timeKey = "time";
    private final String ctimeKey = "ctime";

    Map<String, Long> cache = new HashMap<String, Long>();

    private Timer timer;
    private TimerTask timerTask;
    
    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setOnClickListener(this);
    }    

    public TimeButton(Context context) {
        super(context);
        
        setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Only prepares timer and task; callers must schedule timerTask themselves, as start and
     * restoreState do.
     */
    private void startTimer() {
        
        remainingMillis = durationMillis;
        
        timer = new Timer();
        timerTask = new CountdownTask(this);
    }
    
    /**
     * Each part is null-checked and cleared, so repeated calls cancel nothing twice.
     */
    final void stopTimer() {
        
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        
        if (timer != null) {
            timer.cancel();
        }
        
        timer = null;
    }

    
    public TimeButton setDuration(long duration) {
        this.durationMillis = duration;
        return this;
    }
    
    public TimeButton setRunningText(String text) {
        runningText = text;
        return this;
    }

    @SuppressLint("HandlerLeak")
    Handler tickHandler = new CountdownHandler(this);

    @Override
    public void setOnClickListener(View.OnClickListener l) {

        // Only a TimeButton, which the constructors pass as this, reaches the real View listener;
        // any other listener becomes the delegate.
        if (l instanceof TimeButton) {
            super.setOnClickListener(l);
        } else {
            clickListener = l;
        }
    }

    public void start() {
        
        startTimer();
        // Integer division shows whole seconds: a 60000 ms duration first shows 60 before
        // runningText.
        setText(remainingMillis / 1000L + runningText);
        setEnabled(false);
        timer.schedule(timerTask, 0, 1000);
    }
    
    public void restoreState(Bundle savedInstanceState) {
        
        Log.e("TimeButton", ""+AppApplication.requestTimes);
        
        if (AppApplication.requestTimes == null || AppApplication.requestTimes.size() <= 0)
            return;
        
        
        // Time elapsed since saving minus the saved remaining time: saving with 40000 ms left and
        // restoring 15000 ms later gives 15000 − 40000 = −25000, so the countdown resumes at 25
        // seconds; a positive result means it already ran out and the button stays idle.
        long millis = System.currentTimeMillis() 
                - AppApplication.requestTimes.get(ctimeKey) 
                - AppApplication.requestTimes.get(timeKey);
            
        // Cleared before use so the saved state applies to a single restore.
        AppApplication.requestTimes.clear();
        
        if (millis <= 0) { // 发过验证码
            startTimer();
            remainingMillis = Math.abs(millis);
    
            timer.schedule(timerTask, 0, 1000);
            
            setText(remainingMillis / 1000L + runningText);
            setEnabled(false);
        }
       
    }
    
    public TimeButton setIdleText(String text) {
        idleText = text;
        
        setText(idleText);
        
        return this;
    }
    
    public void saveState() {
        
        if (AppApplication.requestTimes == null)
            AppApplication.requestTimes = new HashMap<String, Long>();
        
        AppApplication.requestTimes.put(timeKey, remainingMillis);
        AppApplication.requestTimes.put(ctimeKey, System.currentTimeMillis());
        stopTimer();
        
        Log.e("TimeButton", "onDestroy");
    }
}
