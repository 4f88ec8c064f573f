/*
 * Robolectric tests cover the oral tab: the free samples an unpaid user sees, the payment gate,
 * downloading and importing the oral pack (including a broken pack and one holding a full paper),
 * and practising items through to the result screens and home progress. setUp starts the stub
 * host, registers the single phone every test uses, and replaces media preparation with a provider
 * that records each prepared source. openOralTab sets main and tab, which downloadButton, begin
 * and unzipped then read.
 */
package com.lanvatia.elearning.oral;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatia.elearning.Host;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.ui.myprofile.AlipayActivity;
import com.lanvatia.elearning.ui.oral.OralActivity;
import com.lanvatia.elearning.ui.oral.OralFragment;
import com.lanvatia.elearning.ui.result.OralResultPart3Activity;
import com.lanvatia.elearning.ui.result.OralResultPart5Activity;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.SPDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OralTest {
	private static final String TEL = "13800000031";
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	/**
	 * Every source the fake player prepared, in order; the last element is the clip played most
	 * recently.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();
	private FragmentActivity main;
	/** The oral tab's view. */
	private View tab;

	@Before
	public void setUp() throws Exception {
		Host.start();
		// MediaInfo(300, 0) reports a 300 ms duration with no preparation delay, so clips end
		// quickly and the list shows which file each screen played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		Host.register(TEL, "secret1");
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * An unpaid user sees one sample row in each part, unmarked because nothing has been practised
	 * yet. The download button sends the user to AlipayActivity and starts no download, sets no
	 * flag and writes no zip.
	 */
	@Test
	public void theOralTabListsTheFreeSampleItemsAndSendsAnUnpaidUserToPay() throws Exception {
		ListView list = openOralTab();
		assertEquals(1, list.getChildCount());
		assertEquals("朗读短文  样例", text(list.getChildAt(0), R.id.oral_title_name));
		assertFalse(list.getChildAt(0).findViewById(R.id.oral_sign).isShown());
		main.findViewById(R.id.oral_topic_btn).performClick();
		assertTrue(Host.waitFor(() -> Host.texts(main).contains("话题简述  样例"), 5000));
		assertEquals(1, list.getChildCount());

		downloadButton().performClick();
		assertEquals(AlipayActivity.class, Host.next(main).getClass());
		// The condition never holds; the second gives a download time to appear if one had begun.
		Host.waitFor(() -> false, 1000);
		assertFalse(tab.findViewById(R.id.download_state_lay).isShown());
		assertFalse(new File(APKUtil.getDiskCacheDir(main, "download"), "Oral.zip").exists());
		assertFalse(SPDBHelper.getInstance().getBoolean("OralHasDownloaded", false));
	}

	/**
	 * The topic button is tapped without waiting for the list to load; executePendingTransactions
	 * only makes the fragment's view exist so that the button can be found.
	 */
	@Test
	public void aTabTappedBeforeTheListHasLoadedShowsItsItemsOnceLoaded() throws Exception {
		main = (FragmentActivity) Host.startLoggedIn(TEL, "secret1");
		main.findViewById(R.id.ll_oral_practice).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.oral_topic_btn).performClick();
		assertTrue(Host.waitFor(() -> Host.texts(main).contains("话题简述  样例"), 10000));
	}

	/**
	 * A paid tap shows the waiting state and hides the button. When the download is done the flag
	 * is set, the progress reads 100%, the state layout is hidden and the list holds three rows:
	 * the sample and two from the pack.
	 */
	@Test
	public void aPaidUserDownloadsTheOralPackAndItsItemsOpenWithTheirOwnMedia() throws Exception {
		Host.server.setPaid(TEL, true);
		ListView list = openOralTab();
		downloadButton().performClick();
		assertTrue(tab.findViewById(R.id.download_state_lay).isShown());
		assertEquals("等待下载", text(tab, R.id.state_txt));
		assertEquals(View.INVISIBLE, downloadButton().getVisibility());
		assertTrue(Host.waitFor(() -> list.getChildCount() == 3, 30000));
		assertTrue(SPDBHelper.getInstance().getBoolean("OralHasDownloaded", false));
		assertEquals("100%", text(tab, R.id.percent_txt));
		assertFalse(tab.findViewById(R.id.download_state_lay).isShown());
		assertEquals("朗读短文  2", text(list.getChildAt(2), R.id.oral_title_name));

		// The first downloaded topic (Oral-JS-101) opens as item 2 of 3 and plays its own intro.
		main.findViewById(R.id.oral_topic_btn).performClick();
		assertTrue(Host.waitFor(() -> Host.texts(main).contains("话题简述  2"), 5000));
		// Row 1 is the first downloaded topic, so the practice screen counts it as item 2 of 3.
		Activity oral = begin(list, 1);
		assertTrue(Host.waitFor(() -> "3".equals(text(oral, R.id.all_count_topic)), 10000));
		assertEquals("2", text(oral, R.id.count_topic));
		assertTrue(Host.texts(oral).contains("Topic: My favourite hobby. Talk about your favourite hobby for about one minute."));
		// The intro must be that topic's own audio under the unzip cache, not the sample's.
		assertEquals(unzipped("Oral/O101/audio/part5.mp3"), played.get(played.size() - 1));
	}

	/**
	 * Practising the reading sample scores 3.0 and saves a local answer row. The result screen
	 * replays the user's recording and the model answer and can restart the same part. The topic
	 * sample scores 5.0, after which home shows 100% and both lists mark one completion.
	 */
	@Test
	public void practisedItemsAreScoredSavedAndShownAndRaiseTheProgress() throws Exception {
		ListView list = openOralTab();
		Activity result = practise(begin(list, 0));
		assertEquals(OralResultPart3Activity.class, result.getClass());
		assertTrue(Host.waitFor(() -> Host.texts(result).contains("朗读流利、准确，非常好！"), 10000));
		assertEquals("3.0", text(result, R.id.part3_score));
		assertEquals("优", text(result, R.id.table_fluency_text));
		// Paper set, flag, recording path and part id of the newest saved answer.
		String[] saved = lastRecord();
		assertEquals("Oral-JS-000", saved[0]);
		assertEquals("3", saved[1]);
		Button mine = result.findViewById(R.id.my_recordings_btn);
		mine.performClick();
		// While the user's recording plays, the button shows its stop label, and the source played
		// is the saved record_path.
		assertEquals("停止播放", mine.getText().toString());
		assertEquals(DataSource.toDataSource(saved[2]), played.get(played.size() - 1));
		// The fake clip lasts 300 ms, so within 5 s playback ends and the button returns to its
		// own label.
		assertTrue(Host.waitFor(() -> "我的录音".equals(mine.getText().toString()), 5000));
		result.findViewById(R.id.read_aloud_btn).performClick();
		assertEquals(unzipped("000/audio/p3_answer.mp3"), played.get(played.size() - 1));
		result.findViewById(R.id.practice_again_btn).performClick();
		Intent again = shadowOf(result).getNextStartedActivity();
		assertEquals(OralActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("part3", again.getStringExtra("part"));
		// Practising again passes part "part3" and the saved row's FK_Part_ID as "id", and the
		// result screen finishes itself.
		assertEquals(Long.parseLong(saved[3]), again.getLongExtra("id", 0));
		assertTrue(result.isFinishing());

		main.findViewById(R.id.oral_topic_btn).performClick();
		assertTrue(Host.waitFor(() -> Host.texts(main).contains("话题简述  样例"), 5000));
		Activity result5 = practise(begin(list, 0));
		assertEquals(OralResultPart5Activity.class, result5.getClass());
		assertTrue(Host.waitFor(() -> Host.texts(result5).contains("要点完整，表达流利准确，非常好！"), 10000));
		assertEquals("5.0", text(result5, R.id.part5_score));
		assertEquals("3", lastRecord()[1]);
		result5.findViewById(R.id.read_aloud_btn5).performClick();
		assertEquals(unzipped("000/audio/p5_answer.mp3"), played.get(played.size() - 1));
		// Oral attempts stay on the device.
		assertTrue(Host.server.getRecords().isEmpty());

		main.findViewById(R.id.home_lay).performClick();
		View bar = main.findViewById(R.id.progress_home);
		// Reads the bar's private "text" field by reflection instead of drawing the view; with
		// both samples done it becomes 100%.
		assertTrue(Host.waitFor(() -> "100%".equals(ReflectionHelpers.getField(bar, "text")), 10000));
		main.findViewById(R.id.ll_oral_practice).performClick();
		// The row's sign and the reading tab's summary each count one completion.
		assertTrue(Host.waitFor(() -> "完成(1遍)".equals(text(list.getChildAt(0), R.id.oral_sign)), 10000));
		main.findViewById(R.id.oral_reading_btn).performClick();
		assertTrue(Host.waitFor(() -> Host.texts(main).contains("完成(1)遍"), 5000));
	}

	/**
	 * The served pack unzips, but its only paper file is not a paper, so the import fails: a retry
	 * toast appears, the button is back, no flag is set, the zip is deleted and the list still
	 * shows the one sample row.
	 */
	@Test
	public void aFailedOralImportOffersTheDownloadAgain() throws Exception {
		Host.server.setPaid(TEL, true);
		File papers = temp.newFolder();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(papers, "Oral.zip")))) {
			zip.putNextEntry(new ZipEntry("Oral/"));
			zip.putNextEntry(new ZipEntry("Oral/O109/Directory.xml"));
			zip.write("not a paper".getBytes("UTF-8"));
		}
		Host.server.setPaperDir(papers);
		ListView list = openOralTab();
		downloadButton().performClick();
		assertTrue(Host.waitFor(() -> "导入失败，点击重试".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertEquals(View.VISIBLE, downloadButton().getVisibility());
		assertFalse(tab.findViewById(R.id.download_state_lay).isShown());
		assertFalse(SPDBHelper.getInstance().getBoolean("OralHasDownloaded", false));
		assertFalse(new File(APKUtil.getDiskCacheDir(main, "download"), "Oral.zip").exists());
		assertEquals(1, list.getChildCount());

		// The bad pack was deleted, so a retry fetches the served one afresh.
		Host.server.setPaperDir(new File("stubs/server/papers"));
		downloadButton().performClick();
		assertTrue(Host.waitFor(() -> list.getChildCount() == 3, 30000));
	}

	/**
	 * Every entry of the full paper zip is copied under an "Oral/" prefix, so an entry a/b becomes
	 * Oral/a/b. Importing it adds one row beside the sample, two rows in all.
	 */
	@Test
	public void anOralPackHoldingAFullPaperImportsItsSpokenParts() throws Exception {
		Host.server.setPaid(TEL, true);
		File papers = temp.newFolder();
		try (ZipFile full = new ZipFile("stubs/server/papers/001.zip");
				ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(papers, "Oral.zip")))) {
			zip.putNextEntry(new ZipEntry("Oral/"));
			for (ZipEntry entry : Collections.list(full.entries())) {
				zip.putNextEntry(new ZipEntry("Oral/" + entry.getName()));
				// transferTo copies the entry's bytes into the open zip entry; the next
				// putNextEntry closes it.
				full.getInputStream(entry).transferTo(zip);
			}
		}
		Host.server.setPaperDir(papers);
		ListView list = openOralTab();
		downloadButton().performClick();
		assertTrue(Host.waitFor(() -> list.getChildCount() == 2, 30000));
		assertTrue(SPDBHelper.getInstance().getBoolean("OralHasDownloaded", false));
	}

	/** Logs in and opens the oral tab from home; returns its list once shown and loaded. */
	private ListView openOralTab() throws Exception {
		// Also sets main, which the other helpers and the assertions use.
		main = (FragmentActivity) Host.startLoggedIn(TEL, "secret1");
		main.findViewById(R.id.ll_oral_practice).performClick();
		// Waits until the content area holds the OralFragment, whose view then becomes tab.
		assertTrue(Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof OralFragment, 5000));
		tab = main.getSupportFragmentManager().findFragmentById(R.id.content_view).getView();
		ListView list = tab.findViewById(R.id.oral_listview_part3);
		// Rows alone are not enough: the download button must also be shown, allowed up to 20 s.
		assertTrue(Host.waitFor(() -> list.getChildCount() > 0 && downloadButton().isShown(), 20000));
		return list;
	}

	private Button downloadButton() {
		return tab.findViewById(R.id.title_right_btn);
	}

	/** Taps the row's start button, accepts the data-use notice and opens the practice screen. */
	private Activity begin(ListView list, int row) throws Exception {
		// Tapping a row's start button brings up the data-use notice before any screen opens.
		list.getChildAt(row).findViewById(R.id.oral_begin_exercise).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("口语评测将消耗流量。", ((TextView) notice.findViewById(R.id.message)).getText().toString());
		// The notice's negativeButton is the one that accepts; after it, Host.next opens the
		// started practice screen.
		notice.findViewById(R.id.negativeButton).performClick();
		Activity oral = Host.next(main);
		assertEquals(OralActivity.class, oral.getClass());
		return oral;
	}

	/**
	 * Lets the intro play and the reading time start, skips to the answer, speaks until the answer
	 * can be submitted, submits and returns the result screen.
	 */
	private static Activity practise(Activity oral) throws Exception {
		TextView count = oral.findViewById(R.id.time_count_down);
		// The countdown must be non-empty and differ from exactly "60秒" or "120秒"; matches tests
		// the whole text, so "59秒" passes and "60秒" does not.
		assertTrue(Host.waitFor(() -> count.length() > 0 && !count.getText().toString().matches("(60|120)秒"), 10000));
		oral.findViewById(R.id.oral_a_topic).performClick();
		assertTrue(Host.waitFor(() -> oral.findViewById(R.id.submit_paper).isEnabled(), 10000));
		// One more second of speaking before submitting.
		Host.waitFor(() -> false, 1000);
		oral.findViewById(R.id.submit_paper).performClick();
		// The next screen is only peeked, so Host.next can still open it.
		assertTrue(Host.waitFor(() -> shadowOf(oral).peekNextStartedActivity() != null, 10000));
		assertTrue(oral.isFinishing());
		return Host.next(oral);
	}

	/** Paper set, flag, recording and part id of the newest answer row. */
	private static String[] lastRecord() {
		// ORDER BY record_id DESC LIMIT 1 picks the newest row; the column order matches the
		// returned array.
		Cursor c = BaseDAO.getInstance().rawQuery("SELECT FK_Outline_ID, flag, record_path, FK_Part_ID FROM answer_record ORDER BY record_id DESC LIMIT 1", null);
		try {
			assertTrue(c.moveToFirst());
			return new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3) };
		} finally {
			// Closing in finally releases the cursor even when the assertion fails.
			c.close();
		}
	}

	private DataSource unzipped(String path) {
		// Builds a DataSource for a file under the unzip cache in the same form the fake player
		// records, so it can be compared with entries of played.
		return DataSource.toDataSource(APKUtil.getDiskCacheDir(main, "unzip") + "/" + path);
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
