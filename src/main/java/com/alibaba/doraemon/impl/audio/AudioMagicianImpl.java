/*
 * Records microphone audio to an AMR-NB file and plays audio files, one recording and one playback
 * at a time; a non-null mRecorder or mPlayer means that session is active. record starts
 * MediaRecorder and schedules mSampleTask, which polls amplitude every 50 ms until stopRecord
 * clears mRecorder and hands the file and all samples to the listener. play replaces any current
 * playback, prepares MediaPlayer synchronously and schedules mProgressTask. Completion, error and
 * stop all end in finishPlay, which releases the player and clears state before notifying. The
 * periodic tasks run on the main looper and share these unsynchronized fields with the public
 * methods.
 */
package com.alibaba.doraemon.impl.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AudioMagician 的实现：MediaRecorder 录 AMR 到 Doraemon Context 的 files/audio 目录，
 * MediaPlayer 播放。所有回调都 post 到主线程。
 */
public class AudioMagicianImpl implements AudioMagician {

    private static final String TAG = "AudioMagician";
    /** 录音时取音量采样、回调 notifySampleResult 的间隔 */
    private static final long SAMPLE_INTERVAL = 50L;
    /** 播放进度回调的间隔 */
    private static final long PROGRESS_INTERVAL = 100L;

    /**
     * Both periodic tasks are posted here, and removeCallbacks on this handler cancels them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Defaults apply until setRecordParams; 8000 Hz is the AMR-NB rate, and 3 means each
     * notifySampleResult carries the last three samples.
     */
    private int mSampleRate = 8000;
    private int mMaxPcmCount = 3;

    private MediaRecorder mRecorder;
    private OnRecordListener mRecordListener;
    private String mRecordPath;
    private long mRecordStartTime;
    /**
     * Every amplitude since the current record call; it is cleared only when the next recording
     * starts.
     */
    private final List<Integer> mSamples = new ArrayList<Integer>();

    private MediaPlayer mPlayer;
    private OnPlayListener mPlayListener;
    private String mPlayPath;
    /**
     * Only meaningful while mPlayer is non-null; finishPlay resets it.
     */
    private boolean mPaused;

    /**
     * Created by Doraemon through reflection with setAccessible.
     */
    protected AudioMagicianImpl() {
    }

    @Override
    public void setRecordParams(int sampleRate, int maxPcmCount) {
        // The sample rate takes effect at the next record; maxPcmCount is read on every sample
        // tick. maxPcmCount must not be negative, because that puts the subList start past the end
        // and the sample task throws; 0 gives empty lists.
        mSampleRate = sampleRate;
        mMaxPcmCount = maxPcmCount;
    }

