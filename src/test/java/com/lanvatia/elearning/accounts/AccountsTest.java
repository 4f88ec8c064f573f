/*
 * Drives the account screens against a local HTTP server that Host starts before each test and
 * stops after it. Tests click real views and read toasts and dialogs through Robolectric shadows.
 * They check results in the app's local database, and also at the server by calling its endpoints
 * directly with post(). Server state lasts through a test, so registerAtServer or a password
 * change must come before the launch or login that depends on it. setServer rewrites the "server"
 * entry of the "lanvatia" preferences, which is how tests point the app at another address.
 */
package com.lanvatia.elearning.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.Host;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.logic.parser.SimpleJsonParser;
import com.lanvatia.elearning.logic.myprofile.db.UserInfoDBHelper;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.logic.myprofile.parser.LoginJsonParser;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.MainTabActivity;
import com.lanvatia.elearning.ui.WelcomeActivity;
import com.lanvatia.elearning.ui.myprofile.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import standin.server.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts against the server stand-in: register, login, auto-login, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * Every account in this class uses this phone, so registering it twice hits the
	 * duplicate-phone branch.
	 */
	private static final String TEL = "13800000001";

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void registerWithTheSmsCodeThenThePhoneIsTaken() throws Exception {
		Activity login = launch();
		login.findViewById(R.id.register_member).performClick();
		Activity reg = Host.next(login);
		// An empty form is refused on the screen with the toast_username message.
		reg.findViewById(R.id.btn_regisiter).performClick();
		assertEquals(reg.getString(R.string.toast_username), ShadowToast.getTextOfLatestToast());

		String code = fillRegister(reg);
		// Appending a digit makes the code differ from the one the server sent, e.g. 4821 becomes
		// 48219. The screen must refuse it with toast_error_code and open nothing.
		type(reg, R.id.register_code_text, code + "9");
		reg.findViewById(R.id.btn_regisiter).performClick();
		assertEquals(reg.getString(R.string.toast_error_code), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).peekNextStartedActivity());

		type(reg, R.id.register_code_text, code);
		reg.findViewById(R.id.btn_regisiter).performClick();
		// With the right code, success shows as a started screen, the success toast and the
		// register screen finishing.
		assertTrue(Host.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null, 10000));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());
		Activity login2 = Host.next(reg);
		assertEquals(LoginActivity.class, login2.getClass());
		// Logging in straight at the server shows that the account holds the typed fields. sex is
		// 0 because fillRegister clicked femaleBtn.
		JSONObject user = new JSONObject(post("/ws/APPWebService.asmx/LoginAPI",
				"Tel=" + TEL + "&Password=secret1&VersionNumber=1")).getJSONObject("data");
		assertEquals("Li Lei", user.getString("userName"));
		assertEquals(0, user.getInt("sex"));
		assertEquals("No. 1 School", user.getString("schoolName"));

		// Registering the same TEL again must be refused by the server. awaitToast waits for that
		// answer instead of reading an older toast.
		login2.findViewById(R.id.register_member).performClick();
		Activity again = Host.next(login2);
		type(again, R.id.register_code_text, fillRegister(again));
		again.findViewById(R.id.btn_regisiter).performClick();
		assertEquals("该手机号已注册", awaitToast());
		assertNull(shadowOf(again).peekNextStartedActivity());
	}

	@Test
	public void loginStoresTheUserOpensTheTabsAndSyncsRecords() throws Exception {
		// The account is made directly at the server, so the login screen is used without the
		// register flow.
		registerAtServer();
		Activity login = launch();
		addUnsyncedRecord("1"); // the stand-in's first user

		type(login, R.id.login_account, TEL);
		type(login, R.id.login_password, "wrong1");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("手机号或密码错误", awaitToast());
		assertNull(shadowOf(login).peekNextStartedActivity());
		// A failed login must leave no stored user with a login time.
		assertNull(new UserInfoDBHelper().findByLastLoginTime());

		type(login, R.id.login_password, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
		assertEquals(MainTabActivity.class, Host.next(login).getClass());
		UserInfo stored = new UserInfoDBHelper().findByLastLoginTime();
		assertEquals(TEL, stored.getTel());
		// Id "1" and school "school" come from the server record made by registerAtServer.
		assertEquals("1", stored.getId());
		assertEquals("school", stored.getSchoolName());
		assertEquals(1, stored.getPaymentType());
		// A plain success stores remember key "1"; errorCode 4 in loginAnswersOtherThanSuccess
		// stores "0".
		assertEquals("1", stored.getRememberPassKey());
		assertEquals(TEL, AppDroid.getInstance().getUserInfo().getTel());

		// syncRecord sends the stored unsynced record and marks it synced
		assertTrue(Host.waitFor(() -> Host.count("SELECT COUNT(*) FROM answer_record WHERE sync=1") == 5, 10000));
		// The server keeps what it received: Qid is the paper and Sid is the user id passed to
		// addUnsyncedRecord.
		Map<String, String> sent = Host.server.getRecords().get(0);
		assertEquals("JS-000", sent.get("Qid"));
		assertEquals("1", sent.get("Sid"));
	}

	@Test
	public void rememberedUserLogsInByItselfOnTheNextLaunch() throws Exception {
		// loginRemembered ticks the remember box, so the next launch goes past login to the tabs.
		loginRemembered();
		assertEquals(MainTabActivity.class, launch().getClass());
	}

	@Test
	public void failedAutoLoginShowsExpiryDialogOrServersDescAndLogin() throws Exception {
		loginRemembered();
		// A second server built with other arguments; pointing the app at it makes auto-login end
		// in the expiry dialog.
		ServerStandIn newer = new ServerStandIn(0, 2);
		newer.start();
		try {
			setServer("http://127.0.0.1:" + newer.getPort());
			Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			// The dialog shows and the welcome screen starts nothing; its negative button then
			// finishes the welcome screen.
			assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog, 10000));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("您的软件已过期, 请重新下载！", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
			assertNull(shadowOf(welcome).peekNextStartedActivity());
			dialog.findViewById(R.id.negativeButton).performClick();
			assertTrue(welcome.isFinishing());
		} finally {
			// In finally, so the second server stops even when an assertion above fails.
			newer.stop();
		}

		// The password was changed elsewhere: the server's desc, then the login screen.
		setServer("http://127.0.0.1:" + Host.server.getPort());
		// The password changes at the server only, so the remembered credentials fail on the next
		// launch.
		post("/ws/APPWebService.asmx/ChangePasswordAPI", "Phone=" + TEL + "&Password=other1");
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null, 10000));
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class, Host.next(welcome).getClass());
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		registerAtServer();
		Activity login = launch();
		login.findViewById(R.id.forget_password).performClick();
		Activity forget = Host.next(login);
		type(forget, R.id.forget_phone, TEL);
		forget.findViewById(R.id.forget_btn_getcode).performClick();
		// awaitCode reads the code the screen received, as a user would read it from the SMS.
		type(forget, R.id.forget_code_text, awaitCode(forget));
		type(forget, R.id.forget_password, "newpass1");
		type(forget, R.id.forget_password_again, "newpass1");
		forget.findViewById(R.id.forget_btn).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null, 10000));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		Activity login2 = Host.next(forget);

		type(login2, R.id.login_account, TEL);
		type(login2, R.id.login_password, "secret1");
		login2.findViewById(R.id.btn_login).performClick();
		// Once the password is replaced, the old one is refused.
		assertEquals("手机号或密码错误", awaitToast());
		type(login2, R.id.login_password, "newpass1");
		login2.findViewById(R.id.btn_login).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(login2).peekNextStartedActivity() != null, 10000));
		assertEquals(MainTabActivity.class, Host.next(login2).getClass());
	}

	@Test
	public void loginAnswersOtherThanSuccess() throws Exception {
		String user = "{\"id\":\"7\",\"userName\":\"u\",\"tel\":\"" + TEL + "\",\"sex\":1,\"schoolName\":\"s\","
				+ "\"paymentType\":0,\"password\":\"p\",\"isEdu\":false,\"appToken\":\"t\",\"isNew\":false,\"grade\":\"1\"}";
		// doParse is called directly with no network. The same user JSON feeds each case below.
		InfoResult wrong = new LoginJsonParser(true).doParse(
				"{\"success\":false,\"errorCode\":\"1\",\"desc\":\"wrong\",\"data\":" + user + "}");
		assertFalse(wrong.isSuccess());
		assertEquals("wrong", wrong.getDesc());
		assertNull(wrong.getExtraObj());
		// A failed answer stores no user.
		assertNull(new UserInfoDBHelper().findByLastLoginTime());

		// errorCode 4 (bound to another device) still stores the user, remembered as key "0"
		InfoResult bound = new LoginJsonParser(true).doParse(
				"{\"success\":false,\"errorCode\":\"4\",\"desc\":\"bound\",\"data\":" + user + "}");
		assertEquals("4", bound.getErrorCode());
		// query("7") finds the user by the id inside the JSON, and AppDroid now holds that same
		// user.
		UserInfo stored = new UserInfoDBHelper().query("7");
		assertEquals("0", stored.getRememberPassKey());
		assertEquals(0, stored.getPaymentType());
		assertEquals(stored.getId(), AppDroid.getInstance().getUserInfo().getId());

		// success without data stores nothing and does not fail
		InfoResult empty = new LoginJsonParser(false).doParse("{\"success\":true,\"errorCode\":\"0\",\"desc\":\"\"}");
		assertTrue(empty.isSuccess());
		assertNull(empty.getExtraObj());

		// the login screen shows the bound dialog, not the desc
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A message with what R.id.userlogin carrying the parsed result stands for a finished
		// login request.
		Message msg = Message.obtain();
		msg.what = R.id.userlogin;
		msg.obj = bound;
		login.onResponse(msg);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
		assertEquals(login.getString(R.string.dialog_text_login),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());

		// a server that does not answer the call
		setServer("http://127.0.0.1:" + Host.server.getPort() + "/nothing");
		// This click goes through the real request path and must end in the requesting_failure
		// toast with no new screen.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.requesting_failure), awaitToast());
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void aRefusedCodeRequestShowsTheReasonAndFreesTheButton() throws Exception {
		Activity login = launch();
		login.findViewById(R.id.register_member).performClick();
		Activity reg = Host.next(login);
		login.findViewById(R.id.forget_password).performClick();
		Activity forget = Host.next(login);
		// Each pair is a screen's phone field and its get-code button, in the same order as
		// activities.
		int[][] screens = { { R.id.register_phone, R.id.btn_getcode }, { R.id.forget_phone, R.id.forget_btn_getcode } };
		Activity[] activities = { reg, forget };
		for (int i = 0; i < 2; i++) {
			Activity screen = activities[i];
			// Reset so that one screen's toast cannot pass for the other's.
			ShadowToast.reset();
			type(screen, screens[i][0], TEL);
			screen.findViewById(screens[i][1]).performClick();
			// The button locks as soon as it is clicked.
			assertFalse(screen.findViewById(screens[i][1]).isClickable());
			Message msg = Message.obtain();
			msg.what = R.id.getCode;
			// A refused answer built with SimpleJsonParser is passed to onResponse by reflection,
			// as a getCode reply would arrive.
			msg.obj = new SimpleJsonParser(null).doParse("{\"success\":false,\"errorCode\":\"1\",\"desc\":\"发送过于频繁\",\"data\":null}");
			ReflectionHelpers.callInstanceMethod(screen, "onResponse", ReflectionHelpers.ClassParameter.from(Message.class, msg));
			assertEquals("发送过于频繁", ShadowToast.getTextOfLatestToast());
			// The refusal must show its desc and unlock the button.
			assertTrue(screen.findViewById(screens[i][1]).isClickable());
		}
	}

	/** Launches the app and returns the screen it opens. */
	private static Activity launch() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null, 60000));
		return Host.next(welcome);
	}

	private static void loginRemembered() throws Exception {
		registerAtServer();
		Activity login = launch();
		type(login, R.id.login_account, TEL);
		type(login, R.id.login_password, "secret1");
		// The remember box is ticked before login, which the auto-login tests rely on.
		login.findViewById(R.id.checkbox_login).performClick();
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
		assertEquals(MainTabActivity.class, Host.next(login).getClass());
	}

	/** Types name, phone, passwords and school, asks for the code; returns the code the screen got. */
	private static String fillRegister(Activity reg) {
		type(reg, R.id.register_account_text, "Li Lei");
		type(reg, R.id.register_phone, TEL);
		type(reg, R.id.register_password, "secret1");
		type(reg, R.id.register_password_again, "secret1");
		type(reg, R.id.register_school_name, "No. 1 School");
		// femaleBtn is what the server later reports as sex 0.
		reg.findViewById(R.id.femaleBtn).performClick();
		reg.findViewById(R.id.btn_getcode).performClick();
		return awaitCode(reg);
	}

	/** The code the server answered to "get code" (the user reads it from the SMS). */
	private static String awaitCode(Activity activity) {
		// Reads the screen's serCode field by reflection. It stays null until the code request
		// returns, and it must be all digits.
		assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(activity, "serCode") != null, 10000));
		String code = ReflectionHelpers.getField(activity, "serCode");
		assertTrue(code.matches("[0-9]+"));
		return code;
	}

	private static String awaitToast() {
		// Counts toasts before waiting, so a toast already shown is not taken as the answer.
		int before = ShadowToast.shownToastCount();
		assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > before, 10000));
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Sets the text directly, with no key events; a view that is missing or not an EditText
	 * throws.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void setServer(String url) {
		// commit writes synchronously, so the new URL is already stored when the next request is
		// made.
		RuntimeEnvironment.getApplication().getSharedPreferences("lanvatia", 0).edit().putString("server", url).commit();
	}

	private static void registerAtServer() throws Exception {
		// Sex=1 and SchoolName=school here, unlike the form filled by fillRegister.
		post("/ws/APPWebService.asmx/RegisterAPI",
				"UserName=" + TEL + "&Password=secret1&Tel=" + TEL + "&Sex=1&SchoolName=school");
	}

	/**
	 * Posts a form body to the local server and returns the whole reply. setDoOutput makes
	 * HttpURLConnection send a POST.
	 */
	private static String post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.server.getPort() + path)
				.openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole stream as one token. An empty reply
			// throws NoSuchElementException.
			return in.useDelimiter("\\A").next();
		}
	}

	/** One unsynced answer per part of the free paper JS-000, as a finished exam leaves them. */
	private static void addUnsyncedRecord(String userId) {
		// Parts 1 to 5 give five rows, the count that
		// loginStoresTheUserOpensTheTabsAndSyncsRecords waits for.
		for (int part = 1; part <= 5; part++) {
			// The column and table names are built from the loop counter, e.g. p3_id from part3.
			// Each pass copies the first row whose catalog belongs to the outline, with flag 0,
			// sync 0 and time stamp 1000. If no row matches, nothing is inserted.
			BaseDAO.getInstance().getWritableDatabase().execSQL("INSERT INTO answer_record"
					+ "(FK_Part_ID,FK_Catalog_ID,FK_Outline_ID,flag,FK_User_ID,sync,time_stamp)"
					+ " SELECT p.p" + part + "_id,p.FK_Catalog_ID,c.FK_Outline_ID,0,?,0,? FROM part" + part
					+ " p,catalog c WHERE p.FK_Catalog_ID=c._id AND c.FK_Outline_ID=? LIMIT 1",
					new Object[]{userId, 1000L, "JS-000"});
		}
	}
}
