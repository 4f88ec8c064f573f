package com.lanvatia.elearning.exam;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper on the fake clock like Host.waitFor, but faster: a second of the clock per
 * step with almost no real pause. Only while the app's recorder thread runs does it go 100 ms per
 * step with a short real pause, so the microphone, which hears in real time, gives each answer
 * some audio. The timeout is real time, as in Host.waitFor.
 */
final class Clock {

	static boolean run(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			boolean recording = recording();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(recording ? 100 : 1000));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(recording ? 3 : 1);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	static boolean recording() {
		Thread[] threads = new Thread[Thread.activeCount() + 16];
		int n = Thread.enumerate(threads);
		for (int i = 0; i < n; i++) {
			if ("AIRecorder".equals(threads[i].getName())) {
				return true;
			}
		}
		return false;
	}

	private Clock() {
	}
}