    @Override
    public void record(OnRecordListener listener) {
        // A second record during a recording only reports to the new listener; the current
        // recording and listener stay as they are.
        if (mRecorder != null) {
            if (listener != null) {
                listener.onRecordErrorListener(ERROR_RECORDING, "already recording");
            }
            return;
        }
        // The path and listener are set before starting so that the failure branch can clear them.
        mRecordListener = listener;
        mSamples.clear();
        mRecordPath = newRecordFile().getAbsolutePath();
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, output format, encoder, then rate and file,
            // prepare, start; other orders throw IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioSamplingRate(mSampleRate);
            recorder.setOutputFile(mRecordPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            DoraemonLog.e(TAG, "record start failed: " + e.getMessage());
            recorder.release();
            new File(mRecordPath).delete();
            mRecordPath = null;
            mRecordListener = null;
            if (listener != null) {
                listener.onRecordErrorListener(ERROR_RECORD_FAILED, String.valueOf(e.getMessage()));
            }
            return;
        }
        // Assigned only after start succeeds; isRecording and mSampleTask both key off this field.
        mRecorder = recorder;
        // elapsedRealtime keeps counting even if the wall clock changes, so recordMillis and
        // duration stay correct.
        mRecordStartTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onRecordStart(mRecordPath);
        }
        mHandler.postDelayed(mSampleTask, SAMPLE_INTERVAL);
    }

    private File newRecordFile() {
        Context context = Doraemon.getContext();
        // App-specific external storage is used when available; a null result falls back to
        // internal files/audio.
        File dir = context.getExternalFilesDir("audio");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "audio");
        }
        dir.mkdirs();
        return new File(dir, "record_" + System.currentTimeMillis() + ".amr");
    }

    private final Runnable mSampleTask = new Runnable() {
        @Override
        public void run() {
            // A local copy, so that a stopRecord called from the listener during this tick does
            // not change the recorder used below.
            MediaRecorder recorder = mRecorder;
            if (recorder == null) {
                return;
            }
            int amplitude;
            try {
                // getMaxAmplitude gives the peak since its previous call, so each sample covers
                // about one 50 ms interval; a recorder in a bad state counts as 0.
                amplitude = recorder.getMaxAmplitude();
            } catch (IllegalStateException e) {
                amplitude = 0;
            }
            mSamples.add(amplitude);
            long recordMillis = SystemClock.elapsedRealtime() - mRecordStartTime;
            OnRecordListener listener = mRecordListener;
            if (listener != null) {
                // Example: with 5 samples and maxPcmCount 3, from is 2, so the listener gets
                // samples 2 to 4 as a fresh copy.
                int from = Math.max(0, mSamples.size() - mMaxPcmCount);
                listener.notifySampleResult(recordMillis, new ArrayList<Integer>(mSamples.subList(from, mSamples.size())));
            }
            // 回调里可能已经 stopRecord
            if (mRecorder == recorder) {
                // If a new record started from the callback, mRecorder is a different recorder
                // whose own task is already scheduled, so this chain ends.
                mHandler.postDelayed(this, SAMPLE_INTERVAL);
            }
        }
    };

    @Override
    public void stopRecord() {
        MediaRecorder recorder = mRecorder;
        if (recorder == null) {
            return;
        }
        // Cleared first so that isRecording and the sample task see the stop at once, and a
        // listener may call record again from the callbacks below.
        mRecorder = null;
        mHandler.removeCallbacks(mSampleTask);
        // Measured before stop(), from the moment start succeeded.
        long duration = SystemClock.elapsedRealtime() - mRecordStartTime;
        OnRecordListener listener = mRecordListener;
        String path = mRecordPath;
        mRecordListener = null;
        mRecordPath = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录到的数据不足时 stop 会失败，文件不可用
            DoraemonLog.e(TAG, "record stop failed: " + e.getMessage());
            // After a failed stop the listener gets ERROR_RECORD_FAILED instead of
            // onRecordCompleted.
            recorder.release();
            new File(path).delete();
            if (listener != null) {
                listener.onRecordErrorListener(ERROR_RECORD_FAILED, String.valueOf(e.getMessage()));
            }
            return;
        }
        recorder.release();
        if (listener != null) {
            // Unlike notifySampleResult, this carries every sample of the recording.
            listener.onRecordCompleted(path, new ArrayList<Integer>(mSamples), duration);
        }
    }

    @Override
    public boolean isRecording() {
        return mRecorder != null;
    }

    @Override
    public void play(final String path, OnPlayListener listener) {
        // The previous listener receives PLAY_STATE_STOP and onRequestFinsh before the new
        // listener gets onRequestStart.
        if (mPlayer != null) {
            stop();
        }
        mPlayListener = listener;
        mPlayPath = path;
        mPaused = false;
        if (listener != null) {
            listener.onRequestStart(path);
        }
        final MediaPlayer player = new MediaPlayer();
        try {
            // setDataSource and the synchronous prepare below block the calling thread until the
            // file is opened and parsed.
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The identity check drops callbacks from a player that was already replaced
                    // or finished.
                    if (mPlayer == mp) {
                        finishPlay(PLAY_STATE_COMPLETED);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mPlayer == mp) {
                        failPlay(path, what, "play error " + what + "/" + extra);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion.
                    return true;
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            DoraemonLog.e(TAG, "play failed: " + e.getMessage());
            player.release();
            // mPlayer was never set to this player, so only the listener and path need clearing
            // here.
            mPlayer = null;
            mPlayListener = null;
            mPlayPath = null;
            if (listener != null) {
                listener.onPlayErrorListener(path, ERROR_PLAY_FAILED, String.valueOf(e.getMessage()));
                listener.onRequestFinsh(path, PLAY_STATE_STOP);
            }
            return;
        }
        // Set only after start, so an error or completion that arrives before this line fails the
        // identity checks and is ignored.
        mPlayer = player;
        notifyState(PLAY_STATE_START);
        mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL);
    }

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer player = mPlayer;
            if (player == null) {
                return;
            }
            // While paused no progress is sent, but the task keeps rescheduling every 100 ms.
            if (!mPaused && mPlayListener != null) {
                mPlayListener.onProgressListener(mPlayPath, player.getCurrentPosition(), player.getDuration());
            }
            // The listener may have called stop or play; a replaced player ends this chain so two
            // progress loops never run together.
            if (mPlayer == player) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * After finishPlay the fields are null, so this sends nothing; that is why finishPlay calls
     * the listener directly.
     */
    private void notifyState(int state) {
        if (mPlayListener != null) {
            mPlayListener.onPlayStateListener(mPlayPath, state);
        }
    }

    @Override
    public void pause(String path) {
        // Ignored when nothing is playing, when already paused or when the path differs.
        if (mPlayer != null && !mPaused && samePath(path)) {
            mPlayer.pause();
            mPaused = true;
            notifyState(PLAY_STATE_PAUSE);
        }
    }

    @Override
    public void resume(String path) {
        if (mPlayer != null && mPaused && samePath(path)) {
            mPlayer.start();
            mPaused = false;
            notifyState(PLAY_STATE_RESUME);
        }
    }

    private boolean samePath(String path) {
        // A null path matches whatever is playing.
        return path == null || path.equals(mPlayPath);
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            try {
                // stop throws in some player states; the exception is swallowed so finishPlay
                // still releases the player and notifies.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // 已经不在播放状态
            }
            finishPlay(PLAY_STATE_STOP);
        }
    }

    /**
     * The listener gets the error first, then PLAY_STATE_STOP and onRequestFinsh from finishPlay.
     */
    private void failPlay(String path, int code, String message) {
        OnPlayListener listener = mPlayListener;
        if (listener != null) {
            listener.onPlayErrorListener(path, code, message);
        }
        finishPlay(PLAY_STATE_STOP);
    }

    private void finishPlay(int state) {
        // State is cleared before the callbacks, so a listener that calls play from onRequestFinsh
        // starts a fresh session without re-entering stop.
        mHandler.removeCallbacks(mProgressTask);
        MediaPlayer player = mPlayer;
        OnPlayListener listener = mPlayListener;
        String path = mPlayPath;
        mPlayer = null;
        mPlayListener = null;
        mPlayPath = null;
        mPaused = false;
        if (player != null) {
            player.release();
        }
        if (listener != null) {
            listener.onPlayStateListener(path, state);
            listener.onRequestFinsh(path, state);
        }
    }

    @Override
    public boolean isPlaying() {
        // Paused playback makes isPlaying false while hasStarted stays true.
        return mPlayer != null && !mPaused;
    }

    @Override
    public boolean hasStarted() {
        return mPlayer != null;
    }
}
