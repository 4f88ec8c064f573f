/*
 * Checks app start-up under Robolectric. Host is started before each test and stopped after it.
 * launch() builds the welcome screen and follows it to the screen it starts next. The first test
 * checks that the free paper JS-000 is imported once across two launches.
 */
package com.lanvatia.elearning;

import android.app.Activity;

import com.lanvatia.elearning.ui.MainTabActivity;
import com.lanvatia.elearning.ui.WelcomeActivity;
import com.lanvatia.elearning.ui.myprofile.LoginActivity;
import com.lanvatia.elearning.util.SPDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Waits up to 60000 ms for the welcome screen to start another screen, then returns that
	 * screen.
	 */
	private static Activity launch() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null, 60000));
		return Host.next(welcome);
	}

	@Test
	public void firstLaunchImportsTheFreePaperOnceThenOpensLogin() throws Exception {
		assertEquals(LoginActivity.class, launch().getClass());
		// The first import leaves this preference set; the second launch below must not add rows.
		assertTrue(SPDBHelper.getInstance().getBoolean("free_imported", false));
		// P_Flag 0 here and P_Flag 1 on Oral-JS-000 below tell the two outlines of the same paper
		// apart.
		assertEquals(1, Host.count("SELECT COUNT(*) FROM outline WHERE PaperSet='JS-000' AND P_Flag=0"));
		assertEquals(5, Host.count("SELECT COUNT(*) FROM catalog WHERE FK_Outline_ID='JS-000'"));
		assertEquals(10, Host.count("SELECT COUNT(*) FROM part1"));
		assertEquals(10, Host.count("SELECT COUNT(*) FROM part2"));
		assertEquals(2, Host.count("SELECT COUNT(*) FROM part4"));
		// the free paper's parts 3 and 5 also feed the oral tab
		assertEquals(1, Host.count("SELECT COUNT(*) FROM outline WHERE PaperSet='Oral-JS-000' AND P_Flag=1"));

		// A second launch finds the paper imported, does not import again and fades into login.
		assertEquals(LoginActivity.class, launch().getClass());
		// Still 10: a second import would have added part1 rows again.
		assertEquals(10, Host.count("SELECT COUNT(*) FROM part1"));
	}

	@Test
	public void loginOpensTheMainTabs() throws Exception {
		// Passes only if logging in with this phone and password reaches the main tab screen.
		assertEquals(MainTabActivity.class, Host.startLoggedIn("13800000001", "secret1").getClass());
	}
}
