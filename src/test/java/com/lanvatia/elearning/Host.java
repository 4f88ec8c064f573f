package com.lanvatia.elearning;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.ui.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.ServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: a length for each played sound, a microphone that hears a
 * voice, the server setting pointed at the server stand-in on this machine, and the clock and
 * main looper run while the app works.
 */
public final class Host {
	public static ServerStandIn server;

	public static void start() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private long sample;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				sleep(size / 32);
				for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
					short value = (short) (3000 * Math.sin(sample * 2 * Math.PI * 220 / 16000));
					data[i] = (byte) value;
					data[i + 1] = (byte) (value >> 8);
				}
				return size;
			}
		});
		// Each test is a new install: the database helper is bound to the last test's app.
		ReflectionHelpers.setStaticField(BaseDAO.class, "instance", null);
		server = new ServerStandIn(0);
		server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("lanvatia", 0).edit()
				.putString("server", "http://127.0.0.1:" + server.getPort()).commit();
	}

	public static void stop() {
		server.stop();
	}

	/**
	 * Launches the app, registers the phone at the server stand-in, logs in on the login screen
	 * and returns the screen that login opens (the main tabs).
	 */
	public static Activity startLoggedIn(String tel, String password) throws Exception {
		register(tel, password);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null, 60000);
		Activity login = next(welcome);
		((EditText) login.findViewById(R.id.login_account)).setText(tel);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 30000);
		return next(login);
	}

	/** Registers the phone at the server stand-in, as the register screen would. */
	public static void register(String tel, String password) throws Exception {
		String form = "UserName=" + tel + "&Password=" + password + "&Tel=" + tel + "&Sex=1&SchoolName=school";
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/ws/APPWebService.asmx/RegisterAPI").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		connection.getInputStream().close();
	}

	/** Runs the main looper, advancing the clock, until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(10);
		}
		return false;
	}

	/** Starts the activity that the given one started, as the system would. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The number that a COUNT query on the app's database answers. */
	public static int count(String sql) {
		Cursor cursor = BaseDAO.getInstance().rawQuery(sql, null);
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	/** The texts a person sees on the activity. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
