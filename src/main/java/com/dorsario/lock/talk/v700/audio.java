/*
 * Runs two-way call audio on two worker threads. start launches one thread that records 8 kHz mono
 * 16-bit PCM from the microphone and hands each block to talk.atx. It launches a second thread
 * that pulls samples from talk.arx and plays them on the music stream. stop only clears the
 * volatile running flags. Each thread then leaves its loop and releases its own device, so stop
 * returns before the hardware is freed.
 */
package com.dorsario.lock.talk.v700;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.dnake.v700.talk;

public class audio {

	public static AudioRec aRec = null;
	public static AudioPlay aPlay = null;
	
	public static void start() {
		// start does nothing while either worker reference is still set, so stop must run before
		// audio can restart.
		if (aRec != null || aPlay != null)
			return;
		
		aRec = new AudioRec();
		new Thread(aRec).start();
		
		aPlay = new AudioPlay();
		new Thread(aPlay).start();
	}
	
	public static void stop() {
		if (aRec != null) {
			aRec.stop();
			aRec = null;
		}
		if (aPlay != null) {
			aPlay.stop();
			aPlay = null;
		}
	}
	
	public static class AudioRec implements Runnable {
		private volatile boolean running = true;
		public void run() {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		    // 512 samples per read is 64 ms of audio at 8000 samples per second.
		    short[] audioData = new short[512];
		  
		    int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
		    AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, 
		      AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		    recorder.startRecording();
		    System.out.println("AudioRec start");
		    running = true;
		    while(running) { 
		        //reading data from MIC into buffer
		        int  bufferReadResult = recorder.read(audioData, 0, audioData.length);
		        
		        // A read of zero or a negative error code sleeps 20 ms instead of spinning.
		        if (bufferReadResult > 0) {
			        talk.atx(audioData, bufferReadResult);
		        } else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		        }
		    }    
		    // stop throws IllegalStateException if the recorder never reached a recording state;
		    // catching it lets release still run.
		    try {
		    	recorder.stop();
		    } catch (IllegalStateException e) {
		    	
		    }
	        recorder.release();
		    System.out.println("AudioRec stop");
		}
		
		public void stop() {
			running = false;
		}
	}

	public static class AudioPlay implements Runnable {
		public volatile boolean running = true;
		public void run() {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			// Up to 2000 samples per pull, which is 250 ms at 8 kHz.
			short[] track_buf = new short[2000];
			
			int buffersize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, 
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 
					buffersize, AudioTrack.MODE_STREAM);
			
			track.setStereoVolume(1.0F, 1.0F);
			track.play();
			
			System.out.println("AudioPlay start");
			running = true;
			while (running) {
				// arx fills track_buf and returns a sample count. Zero or less means nothing is
				// ready, so the loop sleeps 20 ms.
				int m_out_len = talk.arx(track_buf, track_buf.length);
				if (m_out_len > 0) {
					track.write(track_buf, 0, m_out_len);
					track.flush();					
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			track.stop();
			track.release();
			System.out.println("AudioPlay stop");
		}
		
		public void stop() {
			running = false;
		}
	}
}// end class
