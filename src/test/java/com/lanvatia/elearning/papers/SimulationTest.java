/*
 * Robolectric tests for the simulation tab. openSimulation stores the device-check flag, registers
 * a phone, sets its paid state at the stub server, logs in and waits until the paper list holds
 * the expected number of rows. Other helpers find a row by its shown name, an adapter item by
 * paper set, or a paper's zip in the download cache. A paper counts as ready once its train button
 * shows and OutlineDBHelper knows its id. The server serves zips from stubs/server/papers unless a
 * test points it at a temporary folder.
 */
package com.lanvatia.elearning.papers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatia.elearning.Host;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.ui.myprofile.AlipayActivity;
import com.lanvatia.elearning.ui.simulation.PracticeActivity;
import com.lanvatia.elearning.ui.simulation.RandomActivity;
import com.lanvatia.elearning.ui.simulation.RandomSucActivity;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.SPDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The simulation tab: paper list, paid gate, download and import, random paper, first-exam dialog. */
@RunWith(RobolectricTestRunner.class)
public class SimulationTest {

	/**
	 * The stub server's default paper directory, and also the reference copy for byte comparisons.
	 */
	private static final File PAPERS = new File("stubs/server/papers");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Registers the phone, sets it paid or not at the server, logs in with the device check passed and opens the tab. */
	private static Activity openSimulation(String tel, boolean paid, int rows) throws Exception {
		// commit writes the flag synchronously, so it is stored before login reads it; mode 0 is
		// private.
		RuntimeEnvironment.getApplication().getSharedPreferences("lanvatia", 0).edit()
				.putBoolean("DeviceChecked", true).commit();
		Host.register(tel, "pw");
		Host.server.setPaid(tel, paid);
		Activity main = Host.startLoggedIn(tel, "pw");
		main.findViewById(R.id.ll_simulation_test).performClick();
		// The list is null until the tab's layout is in place, so it is checked for null before
		// its rows are counted.
		assertTrue(Host.waitFor(() -> main.findViewById(R.id.listview_simulation_paper) != null
				&& ((ListView) main.findViewById(R.id.listview_simulation_paper)).getChildCount() == rows, 10000));
		return main;
	}

	private static Button title(Activity main) {
		// The right title button is looked up inside the list's parent layout.
		return (Button) ((View) main.findViewById(R.id.listview_simulation_paper).getParent()).findViewById(R.id.title_right_btn);
	}

	private static View row(Activity main, String paper) {
		ListView list = (ListView) main.findViewById(R.id.listview_simulation_paper);
		// Only laid-out children are searched; a paper without a visible row fails the test with
		// an AssertionError.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (paper.equals(((TextView) row.findViewById(R.id.tv_simulation_paper_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + paper);
	}

	private static OutlineInfo paper(Activity main, String paperSet) {
		ListView list = (ListView) main.findViewById(R.id.listview_simulation_paper);
		// Unlike row, this walks the adapter's items through getCount, so it finds a paper whether
		// or not its row is laid out.
		for (int i = 0; i < list.getCount(); i++) {
			if (paperSet.equals(((OutlineInfo) list.getItemAtPosition(i)).getPaperSet())) {
				return (OutlineInfo) list.getItemAtPosition(i);
			}
		}
		throw new AssertionError("no paper " + paperSet);
	}

	private static boolean shown(Activity main, String paper, int id) {
		return row(main, paper).findViewById(id).isShown();
	}

	private static String state(Activity main, String paper) {
		return ((TextView) row(main, paper).findViewById(R.id.state_txt)).getText().toString();
	}

	private static void tap(Activity main, String paper, int id) {
		row(main, paper).findViewById(id).performClick();
	}

	/** Lays the screen out now, as the next frame would, without running the queued download callbacks. */
	private static void frame(Activity main) {
		View decor = main.getWindow().getDecorView();
		// Using the decor's current width and height as exact specs keeps its size; only the
		// measure and layout passes are forced.
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
	}

	private static boolean ready(Activity main, String paper) {
		// A paper is ready only when its row shows the train button and the database holds its
		// outline.
		return shown(main, paper, R.id.btn_simulation_train) && new OutlineDBHelper().isExistId(paper);
	}

	private static File download(String name) {
		return new File(APKUtil.getDiskCacheDir(RuntimeEnvironment.getApplication(), "download"), name);
	}

