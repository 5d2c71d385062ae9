/*
 * Wraps the AudioMagician recorder from Doraemon behind a lazily created singleton. startRecord
 * hands the recorder a listener, which is a RecordCallback unless one was set first, and
 * stopRecord ends the take. The callback then checks the take's length and the storage state, and
 * it shows a tip for short, unstorable or failed recordings.
 */
package com.dorsario.lock.message.record;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.dorsario.baselib.format.DebugHelper;
import com.dorsario.baselib.format.FileUtils;
import com.dorsario.baselib.format.StorageUtils;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.R;

import java.util.List;

public class RecordManager {
    private Context mContext;
    private AudioMagician audioMagician;
    /**
     * Millis of the last accepted recording; it stays zero until one completes.
     */
    private long lastRecordTime = 0;

    private RecordManager() {
        mContext = DebugHelper.getAppContext();
        audioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
        // sample rate, max pcm count
        audioMagician.setRecordParams(
                8000,
                3);
    }

    /**
     * The holder class loads on the first getInstance call, so the recorder is set up once, and
     * JVM class initialization guards that setup across threads.
     */
    private static class SingletonHolder {
        public static RecordManager instance = new RecordManager();
    }

    public static RecordManager getInstance() {
        return SingletonHolder.instance;
    }

    private OnRecordListener recordListener;

    public void setRecordListener(OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }
    /**
     * The default callback is stored, so later calls reuse it; calling setRecordListener(null)
     * makes the next call create a new one.
     */
    public void startRecord() {
        if(recordListener == null){
            recordListener = new RecordCallback();
        }
        audioMagician.record(recordListener);
    }

    public void stopRecord() {
        audioMagician.stopRecord();
    }

    protected class RecordCallback implements OnRecordListener {

        @Override
        public void onRecordStart(String pcmPath) {
        }

        @Override
        public void onRecordCompleted(String pcmPath, List<Integer> sampleList, long playDuration) {
            // Takes under one second, for example 800 ms, are rejected, and their pcm file is left
            // in place.
            if (playDuration < 1000L) {
                resetState();
                TipUtils.showTip(mContext.getString(R.string.record_time_short), mContext);
            } else if (!StorageUtils.isExternalStorageMounted()) {
                FileUtils.delete(pcmPath);
                resetState();
                TipUtils.showTip(mContext.getString(R.string.sdcard_not_available), mContext);
            } else {
                long currentTime = System.currentTimeMillis();
                // Updates only when more than a second has passed: with a last value of 10000, a
                // time of 10500 keeps 10000, while 11200 is stored.
                if (currentTime - lastRecordTime > 1000L) {
                    lastRecordTime = currentTime;
                }
            }
        }

        private void resetState() {
            // TODO:重置界面
        }

        @Override
        public void notifySampleResult(long recordMillis, List<Integer> sampleList) {
        }

        /**
         * Any recorder error shows the same failure tip whatever errorCode and errorInfo hold.
         */
        @Override
        public void onRecordErrorListener(int errorCode, String errorInfo) {
            resetState();
            TipUtils.showTip(mContext.getString(R.string.record_failed), mContext);
        }
    }
}
