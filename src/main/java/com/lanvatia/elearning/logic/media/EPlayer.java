package com.lanvatia.elearning.logic.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.framework.log.Logger;

/**
 * The app-wide audio player. A path "assets:x/y.mp3" is played from the app's assets, any other
 * path as a file. A new play replaces the current one without notifying its listener.
 */
public class EPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = "EPlayer";
	private static final String ASSETS = "assets:";
	private static EPlayer instance;

	public interface EPlayerListener {
		void onCompleted();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private EPlayerListener listener;
	/**
	 * Bumped by every play and stop, so a late callback of an earlier playback is dropped.
	 */
	private int playId;

	public static synchronized EPlayer getInstance() {
		if (instance == null) {
			instance = new EPlayer();
		}
		return instance;
	}

	public void play(String path) {
		play(path, null);
	}

	/**
	 * The listener is called once on the main thread when playback ends, or when the file cannot
	 * be played, so a waiting flow always goes on.
	 */
	public void play(String path, EPlayerListener listener) {
		stop();
		this.listener = listener;
		final int id = playId;
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			if (path.startsWith(ASSETS)) {
				AssetFileDescriptor afd = AppDroid.getInstance().getAssets()
						.openFd(path.substring(ASSETS.length()));
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			} else {
				player.setDataSource(path);
			}
			player.prepare();
			player.start();
		} catch (Exception e) {
			Logger.e(TAG, "cannot play " + path + ": " + e);
			handler.post(new Runnable() {
				@Override
				public void run() {
					finish(id);
				}
			});
		}
	}

	/**
	 * Stops and releases the current playback; its listener is not called.
	 */
	public void stop() {
		playId++;
		listener = null;
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			player.release();
			player = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp == player) {
			finish(playId);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == player) {
			finish(playId);
		}
		return true;
	}

	/**
	 * Releases the player and calls the listener, which may start the next playback.
	 */
	private void finish(int id) {
		if (id != playId) {
			return;
		}
		EPlayerListener l = listener;
		stop();
		if (l != null) {
			l.onCompleted();
		}
	}
}