	/**
	 * JS-000 is free and ready. The other two papers are locked, with ll_simulation_bg hidden and
	 * the goon_or_pause_btn tag "0", and the title button offers a purchase.
	 */
	@Test
	public void unpaidUserSeesTheFreePaperReadyAndTheOthersLockedBehindPayment() throws Exception {
		Activity main = openSimulation("13800000011", false, 3);
		assertTrue(shown(main, "JS-000", R.id.btn_simulation_train));
		assertTrue(shown(main, "JS-000", R.id.btn_simulation_practice));
		for (String paper : new String[] { "JS-001", "JS-002" }) {
			assertFalse(shown(main, paper, R.id.ll_simulation_bg));
			assertEquals("0", row(main, paper).findViewById(R.id.goon_or_pause_btn).getTag().toString());
		}
		Button title = title(main);
		assertEquals("购买", title.getText().toString());

		// the lock and the title button both lead to payment, not to a download or the random paper
		tap(main, "JS-001", R.id.goon_or_pause_btn);
		assertEquals(AlipayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		title.performClick();
		assertEquals(AlipayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Half a second passes, so a download, had one started, could create 001.zip.
		Host.waitFor(() -> false, 500);
		assertFalse(download("001.zip").exists());
	}

	/**
	 * A paid user sees the random-paper label. The first tap queues a download and the second
	 * pauses it, and a paused download must stay paused and unimported for a second. Resuming ends
	 * with the paper imported and a file byte-identical to the served zip, while JS-002 is still
	 * waiting to be downloaded.
	 */
	@Test
	public void paidUserDownloadsPausesResumesAndImports() throws Exception {
		Activity main = openSimulation("13800000012", true, 3);
		assertEquals("随机组卷", title(main).getText().toString());
		assertTrue(shown(main, "JS-001", R.id.downloading_lay));
		assertFalse(shown(main, "JS-001", R.id.ll_simulation_bg));

		tap(main, "JS-001", R.id.goon_or_pause_btn);
		// Lays the row out so its new state text can be read before any download callback runs.
		frame(main);
		assertEquals("等待下载", state(main, "JS-001"));
		tap(main, "JS-001", R.id.goon_or_pause_btn);
		frame(main);
		assertEquals("已暂停", state(main, "JS-001"));
		// A whole second later the paused download has neither resumed nor imported anything.
		Host.waitFor(() -> false, 1000);
		assertEquals("已暂停", state(main, "JS-001"));
		assertFalse(new OutlineDBHelper().isExistId("JS-001"));

		tap(main, "JS-001", R.id.goon_or_pause_btn);
		assertTrue(Host.waitFor(() -> ready(main, "JS-001"), 20000));
		assertArrayEquals(Files.readAllBytes(new File(PAPERS, "001.zip").toPath()),
				Files.readAllBytes(download("001.zip").toPath()));
		assertTrue(shown(main, "JS-002", R.id.downloading_lay));
	}

	/**
	 * 001.zip starts half written and must end complete. 002.zip is already whole, and by the
	 * test's name the server's 416 reply for a range starting at its end counts as complete.
	 */
	@Test
	public void downloadResumesFromAPartialFileAndTakes416AsComplete() throws Exception {
		Activity main = openSimulation("13800000013", true, 3);
		byte[] one = Files.readAllBytes(new File(PAPERS, "001.zip").toPath());
		try (FileOutputStream out = new FileOutputStream(download("001.zip"))) {
			// For a 1000-byte zip this writes the first 500 bytes, and the resumed download
			// supplies the rest.
			out.write(one, 0, one.length / 2);
		}
		Files.copy(new File(PAPERS, "002.zip").toPath(), download("002.zip").toPath());

		tap(main, "JS-001", R.id.goon_or_pause_btn);
		tap(main, "JS-002", R.id.goon_or_pause_btn);
		assertTrue(Host.waitFor(() -> ready(main, "JS-001") && ready(main, "JS-002"), 20000));
		// The half-file has grown to exactly the served bytes.
		assertArrayEquals(one, Files.readAllBytes(download("001.zip").toPath()));
	}

	@Test
	public void brokenZipShowsTheFailureAndRetryDownloadsAgain() throws Exception {
		File dir = tmp.newFolder();
		File served = new File(dir, "001.zip");
		Files.copy(new File(PAPERS, "001.zip").toPath(), served.toPath());
		Host.server.setPaperDir(dir);
		// With one zip in the served folder, the list holds two rows.
		Activity main = openSimulation("13800000014", true, 2);

		// a file that does not unzip
		Files.write(served.toPath(), "not a zip".getBytes("UTF-8"));
		tap(main, "JS-001", R.id.goon_or_pause_btn);
		Button retry = (Button) row(main, "JS-001").findViewById(R.id.import_paper);
		// An unreadable zip ends in UNZIP_FAILURED, and the row offers a retry.
		assertTrue(Host.waitFor(() -> paper(main, "JS-001").getState() == OutlineInfo.State.UNZIP_FAILURED, 20000));
		assertTrue(retry.isShown() && retry.isEnabled());
		assertEquals("导入失败，点击重试", retry.getText().toString());
		// The failed zip is deleted, so a retry fetches it again.
		assertFalse(download("001.zip").exists());

		// a zip that unzips but holds no paper: the import fails and its zip is deleted too
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(served))) {
			out.putNextEntry(new ZipEntry("001/"));
			out.putNextEntry(new ZipEntry("001/Directory.xml"));
			out.write("not a paper".getBytes("UTF-8"));
		}
		retry.performClick();
		// The retry reuses the same button; this time the zip unzips but the import fails.
		assertTrue(Host.waitFor(() -> paper(main, "JS-001").getState() == OutlineInfo.State.IMPORT_FAILURED, 20000));
		assertTrue(retry.isShown() && retry.isEnabled());
		assertFalse(download("001.zip").exists());
		assertFalse(new OutlineDBHelper().isExistId("JS-001"));

		// With the real zip restored, the third attempt downloads and imports.
		Files.copy(new File(PAPERS, "001.zip").toPath(), served.toPath(), StandardCopyOption.REPLACE_EXISTING);
		retry.performClick();
		assertTrue(Host.waitFor(() -> ready(main, "JS-001"), 20000));
	}

