/*
 * In AudioMagicianImpl a play call first gives onRequestStart. A failed start gives
 * onPlayErrorListener and then onRequestFinsh with PLAY_STATE_STOP. Otherwise the call gives state
 * changes and progress, and ends with onPlayStateListener and onRequestFinsh carrying the same
 * state.
 */
package com.alibaba.doraemon.audio;

/**
 * 播放回调，都在主线程回调。state 取 AudioMagician.PLAY_STATE_* 的值。
 */
public interface OnPlayListener {

    void onRequestStart(String path);

    void onPlayStateListener(String path, int state);

    /**
     * 一次播放结束（播完、被停止或出错）时回调，state 是结束时的状态。
     */
    void onRequestFinsh(String path, int state);

    void onPlayErrorListener(String path, int code, String message);

    /**
     * 播放中周期回调：已播放的毫秒数和总时长。
     */
    void onProgressListener(String path, int playTime, int duration);
}
