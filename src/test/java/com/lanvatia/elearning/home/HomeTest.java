/*
 * Robolectric tests drive the logged-in main screen through tab switching and back handling, the
 * home entries, the device-check flow, the bundled web pages and the oral progress bar. Each test
 * starts the stub host in setUp, stops it in tearDown, and logs in its own phone through
 * Host.startLoggedIn. Screen hand-offs are played by hand: Host.next opens the screen the current
 * one started, returnTo delivers that screen's result back, and Instrumentation pause and resume
 * calls around the device check give main the lifecycle the system would. The helpers judge tab
 * state by each ImageView's background resource and the label colour, and read the progress
 * percentage from the text the bar draws.
 */
package com.lanvatia.elearning.home;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.Host;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.QueryTask;
import com.lanvatia.elearning.logic.record.logic.SaveTask;
import com.lanvatia.elearning.ui.WelcomeActivity;
import com.lanvatia.elearning.ui.home.DetectionActivity;
import com.lanvatia.elearning.ui.study.StudyRecordActivity;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.SPDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main tabs, the home screen, the device check and the bundled pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The home page's title; the tests decide whether home, rather than a tab, is showing by
	 * whether Host.texts contains it.
	 */
	private static final String HOME_TITLE = "英语听说练习";

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Home hides the tab bar. Entering a tab shows the bar, swaps the content, gives that tab the
	 * hover icon and pressed colour, and puts the previous tab's icon back to normal. Back from
	 * any tab returns to home, not to the previously shown tab.
	 */
	@Test
	public void tabsSwitchContentAndIconsAndBackReturnsHome() throws Exception {
		Activity main = Host.startLoggedIn("13800000011", "secret1");
		assertTrue(Host.texts(main).contains(HOME_TITLE));
		assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
		assertSelected(main, R.id.iv_home_lay, R.drawable.homehover, R.id.tv_home_lay);

		click(main, R.id.ll_oral_practice);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_layout).getVisibility());
		assertTrue(Host.texts(main).contains("话题简述"));
		assertFalse(Host.texts(main).contains(HOME_TITLE));
		assertSelected(main, R.id.iv_oral_practice, R.drawable.oralenhover, R.id.tv_oral_practice);
		assertIcon(main, R.id.iv_home_lay, R.drawable.home);

		click(main, R.id.wrong_topic_lay);
		assertTrue(Host.texts(main).contains("错题本"));
		assertFalse(Host.texts(main).contains("话题简述"));
		assertSelected(main, R.id.iv_wrong_topic, R.drawable.wrongbookhover, R.id.tv_wrong_topic);
		assertIcon(main, R.id.iv_oral_practice, R.drawable.oralen);

		main.onBackPressed();
		// The condition never holds, so the call just runs out its 300 ms timeout while the switch
		// back to home completes before the assertions.
		Host.waitFor(() -> false, 300);
		assertTrue(Host.texts(main).contains(HOME_TITLE));
		assertFalse(Host.texts(main).contains("错题本"));
		assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
		assertSelected(main, R.id.iv_home_lay, R.drawable.homehover, R.id.tv_home_lay);
		assertIcon(main, R.id.iv_wrong_topic, R.drawable.wrongbook);

		// back on home keeps the screen and moves the app to the background
		main.onBackPressed();
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}

	/**
	 * A new user has practised nothing, so the bar reads 0%. Help and about are told apart only by
	 * the int extra "page", 0 and 1. For a user who has not passed the device check, the
	 * simulation entry starts DetectionActivity for a result with request code 100.
	 */
	@Test
	public void homeShowsTitleNoProgressYetAndItsEntriesOpenTheirTargets() throws Exception {
		Activity main = Host.startLoggedIn("13800000012", "secret1");
		assertEquals(HOME_TITLE, ((TextView) main.findViewById(R.id.title_txt)).getText().toString());
		assertEquals("0%", progressText(main));

		click(main, R.id.ll_study_records);
		assertEquals(StudyRecordActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.ll_help);
		assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("page", -1));
		click(main, R.id.ll_about_us);
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("page", -1));
		click(main, R.id.ll_simulation_test);
		ShadowActivity.IntentForResult check = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(DetectionActivity.class.getName(), check.intent.getComponent().getClassName());
		assertEquals(100, check.requestCode);
		click(main, R.id.ll_oral_progress);
		assertSelected(main, R.id.iv_oral_practice, R.drawable.oralenhover, R.id.tv_oral_practice);
		// Back returns to home, where the next entry lives; the oral progress and oral practice
		// entries both land on the oral tab.
		main.onBackPressed();
		click(main, R.id.ll_oral_practice);
		assertSelected(main, R.id.iv_oral_practice, R.drawable.oralenhover, R.id.tv_oral_practice);
		main.onBackPressed();
		click(main, R.id.ll_wrong_topic);
		assertSelected(main, R.id.iv_wrong_topic, R.drawable.wrongbookhover, R.id.tv_wrong_topic);
	}

	/**
	 * For an unchecked user the simulation entry opens the check. Answering no resets it to the
	 * handset step, answering yes enables only the start button, and starting finishes the check,
	 * opens the simulation tab and stores the flag.
	 */
	@Test
	public void deviceCheckPassesAfterARetryOpensTheSimulationTabAndIsRemembered() throws Exception {
		Activity main = Host.startLoggedIn("13800000013", "secret1");
		// Robolectric's Instrumentation lets the test pause main before the check takes over and
		// resume it after the result, so the result arrives between pause and resume as it would
		// on a device.
		Instrumentation system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		click(main, R.id.ll_simulation_test);
		system.callActivityOnPause(main);
		Activity check = Host.next(main);
		assertEquals("设备检测", ((TextView) check.findViewById(R.id.title_txt)).getText().toString());

		recordAndPlayBack(check);
		assertTrue(check.findViewById(R.id.judge_lay).isShown());
		assertFalse(check.findViewById(R.id.voice_lay).isShown());
		// Record and playback leave exactly one file in the disk cache's "record" directory, and a
		// size over 16000 bytes rules out an empty or near-empty recording.
		File[] recordings = new File(APKUtil.getDiskCacheDir(check, "record")).listFiles();
		assertEquals(1, recordings.length);
		assertTrue(recordings[0].length() > 16000);

		// "no" starts over from the handset step
		click(check, R.id.btn_no);
		// Only the handset button is enabled again, so every later step has to be redone in order.
		assertFalse(check.findViewById(R.id.judge_lay).isShown());
		assertTrue(check.findViewById(R.id.btn_test_handset).isEnabled());
		assertFalse(check.findViewById(R.id.btn_test_voice).isEnabled());
		assertFalse(check.findViewById(R.id.btn_test_record).isEnabled());
		assertFalse(check.findViewById(R.id.btn_begin_test).isEnabled());

		recordAndPlayBack(check);
		click(check, R.id.btn_yes);
		// Answering yes disables both test buttons and enables only the start button.
		assertFalse(check.findViewById(R.id.btn_test_voice).isEnabled());
		assertFalse(check.findViewById(R.id.btn_test_record).isEnabled());
		assertTrue(check.findViewById(R.id.btn_begin_test).isEnabled());
		click(check, R.id.btn_begin_test);
		assertTrue(check.isFinishing());
		// Nothing may have been logged under the "EPlayer" tag during the whole record and
		// playback run.
		assertTrue(ShadowLog.getLogsForTag("EPlayer").isEmpty());

		// The check has finished; its result code and data go to main before main is resumed.
		returnTo(main, check);
		system.callActivityOnResume(main);
		Host.waitFor(() -> false, 300);
		// After a passed check main lands on the simulation tab, and the flag is stored under
		// "DeviceChecked" so that a later launch can load it.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_layout).getVisibility());
		assertSelected(main, R.id.iv_simulation_test, R.drawable.modeltesthover, R.id.tv_simulation_test);
		assertFalse(Host.texts(main).contains(HOME_TITLE));
		assertTrue(SPDBHelper.getInstance().getBoolean("DeviceChecked", false));

		// a later launch loads the flag: the simulation tab then opens without a check
		AppDroid.getInstance().deviceChecked = false;
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> shadowOf(welcome).getNextStartedActivity() != null, 30000));
		assertTrue(AppDroid.getInstance().deviceChecked);
		// main is still on the simulation tab; back returns to home so that its simulation entry
		// can be tapped, and this time no check screen is started.
		main.onBackPressed();
		click(main, R.id.ll_simulation_test);
		assertTrue(shadowOf(main).getNextStartedActivity() == null);
		assertSelected(main, R.id.iv_simulation_test, R.drawable.modeltesthover, R.id.tv_simulation_test);
	}

	/**
	 * Leaving the check without passing, whether by the title's back button or by the system back
	 * key, puts main back on home and stores no flag.
	 */
	@Test
	public void leavingTheDeviceCheckWithoutPassingReturnsHome() throws Exception {
		Activity main = Host.startLoggedIn("13800000014", "secret1");
		Instrumentation system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		// from the oral tab's tab bar, leave by the title's back button
		click(main, R.id.ll_oral_practice);
		// The tab bar's simulation button leads to the same check as the home entry.
		click(main, R.id.simulation_test_lay);
		system.callActivityOnPause(main);
		Activity check = Host.next(main);
		click(check, R.id.title_left_btn);
		returnTo(main, check);
		system.callActivityOnResume(main);
		Host.waitFor(() -> false, 300);
		assertTrue(Host.texts(main).contains(HOME_TITLE));
		assertSelected(main, R.id.iv_home_lay, R.drawable.homehover, R.id.tv_home_lay);

		// from home after a playback, leave by the system back key
		click(main, R.id.ll_simulation_test);
		system.callActivityOnPause(main);
		check = Host.next(main);
		// Playback happens but no answer is given, so the check is still unpassed when back is
		// pressed.
		recordAndPlayBack(check);
		check.onBackPressed();
		returnTo(main, check);
		system.callActivityOnResume(main);
		Host.waitFor(() -> false, 300);
		assertTrue(Host.texts(main).contains(HOME_TITLE));
		assertFalse(AppDroid.getInstance().deviceChecked);
		assertFalse(SPDBHelper.getInstance().getBoolean("DeviceChecked", false));
	}

	/**
	 * Help and about are opened from the home entries; the agreement page is reached through
	 * welcome, login and registration.
	 */
	@Test
	public void helpAboutAndAgreementPagesShowTheirPage() throws Exception {
		Activity main = Host.startLoggedIn("13800000015", "secret1");
		click(main, R.id.ll_help);
		assertPage(Host.next(main), "帮助", "web/help.html");
		click(main, R.id.ll_about_us);
		assertPage(Host.next(main), "关于我们", "web/about.html");

		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// peekNextStartedActivity leaves the intent queued, so Host.next can still take it.
		Host.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null, 30000);
		Activity login = Host.next(welcome);
		click(login, R.id.register_member);
		Activity register = Host.next(login);
		click(register, R.id.su_user_agreement);
		assertPage(Host.next(register), "用户协议", "web/agreement.html");
	}

	/**
	 * Progress counts the oral items this user has practised: one of the two gives 50%, both give
	 * 100%, and a repeat adds nothing.
	 */
	@Test
	public void oralProgressCountsThePractisedOralItemsOfTheUser() throws Exception {
		Activity main = Host.startLoggedIn("13800000016", "secret1");
		assertEquals("0%", progressText(main));
		// two recordings of the same item count once: one of the two oral items
		practise(Part3Info.class);
		practise(Part3Info.class);
		// Before each reading of the bar, the test visits the oral tab and comes back, so that
		// home is shown again.
		click(main, R.id.ll_oral_practice);
		main.onBackPressed();
		Host.waitFor(() -> false, 300);
		assertEquals("50%", progressText(main));
		practise(Part5Info.class);
		click(main, R.id.ll_oral_practice);
		main.onBackPressed();
		Host.waitFor(() -> false, 300);
		assertEquals("100%", progressText(main));

		// another user's practice does not count
		Activity other = Host.startLoggedIn("13800000017", "secret2");
		Host.waitFor(() -> false, 300);
		assertEquals("0%", progressText(other));
	}

	/** Saves an oral answer to the first oral paper's item of the given part, as the oral screen does. */
	@SuppressWarnings("unchecked")
	private static void practise(Class<?> part) {
		// Calling each task's doInBackground directly on the test thread returns its result
		// synchronously; the query result is cast to the oral paper list and its first paper is
		// used.
		OutlineInfo oral = ((List<OutlineInfo>) new QueryTask(R.id.queryOral, null).doInBackground()).get(0);
		for (CatalogInfo catalog : oral.getCatalogInfos()) {
			// Only catalogs whose part object is an instance of the requested class get a record
			// path. The else branch casts to Part5Info, which fits because the tests pass only
			// Part3Info or Part5Info.
			if (part.isInstance(catalog.getPartObj())) {
				if (catalog.getPartObj() instanceof Part3Info) {
					((Part3Info) catalog.getPartObj()).setRecordPath("recording");
				} else {
					((Part5Info) catalog.getPartObj()).setRecordPath("recording");
				}
			}
		}
		// Saving the whole paper together with its record paths must return a Long above 0.
		assertTrue((Long) new SaveTask(R.id.saveRecord, null, oral).doInBackground() > 0);
	}

	/** Handset, record (10 s), playback. */
	private static void recordAndPlayBack(Activity check) {
		Button voice = (Button) check.findViewById(R.id.btn_test_voice);
		// The handset step enables the voice button, and starting the voice recording disables the
		// handset button.
		click(check, R.id.btn_test_handset);
		assertTrue(voice.isEnabled());
		click(check, R.id.btn_test_voice);
		assertFalse(check.findViewById(R.id.btn_test_handset).isEnabled());
		// The voice button switches to its stop label within 5 s once recording has begun.
		assertTrue(Host.waitFor(() -> "停止录音".equals(voice.getText().toString()), 5000));
		// The record button turns on only after the recording ends, allowed up to 20 s, and by
		// then the voice button's label is back to start.
		assertTrue(Host.waitFor(() -> check.findViewById(R.id.btn_test_record).isEnabled(), 20000));
		assertEquals("开始录音", voice.getText().toString());
		// Tapping the record button plays the recording back and brings up the yes/no judgement.
		click(check, R.id.btn_test_record);
	}

	/** The system's delivery of a finished screen's result to the screen that started it. */
	private static void returnTo(Activity main, Activity started) {
		// Robolectric's receiveResult hands main the started screen's intent, result code and
		// result data, as the system would once that screen finishes.
		shadowOf(main).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
	}

	private static void assertPage(Activity page, String title, String asset) throws Exception {
		assertEquals(title, ((TextView) page.findViewById(R.id.title_txt)).getText().toString());
		// The shadow WebView remembers the last URL loaded, and each page must come from the app's
		// assets.
		String url = shadowOf((WebView) page.findViewById(R.id.webview_about_oa)).getLastLoadedUrl();
		assertEquals("file:///android_asset/" + asset, url);
		try (Scanner in = new Scanner(page.getAssets().open(asset), "UTF-8")) {
			// The "\\A" delimiter makes the whole asset one token, so the asset's HTML title must
			// equal the screen title.
			assertTrue(in.useDelimiter("\\A").next().contains("<title>" + title + "</title>"));
		}
		click(page, R.id.title_left_btn);
		assertTrue(page.isFinishing());
	}

	private static void click(Activity activity, int id) {
		// Every tap that changes a screen goes through here: performClick, then Host.waitFor with
		// a condition that holds at once.
		activity.findViewById(id).performClick();
		Host.waitFor(() -> true, 1000);
	}

	/** The percentage text the progress bar draws. */
	private static String progressText(Activity main) {
		// A bare Canvas whose shadow records each text draw; drawing the bar onto it captures the
		// percentage as the last text drawn.
		Canvas canvas = new Canvas();
		main.findViewById(R.id.progress_home).draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		// The last history entry is the percentage; if the bar drew no text, the index is -1 and
		// the lookup fails.
		return shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1).text;
	}

	private static void assertIcon(Activity main, int imageId, int drawableId) {
		// The tab icons are backgrounds, so the test compares the resource id the background
		// drawable was created from.
		assertEquals(drawableId,
				shadowOf(((ImageView) main.findViewById(imageId)).getBackground()).getCreatedFromResId());
	}

	private static void assertSelected(Activity main, int imageId, int drawableId, int textId) {
		assertIcon(main, imageId, drawableId);
		// A selected tab's label must use the home_text_press colour as well as the hover icon.
		assertEquals(main.getResources().getColor(R.color.home_text_press),
				((TextView) main.findViewById(textId)).getCurrentTextColor());
	}
}
