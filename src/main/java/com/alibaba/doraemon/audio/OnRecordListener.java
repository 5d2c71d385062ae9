/*
 * In AudioMagicianImpl a started recording gives onRecordStart, then notifySampleResult every 50
 * ms, and ends with onRecordCompleted (all samples) or onRecordErrorListener.
 */
package com.alibaba.doraemon.audio;

import java.util.List;

/**
 * 录音回调，都在主线程回调。sampleList 是录音过程中取到的音量采样（振幅）。
 */
public interface OnRecordListener {

    void onRecordStart(String pcmPath);

    void onRecordCompleted(String pcmPath, List<Integer> sampleList, long playDuration);

    /**
     * 录音中周期回调：已录的毫秒数和最近的音量采样。
     */
    void notifySampleResult(long recordMillis, List<Integer> sampleList);

    void onRecordErrorListener(int errorCode, String errorInfo);
}
