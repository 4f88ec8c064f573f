/*
 * Checks the study records list, the result screen and the wrong-answer book against attempts
 * saved through RecordLogic. setUp starts Host, installs a media info provider that logs every
 * DataSource asked for, and logs in. Each test then builds attempts of paper JS-000 with save(),
 * which fills in choices, AI scores and empty recording files, then stores them. store() waits
 * until answer_record has one more distinct time_stamp. Each wrong-book tab has its own ListView,
 * so the visible one is found by walking main's view tree. The last entry of played always
 * identifies the most recent playback.
 */
package com.lanvatia.elearning.study;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatia.elearning.Host;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part4Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.simulation.PracticeActivity;
import com.lanvatia.elearning.util.APKUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class StudyTest {
	/**
	 * Sources in the order the MediaPlayer shadow looked them up; assertions compare its last
	 * element with the expected audio.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();
	private Activity main;

	@Before
	public void setUp() throws Exception {
		Host.start();
		// MediaInfo(300, 0) gives every source a 300 ms duration and no preparation delay, so
		// playback ends quickly and buttons return to their idle label.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		main = Host.startLoggedIn("13800000009", "secret9");
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void studyRecordsListAttemptsNewestFirstAndReplayTheirResults() throws Exception {
		// The asserts treat this attempt as full marks in parts 1 and 2: 10 + 10 + 2.5 + (1 + 0.5)
		// + 4 = 28.0. That makes these strings the answer keys.
		save("BACACBACBA", "ACBACBCABC", 2.5, 1, 0.5, 4);
		// Against the keys, part 1 has question 1 wrong (A for B) and question 4 empty, giving 8,
		// and part 2 has question 10 empty, giving 9.
		OutlineInfo newer = save("AAC-CBACBA", "ACBACBCAB-", 1.5, 0.5, 0, 3);
		main.findViewById(R.id.ll_study_records).performClick();
		Activity records = Host.next(main);
		ListView list = records.findViewById(R.id.study_records);
		assertTrue(Host.waitFor(() -> list.getChildCount() == 2, 10000));
		// Rows are newest first, so the older attempt is the second child.
		assertEquals("Free Practice Paper", text(list.getChildAt(1), R.id.study_title));

		// The first row is the newer attempt: 8 + 9 + 1.5 + 0.5 + 3.
		Activity result = openResult(records, list.getChildAt(0));
		assertTrue(Host.texts(result).containsAll(Arrays.asList("22.0分", "8.0分", "9.0分", "1.5分", "0.5分", "3.0分")));
		Part3Info part3 = (Part3Info) newer.getCatalogInfos().get(2).getPartObj();
		Button mine = result.findViewById(R.id.study_record_part3_btn);
		mine.performClick();
		// The label changes while the recording plays, and the last looked-up source must be part
		// 3's record path.
		assertEquals("停止播放", mine.getText().toString());
		assertEquals(DataSource.toDataSource(part3.getRecordPath()), played.get(played.size() - 1));
		// With the 300 ms duration, playback finishes and the label returns well within the wait.
		assertTrue(Host.waitFor(() -> "我的录音".equals(mine.getText().toString()), 5000));
		result.findViewById(R.id.study_example_part3_btn).performClick();
		assertEquals(DataSource.toDataSource(part3.getAnswerAudio()), played.get(played.size() - 1));

		// The second row is the older one: full marks in parts 1 and 2.
		assertTrue(Host.texts(openResult(records, list.getChildAt(1))).contains("28.0分"));

		list.getChildAt(0).findViewById(R.id.study_again).performClick();
		Intent again = shadowOf(records).getNextStartedActivity();
		assertEquals(PracticeActivity.class.getName(), again.getComponent().getClassName());
		// Practising again opens PracticeActivity with type 1, timeStamp -1 and JS-000 as the
		// paper set.
		assertEquals(1, again.getIntExtra("type", -1));
		assertEquals(-1L, again.getLongExtra("timeStamp", 0));
		assertArrayEquals(new String[] { "JS-000" }, again.getStringArrayExtra("paperSet"));
	}

	@Test
	public void wrongBookListsEachQuestionsLatestMissWithTextAndAudio() throws Exception {
		// Part 1 misses only question 2 here (B for A); the latest attempt answers it right.
		save("BBCACBACBA", "BCBACBCABC", 2, 1, 1, 4);
		OutlineInfo latest = save("AAC-CBACBA", "ACBACBCAB-", 2, 1, 1, 4);
		// An oral practice saved after the exam leaves the exam's misses in the book.
		OutlineInfo oral = new OutlineDBHelper().query("Oral-JS-000");
		for (CatalogInfo catalog : oral.getCatalogInfos()) {
			if (catalog.getPartObj() instanceof Part3Info) {
				((Part3Info) catalog.getPartObj()).setRecordPath(recording("oral"));
			}
		}
		store(oral);
		main.findViewById(R.id.ll_wrong_topic).performClick();
		assertTrue(Host.waitFor(() -> shownList() != null && shownList().getChildCount() > 0, 10000));
		ListView list = shownList();
		// Question 1 answered wrong and question 4 left out; question 2 was missed only before.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("1. Where should the woman turn left?", text(list.getChildAt(0), R.id.wrong_question_text));
		assertEquals("A", text(list.getChildAt(0), R.id.wrong_choose_an));
		assertEquals("B", text(list.getChildAt(0), R.id.true_answer_text));
		assertEquals("2. When does the film start?", text(list.getChildAt(1), R.id.wrong_question_text));
		assertEquals("", text(list.getChildAt(1), R.id.wrong_choose_an));

		Part1Info first = ((List<Part1Info>) latest.getCatalogInfos().get(0).getPartObj()).get(0);
		list.getChildAt(0).findViewById(R.id.question_text).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(first.getText(), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.dismiss();

		list.getChildAt(0).findViewById(R.id.question_img).performClick();
		assertEquals(DataSource.toDataSource(first.getNormalAudio()), played.get(played.size() - 1));
		// A condition that is never true makes waitFor a plain 200 ms pause for the playback state
		// to update; its result is ignored.
		Host.waitFor(() -> false, 200);
		assertTrue(list.getChildAt(0).findViewById(R.id.question_img).isSelected());
		assertFalse(list.getChildAt(1).findViewById(R.id.question_img).isSelected());
		// A second tap on the playing row stops it and clears its selection.
		list.getChildAt(0).findViewById(R.id.question_img).performClick();
		Host.waitFor(() -> false, 200);
		assertFalse(list.getChildAt(0).findViewById(R.id.question_img).isSelected());

		// Reselecting a tab reloads it; a drag before the reload answers leaves the list as it is.
		main.findViewById(R.id.wrong_reading_btn).performClick();
		drag(list);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2, 10000));

		main.findViewById(R.id.wrong_topic_btn).performClick();
		// The topic tab has its own ListView, so the wait holds until a different, filled list is
		// shown.
		assertTrue(Host.waitFor(() -> shownList() != list && shownList().getChildCount() > 0, 10000));
		ListView topics = shownList();
		assertEquals("1. Where should the visitors go after the talk?", text(topics.getChildAt(0), R.id.wrong_question_text));
		assertEquals(1, topics.getAdapter().getCount() - topics.getFooterViewsCount());
		// Reselecting the topic tab reloads it; the drag must not change its single row.
		main.findViewById(R.id.wrong_topic_btn).performClick();
		drag(topics);
		assertTrue(Host.waitFor(() -> topics.getAdapter().getCount() - topics.getFooterViewsCount() == 1, 10000));
	}

	@Test
	public void withoutAttemptsBothListsStayEmpty() throws Exception {
		main.findViewById(R.id.ll_study_records).performClick();
		Activity records = Host.next(main);
		ListView list = records.findViewById(R.id.study_records);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null, 10000));
		assertEquals(0, list.getAdapter().getCount());

		main.findViewById(R.id.ll_wrong_topic).performClick();
		assertTrue(Host.waitFor(() -> shownList() != null && shownList().getAdapter() != null, 10000));
		assertEquals(0, shownList().getAdapter().getCount() - shownList().getFooterViewsCount());
	}

	@Test
	public void loadingPastTheLastPageSaysThereIsNoMore() throws Exception {
		// Every part 1 answer differs from the key BACACBACBA, so all ten questions are misses.
		save("CBABACBACB", "ACBACBCABC", 2, 1, 1, 4);
		main.findViewById(R.id.ll_wrong_topic).performClick();
		assertTrue(Host.waitFor(() -> shownList() != null && shownList().getChildCount() > 0, 10000));
		ListView list = shownList();
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		// Position 10 is the first after the ten rows, so the adapter returns the footer there.
		View footer = list.getAdapter().getView(10, null, list);
		// A fling to the end shows the footer; the next page is empty.
		list.smoothScrollBy(100000, 300);
		assertTrue(Host.waitFor(() -> footer.getVisibility() == View.VISIBLE, 10000));
		assertTrue(Host.waitFor(() -> "没有更多数据！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Once the empty page answers, the footer is hidden again and the row count stays 10.
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	/**
	 * Answers JS-000 as the exam does (choices "A".."C", "-" for none; part 3 to 5 scores with
	 * their recordings) and saves it through the app's save path.
	 */
	private OutlineInfo save(String part1, String part2, double p3, double p4a, double p4b, double p5) throws Exception {
		// Each call reads the stored paper afresh, so attempts share no objects. Catalogs 0 to 4
		// are taken as parts 1 to 5.
		OutlineInfo outline = new OutlineDBHelper().query("JS-000");
		outline.setFlag(0);
		List<Part1Info> p1 = (List<Part1Info>) outline.getCatalogInfos().get(0).getPartObj();
		for (int i = 0; i < p1.size(); i++) {
			// Each answer string must be at least as long as its part, or charAt throws; "-"
			// stores null as no choice.
			p1.get(i).setChooseAnswer(part1.charAt(i) == '-' ? null : part1.substring(i, i + 1));
		}
		List<Part2Info> p2 = (List<Part2Info>) outline.getCatalogInfos().get(1).getPartObj();
		for (int i = 0; i < p2.size(); i++) {
			p2.get(i).setChooseAnswer(part2.charAt(i) == '-' ? null : part2.substring(i, i + 1));
		}
		Part3Info part3 = (Part3Info) outline.getCatalogInfos().get(2).getPartObj();
		part3.setAiResult(result(p3));
		part3.setRecordPath(recording("03"));
		List<Part4Info> p4 = (List<Part4Info>) outline.getCatalogInfos().get(3).getPartObj();
		// Part 4 needs at least two items; their overall scores add up in the total, as 1 + 0.5
		// does in the older attempt.
		p4.get(0).setAiResult(result(p4a));
		p4.get(0).setRecordPath(recording("04-01"));
		p4.get(1).setAiResult(result(p4b));
		p4.get(1).setRecordPath(recording("04-02"));
		Part5Info part5 = (Part5Info) outline.getCatalogInfos().get(4).getPartObj();
		part5.setAiResult(result(p5));
		part5.setRecordPath(recording("05"));
		store(outline);
		return outline;
	}

	/** Saves an attempt through the app's save path and waits for its rows. */
	private static void store(OutlineInfo outline) {
		// Saving is asynchronous, so the count of distinct time_stamps is taken first and polled
		// until exactly one more exists.
		int before = Host.count("SELECT COUNT(DISTINCT time_stamp) FROM answer_record");
		new RecordLogic().saveRecord(outline);
		assertTrue(Host.waitFor(() -> Host.count("SELECT COUNT(DISTINCT time_stamp) FROM answer_record") == before + 1, 10000));
	}

	/** A finger drags the list up by its first row. */
	private static void drag(ListView list) {
		View row = list.getChildAt(0);
		// The touch starts at the middle of the first row at x 10, moves up 60 px 50 ms later, and
		// lifts at 100 ms.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - 60, 0));
	}

	private Activity openResult(Activity records, View row) throws Exception {
		row.findViewById(R.id.study_result).performClick();
		Activity result = Host.next(records);
		// A non-empty score shows the result screen has finished loading the attempt.
		assertTrue(Host.waitFor(() -> ((TextView) result.findViewById(R.id.study_paper_score)).length() > 0, 10000));
		return result;
	}

	/** The wrong-book list now shown (each tab has its own). */
	private ListView shownList() {
		return find(main.getWindow().getDecorView());
	}

	/**
	 * Depth-first search returning the first wrong_listview that isShown; lists of hidden tabs
	 * have a hidden ancestor and are skipped. Returns null when none is visible.
	 */
	private static ListView find(View view) {
		if (view.getId() == R.id.wrong_listview && view.isShown()) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Only the overall score varies between parts; the other scores are fixed and do not enter the
	 * asserted totals.
	 */
	private static AIResult result(double overall) {
		AIResult result = new AIResult();
		result.setOverall(overall);
		result.setFluency(2);
		result.setIntegrity(3);
		result.setPron(2);
		return result;
	}

	private String recording(String part) throws Exception {
		// The nanoTime suffix gives each recording a new name, so repeated saves of the same part
		// never reuse a file; the file is created empty.
		File file = new File(APKUtil.getDiskCacheDir(main, "record"), "JS-000-" + part + "-" + System.nanoTime());
		file.createNewFile();
		return file.getPath();
	}
}