	/**
	 * After JS-001 is imported, the title button opens the random paper. It yields five ids drawn
	 * only from JS-000 and JS-001, so repeats are certain, and the exam receives the same array
	 * with "type" 0.
	 */
	@Test
	public void randomPaperPicksFiveImportedPapersAndStartsTheExam() throws Exception {
		Activity main = openSimulation("13800000015", true, 3);
		tap(main, "JS-001", R.id.goon_or_pause_btn);
		assertTrue(Host.waitFor(() -> ready(main, "JS-001"), 20000));

		title(main).performClick();
		Activity random = Host.next(main);
		assertEquals(RandomActivity.class, random.getClass());
		random.findViewById(R.id.btn_random).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(random).peekNextStartedActivity() != null, 10000));
		Activity suc = Host.next(random);
		assertEquals(RandomSucActivity.class, suc.getClass());
		String[] ids = suc.getIntent().getStringArrayExtra("ids");
		assertEquals(5, ids.length);
		// Every id must be one of the two imported papers.
		assertTrue(Arrays.asList("JS-000", "JS-001").containsAll(Arrays.asList(ids)));

		suc.findViewById(R.id.btn_exercise).performClick();
		Intent exam = shadowOf(suc).getNextStartedActivity();
		assertEquals(PracticeActivity.class.getName(), exam.getComponent().getClassName());
		assertArrayEquals(ids, exam.getStringArrayExtra("paperSet"));
		assertEquals(0, exam.getIntExtra("type", -1));
	}

	/**
	 * The data-use dialog appears on the first train tap and blocks the start until it is
	 * accepted. The later practice tap opens type 1 with no new dialog.
	 */
	@Test
	public void firstExamDialogIsShownOnceThenTrainAndPracticeOpenThePaper() throws Exception {
		Activity main = openSimulation("13800000016", false, 3);
		tap(main, "JS-000", R.id.btn_simulation_train);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("口语评测将消耗流量。", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertNull(shadowOf(main).peekNextStartedActivity());
		// The hint box is ticked before accepting, which stores "checked" as true.
		dialog.findViewById(R.id.checkbox_hint).performClick();
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(SPDBHelper.getInstance().getBoolean("checked", false));
		Intent train = shadowOf(main).getNextStartedActivity();
		assertEquals(PracticeActivity.class.getName(), train.getComponent().getClassName());
		// Training a single paper passes a one-element paperSet and "type" 0.
		assertArrayEquals(new String[] { "JS-000" }, train.getStringArrayExtra("paperSet"));
		assertEquals(0, train.getIntExtra("type", -1));

		tap(main, "JS-000", R.id.btn_simulation_practice);
		// The latest dialog is still the first one, so no second dialog was created.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		Intent practice = shadowOf(main).getNextStartedActivity();
		assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals(1, practice.getIntExtra("type", -1));
	}
}
