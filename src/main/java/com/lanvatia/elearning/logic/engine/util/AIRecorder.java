package com.lanvatia.elearning.logic.engine.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.logic.media.EPlayer;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone on a worker thread into a WAV file, handing
 * each buffer to the callback as well.
 */
public class AIRecorder {

	private static final String TAG = "AIRecorder";
	private static final int SAMPLE_RATE = 16000;

	/**
	 * Called on the recorder's worker thread: onStarted, onData for each buffer, then onStopped
	 * once the WAV file is complete.
	 */
	public interface Callback {
		void onStarted();

		void onData(byte[] buffer, int size);

		void onStopped();
	}

	private volatile boolean running;
	private Thread thread;
	private String lastPath;

	public boolean isRunning() {
		return running;
	}

	public void start(final String fileName, final Callback callback) {
		stop();
		waitStopped();
		lastPath = fileName;
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(fileName, callback);
			}
		}, TAG);
		thread.start();
	}

	/**
	 * Asks the worker to end; does not wait for it (it may be called under the engine's lock).
	 */
	public void stop() {
		running = false;
	}

	/**
	 * Ends a running recording, then plays the last recorded file.
	 */
	public void playback() {
		stop();
		waitStopped();
		if (lastPath != null) {
			EPlayer.getInstance().play(lastPath);
		}
	}

	private void waitStopped() {
		Thread t = thread;
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void record(String fileName, Callback callback) {
		callback.onStarted();
		AudioRecord audioRecord = null;
		RandomAccessFile file = null;
		try {
			int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
			file = new RandomAccessFile(fileName, "rw");
			file.setLength(0);
			file.write(wavHeader(0));
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
			byte[] buffer = new byte[bufferSize];
			int total = 0;
			while (running) {
				int size = audioRecord.read(buffer, 0, buffer.length);
				if (size < 0) {
					break;
				}
				if (size > 0) {
					file.write(buffer, 0, size);
					total += size;
					callback.onData(buffer, size);
				}
			}
			file.seek(0);
			file.write(wavHeader(total));
		} catch (Exception e) {
			Logger.e(TAG, "recording failed: " + e);
		} finally {
			running = false;
			if (audioRecord != null) {
				try {
					audioRecord.stop();
				} catch (IllegalStateException e) {
					// never started
				}
				audioRecord.release();
			}
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
		callback.onStopped();
	}

	/**
	 * The 44-byte header of a PCM WAV file holding dataSize bytes.
	 */
	private static byte[] wavHeader(int dataSize) {
		int byteRate = SAMPLE_RATE * 2;
		byte[] h = new byte[44];
		putText(h, 0, "RIFF");
		putInt(h, 4, 36 + dataSize);
		putText(h, 8, "WAVE");
		putText(h, 12, "fmt ");
		putInt(h, 16, 16); // fmt chunk size
		putShort(h, 20, 1); // PCM
		putShort(h, 22, 1); // mono
		putInt(h, 24, SAMPLE_RATE);
		putInt(h, 28, byteRate);
		putShort(h, 32, 2); // block align
		putShort(h, 34, 16); // bits per sample
		putText(h, 36, "data");
		putInt(h, 40, dataSize);
		return h;
	}

	private static void putText(byte[] b, int at, String s) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
		b[at + 2] = (byte) (v >> 16);
		b[at + 3] = (byte) (v >> 24);
	}

	private static void putShort(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
	}
}
