/*
 * Contract for the "AUDIO" artifact, which Doraemon creates as AudioMagicianImpl. Recording
 * progress and results go to OnRecordListener and playback events to OnPlayListener; ERROR_* codes
 * report failures.
 */
package com.alibaba.doraemon.audio;

/**
 * "AUDIO" artifact：录一段语音到文件，并播放语音文件。同一时间只录一段、只放一段。
 */
public interface AudioMagician {

    int PLAY_STATE_START = 1;
    int PLAY_STATE_COMPLETED = 2;
    int PLAY_STATE_PAUSE = 3;
    int PLAY_STATE_RESUME = 5;
    int PLAY_STATE_STOP = 6;

    /**
     * ERROR_RECORDING means record was called while a recording was already running; the running
     * recording continues.
     */
    int ERROR_RECORDING = 1;
    int ERROR_RECORD_FAILED = 2;
    int ERROR_PLAY_FAILED = 3;

    /**
     * @param sampleRate  录音采样率
     * @param maxPcmCount 每次 notifySampleResult 带回的最近采样个数
     */
    void setRecordParams(int sampleRate, int maxPcmCount);

    void record(OnRecordListener listener);

    void stopRecord();

    boolean isRecording();

    void play(String path, OnPlayListener listener);

    void pause(String path);

    void resume(String path);

    void stop();

    boolean isPlaying();

    /**
     * 有一段播放已开始且还没结束（包括暂停中）。
     */
    boolean hasStarted();
}
