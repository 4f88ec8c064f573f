package com.lanvatia.elearning.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatia.elearning.Host;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.ui.result.EvaluationResultActivity;
import com.lanvatia.elearning.ui.simulation.PracticeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exam on the free paper JS-000 for a logged-in user: the mock exam that runs by itself,
 * practice with its buttons, review of a saved attempt, the record sync, and the branches below
 * them. Answers of JS-000: P1 1B 2A 3C 4A 5C 6B 7A 8C 9B 10A; P2 11A 12C 13B 14A 15C 16B 17C ...
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
	private static final String TEL = "13800000077";
	private static final String PASSWORD = "pw77";
	private Activity main;

	@Before
	public void setUp() throws Exception {
		Host.start();
		main = Host.startLoggedIn(TEL, PASSWORD);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void mockExamRunsByItselfScoresSavesAndSyncs() throws Exception {
		Activity exam = start(0);
		assertTrue(Clock.run(() -> question(exam).startsWith("1."), 10000));
		// No buttons: neither steps nor submit.
		assertFalse(exam.findViewById(R.id.bottom_btn_group).isShown());
		assertFalse(exam.findViewById(R.id.title_right_btn).isShown());
		click(exam, R.id.AitemBtn_lay); // wrong
		assertTrue(Clock.run(() -> question(exam).startsWith("2."), 10000));
		click(exam, R.id.AitemBtn_lay); // right; 3 to 10 stay unanswered
		// Question 3 shows its options as the paper's XOR-coded 32x32 images.
		assertTrue(Clock.run(() -> question(exam).startsWith("3."), 10000));
		assertEquals(32, bitmapWidth(exam, R.id.option_A));
		assertTrue(Clock.run(() -> find(exam, R.id.two_AitemBtn_lay) != null, 20000));
		click(exam, R.id.two_AitemBtn_lay); // 11 right
		click(exam, R.id.AitemBtn_two_lay); // 12 wrong
		assertTrue(Clock.run(() -> row(exam, R.id.question_list, 0) != null, 20000));
		row(exam, R.id.question_list, 0).findViewById(R.id.two_BitemBtn_lay).performClick(); // 13 right
		assertEquals(64, bitmapWidth(exam, R.id.question_img)); // the form, a coded 64x40 image
		assertTrue(Clock.run(() -> row(exam, R.id.question_list_three, 0) != null, 20000));
		row(exam, R.id.question_list_three, 0).findViewById(R.id.two_BitemBtn_3lay).performClick(); // 16 right

		// Parts 3 to 5 count down, record and are scored by themselves; then the result opens.
		assertTrue(Clock.run(() -> shadowOf(exam).peekNextStartedActivity() != null, 120000));
		Activity result = Host.next(exam);
		assertEquals(EvaluationResultActivity.class, result.getClass());
		assertTrue(Clock.run(() -> find(result, R.id.part5_score) != null, 10000));
		assertEquals("14.0", text(result, R.id.evaluation_score));
		assertEquals("4.0", text(result, R.id.lis_score));
		assertEquals("1.0", text(result, R.id.part1_score));
		assertEquals("3.0", text(result, R.id.part2_score));
		assertEquals("3.0", text(result, R.id.part3_score));
		assertEquals("2.0", text(result, R.id.part4_score_all));
		assertEquals("5.0", text(result, R.id.part5_score));
		assertEquals(array(R.array.reading_aloud)[3], text(result, R.id.part3_remark));
		assertEquals(array(R.array.topic_briefly)[4], text(result, R.id.part5_comments));
		// The recordings are WAV files with audio after the 44-byte header.
		Cursor c = BaseDAO.getInstance().rawQuery("SELECT record_path FROM answer_record WHERE flag=0"
				+ " AND record_path IS NOT NULL", null);
		assertEquals(4, c.getCount());
		while (c.moveToNext()) {
			assertTrue(new File(c.getString(0)).length() > 44 + 3200);
		}
		c.close();

		assertTrue(Clock.run(() -> Host.count("SELECT COUNT(*) FROM answer_record WHERE sync=0") == 0, 10000));
		List<Map<String, String>> records = Host.server.getRecords();
		assertEquals(1, records.size());
		Map<String, String> r = records.get(0);
		assertEquals("JS-000|0|1.0|3.0|3.0|2.0|5.0|14.0", r.get("Qid") + "|" + r.get("Type") + "|" + r.get("OneFra") + "|"
				+ r.get("TwoFra") + "|" + r.get("ThreeFra") + "|" + r.get("FourFra") + "|" + r.get("Five") + "|"
				+ r.get("Fraction"));
	}

	@Test
	public void practiceStepsJumpsHintsAndSubmitsWhileRecording() throws Exception {
		Activity exam = start(1);
		waitReading(exam);
		click(exam, R.id.BitemBtn_lay); // 1 right
		exam.findViewById(R.id.next_a_topic).performClick();
		assertEquals("2", text(exam, R.id.count_topic));
		assertTrue(question(exam).startsWith("2."));
		exam.findViewById(R.id.on_a_topic).performClick();
		assertTrue(question(exam).startsWith("1."));
		assertTrue(((CompoundButton) find(exam, R.id.BitemBtn)).isChecked());

		jump(exam, R.id.jump_text_part2);
		assertEquals("1/3", text(exam, R.id.count_topic) + "/" + text(exam, R.id.all_count_topic));
		click(exam, R.id.two_AitemBtn_lay); // 11 right
		click(exam, R.id.AitemBtn_two_lay); // 12 wrong
		exam.findViewById(R.id.answer_hint).performClick();
		String hint = dialogMessage();
		assertTrue(hint, hint.contains("11.参考答案： A") && hint.contains("12.参考答案： C"));
		ShadowDialog.getLatestDialog().dismiss();

		recordPart3(exam);
		assertTrue(Host.texts(exam).contains("Part 3 Reading aloud"));
		exam.findViewById(R.id.title_right_btn).performClick();

		Activity result = result(exam);
		assertEquals("5.0", text(result, R.id.evaluation_score));
		assertEquals("2.0", text(result, R.id.lis_score));
		assertEquals("3.0", text(result, R.id.part3_score));
		assertEquals("0.0", text(result, R.id.part4_score_all));
		assertEquals(24, Host.count("SELECT COUNT(*) FROM answer_record WHERE flag=1"));
	}

	@Test
	public void reviewShowsAnswersReadOnlyAndPracticeAgainStartsFresh() throws Exception {
		Activity result = submitQuickPractice();
		result.findViewById(R.id.papers_review_btn).performClick();
		Activity review = Host.next(result);
		assertTrue(Clock.run(() -> question(review).startsWith("1."), 10000));
		assertTrue(((CompoundButton) find(review, R.id.BitemBtn)).isChecked());
		assertFalse(find(review, R.id.BitemBtn_lay).isEnabled());
		assertTrue(find(review, R.id.review_lay).isShown());
		assertFalse(review.findViewById(R.id.title_right_btn).isShown());
		assertFalse(review.findViewById(R.id.topic_jump).isEnabled());
		review.findViewById(R.id.answer_hint).performClick();
		assertTrue(dialogMessage().endsWith("参考答案： B"));
		ShadowDialog.getLatestDialog().dismiss();

		// Review covers parts 1 and 2 only: it stops at the third part-2 screen.
		for (int i = 0; i < 14; i++) {
			review.findViewById(R.id.next_a_topic).performClick();
			idle(500);
		}
		assertNotNull(find(review, R.id.question_list_three));
		assertEquals("3/3", text(review, R.id.count_topic) + "/" + text(review, R.id.all_count_topic));
		assertFalse(row(review, R.id.question_list_three, 0).findViewById(R.id.two_AitemBtn_3lay).isEnabled());

		result.findViewById(R.id.practice_again_btn).performClick();
		assertTrue(result.isFinishing());
		Intent again = shadowOf(result).peekNextStartedActivity();
		assertEquals(1, again.getIntExtra("type", 0));
		assertEquals(-1L, again.getLongExtra("timeStamp", 0));
		Activity fresh = Host.next(result);
		assertTrue(Clock.run(() -> question(fresh).startsWith("1."), 10000));
		assertFalse(((CompoundButton) find(fresh, R.id.BitemBtn)).isChecked());
		assertTrue(fresh.findViewById(R.id.title_right_btn).isShown());
	}

	@Test
	public void failedSyncLeavesAttemptUnsyncedAndTheNextSaveSendsIt() throws Exception {
		// The server refuses the token while the password there differs from the app's.
		changePassword("other");
		submitQuickPractice();
		Clock.run(() -> false, 2000); // the refused request's answer
		assertEquals(24, Host.count("SELECT COUNT(*) FROM answer_record WHERE sync=0"));
		assertEquals(0, Host.server.getRecords().size());

		changePassword(PASSWORD);
		submitQuickPractice();
		assertTrue(Clock.run(() -> Host.count("SELECT COUNT(*) FROM answer_record WHERE sync=0") == 0, 10000));
		assertEquals(2, Host.server.getRecords().size());
		assertEquals("1", Host.server.getRecords().get(0).get("Type"));
		assertEquals("1.0", Host.server.getRecords().get(0).get("OneFra"));
	}

	@Test
	public void resultRemarksFollowTheScoreBands() throws Exception {
		Activity result = submitQuickPractice();
		Intent intent = result.getIntent();
		// part 3: 0.5 -> remark 0; part 4: 0.5 and 1.0 -> comments 1 and 2; part 5: 1.5 -> comment 1
		Activity a = reopen(intent, 0.5, 0.5, 1.0, 1.5);
		assertEquals("4.5", text(a, R.id.evaluation_score));
		assertEquals("1.5", text(a, R.id.part4_score_all));
		assertEquals(array(R.array.reading_aloud)[0], text(a, R.id.part3_remark));
		assertEquals(array(R.array.scene_quesion)[1], text(a, R.id.part4_comments1));
		assertEquals(array(R.array.scene_quesion)[2], text(a, R.id.part4_comments2));
		assertEquals(array(R.array.topic_briefly)[1], text(a, R.id.part5_comments));
		// part 3: 1.6 -> remark 2; part 4: 0 -> comment 0; part 5: 4.5 -> comment 3
		a = reopen(intent, 1.6, 0, 0.5, 4.5);
		assertEquals(array(R.array.reading_aloud)[2], text(a, R.id.part3_remark));
		assertEquals(array(R.array.scene_quesion)[0], text(a, R.id.part4_comments1));
		assertEquals(array(R.array.scene_quesion)[1], text(a, R.id.part4_comments2));
		assertEquals(array(R.array.topic_briefly)[3], text(a, R.id.part5_comments));
	}

	@Test
	public void engineErrorForSilentMicrophoneStillReachesThePartAndIsSaved() throws Exception {
		// A microphone that gives no audio: the engine answers an error without a result object.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size / 32);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return 0;
			}
		});
		Activity exam = start(1);
		waitReading(exam);
		recordPart3(exam);
		exam.findViewById(R.id.title_right_btn).performClick();

		Activity result = result(exam);
		assertEquals("0.0", text(result, R.id.part3_score));
		assertEquals("差", text(result, R.id.table_fluency_text));
		assertEquals(array(R.array.reading_aloud)[0], text(result, R.id.part3_remark));
		// Row 21 is part 3 (rows 1 to 20 are parts 1 and 2): saved with its recording and score 0.
		assertEquals(1, Host.count("SELECT COUNT(*) FROM answer_record WHERE record_id=21 AND record_path IS NOT NULL"
				+ " AND overall='0.0'"));
	}

	@Test
	public void nextAfterPartTwoIntroEndedByItselfMovesOn() throws Exception {
		Activity exam = start(1);
		waitReading(exam);
		jump(exam, R.id.jump_text_part2);
		assertTrue(Clock.run(() -> !"10秒".equals(shown(exam, R.id.time_count_down)), 10000));
		exam.findViewById(R.id.next_a_topic).performClick();
		assertEquals("2", text(exam, R.id.count_topic));
	}

	@Test
	public void leavingPartFourWhilePreparingStartsNoRecording() throws Exception {
		Activity exam = start(1);
		waitReading(exam);
		jump(exam, R.id.jump_text_part4);
		assertTrue(Clock.run(() -> "准备时间：".equals(shown(exam, R.id.tip_count_txt)), 20000));
		jump(exam, R.id.jump_text_part2);
		idle(8000);
		assertFalse(Clock.recording());
	}

	@Test
	public void partFourStepsScoreQuotedStemsAndSubmitAfterTheSecondScore() throws Exception {
		BaseDAO.getInstance().getWritableDatabase().execSQL("UPDATE part4 SET StemText = ?",
				new Object[] { "Say \"yes\" or \\ no?" });
		Activity exam = start(1);
		waitReading(exam);
		jump(exam, R.id.jump_text_part4); // its intro ends: reading
		View next = exam.findViewById(R.id.next_a_topic);
		next.performClick(); // to the prompts
		idle(1500);
		next.performClick(); // to the preparation
		idle(500);
		next.performClick(); // recording
		idle(500);
		next.performClick(); // scored; then the second prompts
		assertTrue(Host.waitFor(() -> "第一遍播放".equals(shown(exam, R.id.tip_count_txt)), 10000));
		idle(1000);
		next.performClick(); // skips the pause before the stem is replayed: to the preparation
		for (int i = 0; i < 40; i++) {
			idle(100);
			assertEquals("准备时间：", shown(exam, R.id.tip_count_txt));
		}
		assertTrue(Clock.run(() -> "答题时间：".equals(shown(exam, R.id.tip_count_txt))
				&& "0秒".equals(shown(exam, R.id.time_count_down)), 60000));
		assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000)); // scored
		exam.findViewById(R.id.title_right_btn).performClick();
		Activity result = result(exam);
		assertFalse("0.0".equals(text(result, R.id.part4_score_all)));
		assertEquals("0.0", text(result, R.id.part5_score));
	}

	@Test
	public void readingAloudWithQuotesInItsTextIsScored() throws Exception {
		BaseDAO.getInstance().getWritableDatabase().execSQL("UPDATE part3 SET ReferenceAnswer = ?",
				new Object[] { "He said \"read\" \\ and read." });
		Activity exam = start(1);
		waitReading(exam);
		recordPart3(exam);
		exam.findViewById(R.id.title_right_btn).performClick();
		assertEquals("3.0", text(result(exam), R.id.part3_score));
	}

	/** Starts the exam on JS-000 as the paper list's buttons do. */
	private Activity start(int type) throws Exception {
		PracticeActivity.actionStart(main, "JS-000", type, -1, "JS-000");
		return Host.next(main);
	}

	/** Practice: answers question 1 right (B) and submits at once; returns the result screen. */
	private Activity submitQuickPractice() throws Exception {
		Activity exam = start(1);
		waitReading(exam);
		click(exam, R.id.BitemBtn_lay);
		exam.findViewById(R.id.title_right_btn).performClick();
		Activity result = result(exam);
		assertEquals("1.0", text(result, R.id.evaluation_score));
		return result;
	}

	private static Activity result(Activity exam) throws Exception {
		assertTrue(Clock.run(() -> shadowOf(exam).peekNextStartedActivity() != null, 20000));
		Activity result = Host.next(exam);
		assertTrue(Clock.run(() -> find(result, R.id.part5_score) != null, 10000));
		return result;
	}

	/**
	 * Sets the stored scores of parts 3, 4 (two items) and 5 of the first attempt, its rows 21 to
	 * 24 (parts 1 and 2 are rows 1 to 20), and opens its result screen again.
	 */
	private static Activity reopen(Intent intent, double... overall) {
		for (int i = 0; i < overall.length; i++) {
			BaseDAO.getInstance().getWritableDatabase().execSQL("UPDATE answer_record SET overall=? WHERE record_id=?",
					new Object[] { overall[i], 21 + i });
		}
		Activity a = Robolectric.buildActivity(EvaluationResultActivity.class, intent).setup().get();
		assertTrue(Clock.run(() -> find(a, R.id.part5_score) != null, 10000));
		return a;
	}

	/** Practice: jumps to part 3, skips its reading time and records for ten seconds. */
	private static void recordPart3(Activity exam) {
		jump(exam, R.id.jump_text_part3);
		// The passage audio has ended and the reading countdown runs: next skips it to the signal.
		exam.findViewById(R.id.next_a_topic).performClick();
		assertTrue(Clock.run(() -> "答题时间：".equals(shown(exam, R.id.tip_count_txt))
				&& "80秒".equals(shown(exam, R.id.time_count_down)), 20000));
	}

	/** Waits until the first question's reading countdown runs (its scene audio has ended). */
	private static void waitReading(Activity exam) {
		assertTrue(Clock.run(() -> shown(exam, R.id.time_count_down) != null
				&& !"5秒".equals(shown(exam, R.id.time_count_down)), 10000));
	}

	/** Runs the main looper for this much time of the fake clock. */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void jump(Activity exam, int id) {
		exam.findViewById(R.id.topic_jump).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)
				.performClick();
		idle(500);
	}

	private static void changePassword(String password) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.server.getPort()
				+ "/ws/APPWebService.asmx/ChangePasswordAPI").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("Phone=" + TEL + "&Password=" + password).getBytes("UTF-8"));
		connection.getInputStream().close();
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	private static String question(Activity exam) {
		return String.valueOf(shown(exam, R.id.question_text));
	}

	/** The text of the shown view with this id, or null. */
	private static String shown(Activity a, int id) {
		View v = find(a, id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static void click(Activity a, int id) {
		find(a, id).performClick();
	}

	/** The shown row of the shown list with this id, or null. */
	private static View row(Activity a, int listId, int position) {
		ListView list = (ListView) find(a, listId);
		return list == null ? null : list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(Activity a, int id) {
		return ((TextView) find(a, id)).getText().toString();
	}

	/** The shown view with this id (hidden fragments hold views with the same ids). */
	private static View find(Activity a, int id) {
		return find(a.getWindow().getDecorView(), id);
	}

	private static View find(View v, int id) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int bitmapWidth(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) find(a, id)).getDrawable()).getBitmap().getWidth();
	}

	private static String[] array(int id) {
		return RuntimeEnvironment.getApplication().getResources().getStringArray(id);
	}
}
