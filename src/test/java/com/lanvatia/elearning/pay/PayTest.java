/*
 * Drives the payment screens under Robolectric against the HTTP server that Host runs on loopback,
 * started before and stopped after each test. Most tests log in with TEL, sometimes after
 * registering it and flagging it as edu or paid on the server. They then reach AlipayActivity or
 * EduCloudPayActivity, either through the locked oral pack's download button or by launching the
 * activity directly. Each buy is checked through the shown failure or success panel, its text, and
 * the user's payment type: 1 after a failed buy and 0 after a successful one. One test calls
 * MyProfileLogic and EduLogic directly and reads their posted Messages through Results.
 * Asynchronous work is always awaited with Host.waitFor polling before asserting.
 */
package com.lanvatia.elearning.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.Host;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.logic.myprofile.db.UserInfoDBHelper;
import com.lanvatia.elearning.logic.myprofile.logic.EduLogic;
import com.lanvatia.elearning.logic.myprofile.logic.MyProfileLogic;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.ui.myprofile.AlipayActivity;
import com.lanvatia.elearning.ui.myprofile.EduCloudPayActivity;
import com.lanvatia.elearning.ui.oral.OralFragment;
import com.lanvatia.elearning.util.SPDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Phone used to register and log in; the server's edu and paid flags are set per phone, so
	 * setEdu and setPaid must use this same value.
	 */
	private static final String TEL = "13900000001";

	@Before
	public void setUp() throws Exception {
		// Must run before any helper, since register and the Host.server calls need the running
		// server.
		Host.start();
	}

	@After
	public void tearDown() {
		// Pairs each Host.start with a stop, so the next test's setUp begins from a stopped Host.
		Host.stop();
	}

	/** Registers TEL at the stand-in, so that a test can set it up before logging in. */
	private static void register() throws Exception {
		// Posts form fields to the server's RegisterAPI endpoint; tests call this before setEdu or
		// setPaid on TEL.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.server.getPort()
				+ "/ws/APPWebService.asmx/RegisterAPI").openConnection();
		// Enabling output makes HttpURLConnection send the form as a POST body.
		c.setDoOutput(true);
		c.getOutputStream().write(("UserName=u&Password=secret1&Tel=" + TEL + "&Sex=1&SchoolName=s").getBytes("UTF-8"));
		// Opening the input stream sends the request and waits for the response, so registration
		// is done before the test continues; it throws if the server answers with an error status.
		c.getInputStream().close();
	}

	/** Logs in, opens the oral tab from home and taps its "download" title button (the pack is locked). */
	private static FragmentActivity openOralPack() throws Exception {
		FragmentActivity main = (FragmentActivity) Host.startLoggedIn(TEL, "secret1");
		main.findViewById(R.id.ll_oral_practice).performClick();
		// The fragment swap is asynchronous, so the test polls up to 5 seconds before reading
		// content_view.
		assertTrue(Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof OralFragment, 5000));
		Fragment oral = main.getSupportFragmentManager().findFragmentById(R.id.content_view);
		final Button download = (Button) oral.getView().findViewById(R.id.title_right_btn);
		// The button's label is loaded after the pack state is known, hence the longer 20 second
		// wait; the click below is only meaningful once this label is shown.
		assertTrue(Host.waitFor(() -> download.isShown() && "下载".equals(download.getText().toString()), 20000));
		// The click starts the payment activity for a result; callers take it with Host.next.
		download.performClick();
		return main;
	}

	private static Activity open(Class<? extends Activity> type) {
		// setup() runs create, start and resume, so the views exist before the test reads them.
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).isShown();
	}

	@Test
	public void alipayFailsUnpaidThenOnAPaidAnswerTheOralPackDownloads() throws Exception {
		FragmentActivity main = openOralPack();
		// Peeking leaves the started intent in place for Host.next, and keeps it so receiveResult
		// can later answer this same request.
		Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
		Activity pay = Host.next(main);
		assertEquals(AlipayActivity.class, pay.getClass());
		assertEquals("30.0元", text(pay, R.id.price_txt));
		assertEquals("英语听说模拟试卷", text(pay, R.id.shangpin_mes));

		// No status was set, so this first buy takes PayTask's default outcome, which the asserts
		// expect to fail and leave the payment type at 1.
		pay.findViewById(R.id.btn_buy).performClick();
		assertTrue(Host.waitFor(() -> shown(pay, R.id.failure_lay), 10000));
		assertEquals("您已取消支付", text(pay, R.id.error_txt));
		assertEquals(1, AppDroid.getInstance().getUserInfo().getPaymentType());

		pay.findViewById(R.id.rebuy_btn).performClick();
		assertTrue(shown(pay, R.id.btn_buy));
		// Status 9000 applies to the next pay call only; the success panel and payment type 0
		// follow from it.
		PayTask.setNextStatus("9000");
		pay.findViewById(R.id.btn_buy).performClick();
		assertTrue(Host.waitFor(() -> shown(pay, R.id.success_lay), 10000));
		assertFalse(shown(pay, R.id.failure_lay));
		assertEquals("您已成功购买英语听说模拟试卷，现在可以下载试卷了。", text(pay, R.id.success_mes));
		assertEquals(0, AppDroid.getInstance().getUserInfo().getPaymentType());

		pay.findViewById(R.id.download_btn).performClick();
		assertTrue(pay.isFinishing());
		// Robolectric does not route the result back on its own, so the pay screen's result code
		// is delivered to main by hand; main then downloads, and its stored OralHasDownloaded flag
		// is polled for up to 30 seconds.
		shadowOf(main).receiveResult(intent, shadowOf(pay).getResultCode(), null);
		assertTrue(Host.waitFor(() -> SPDBHelper.getInstance().getBoolean("OralHasDownloaded", false), 30000));
	}

	@Test
	public void eduFeeNeedsThePhoneAndTheSentCodeAndSucceedsOnlyWhenPaid() throws Exception {
		register();
		// The edu flag makes the locked pack open EduCloudPayActivity instead of AlipayActivity.
		Host.server.setEdu(TEL, true);
		Activity pay = Host.next(openOralPack());
		assertEquals(EduCloudPayActivity.class, pay.getClass());
		assertEquals("30.0元/年", text(pay, R.id.price_txt));

		// the empty phone passes the screen's check and is refused by the service
		pay.findViewById(R.id.btn_getcode).performClick();
		assertTrue(Host.waitFor(() -> "手机号不能为空".equals(ShadowToast.getTextOfLatestToast()), 10000));

		String phone = "13911112222";
		((EditText) pay.findViewById(R.id.et_tel)).setText(phone);
		pay.findViewById(R.id.btn_getcode).performClick();
		// The server keeps the last code sent per phone, so a non-null value shows that the code
		// request reached it.
		assertTrue(Host.waitFor(() -> Host.server.getValidateCode(phone) != null, 10000));
		EditText code = (EditText) pay.findViewById(R.id.et_code);
		// The "x" prefix makes the code wrong, so the failure comes from the code check.
		code.setText("x" + Host.server.getValidateCode(phone));
		pay.findViewById(R.id.btn_buy).performClick();
		assertTrue(Host.waitFor(() -> shown(pay, R.id.failure_lay), 10000));
		assertEquals("验证码错误", text(pay, R.id.error_txt));

		pay.findViewById(R.id.rebuy_btn).performClick();
		// The code is right now, but TEL is not yet paid, so the buy still fails and payment type
		// stays 1.
		code.setText(Host.server.getValidateCode(phone));
		pay.findViewById(R.id.btn_buy).performClick();
		assertTrue(Host.waitFor(() -> shown(pay, R.id.failure_lay), 10000));
		assertEquals("支付失败", text(pay, R.id.error_txt));
		assertEquals(1, AppDroid.getInstance().getUserInfo().getPaymentType());

		Host.server.setPaid(TEL, true);
		pay.findViewById(R.id.rebuy_btn).performClick();
		// Rebuy resets the form, and buyWithCode requests a fresh code before buying again.
		assertTrue(buyWithCode(pay, phone));
		assertTrue(shown(pay, R.id.success_lay));
		UserInfo user = AppDroid.getInstance().getUserInfo();
		assertEquals(0, user.getPaymentType());
		// Reading the stored row as well shows the paid state was saved to the database, not only
		// held in memory.
		assertEquals(0, new UserInfoDBHelper().query(user.getId()).getPaymentType());
		pay.findViewById(R.id.download_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	/** Collects the results a logic hands on. */
	public static class Results {
		final List<Message> got = new ArrayList<Message>();

		public void onEventMainThread(Message msg) {
			// Message.obtain(msg) keeps a separate copy, so later reuse of the delivered instance
			// cannot change what was queued.
			got.add(Message.obtain(msg));
		}

		/**
		 * Waits up to 10 seconds, then removes the oldest message and asserts its what, so results
		 * must be awaited in the order the calls were made.
		 */
		InfoResult await(int what) {
			assertTrue(Host.waitFor(() -> !got.isEmpty(), 10000));
			Message m = got.remove(0);
			assertEquals(what, m.what);
			return (InfoResult) m.obj;
		}
	}

	@Test
	public void tokenLoginAndFeeQueryKnowOnlyTheStandInsTokens() throws Exception {
		Host.startLoggedIn(TEL, "secret1");
		String token = AppDroid.getInstance().getUserInfo().getAppToken();
		Results results = new Results();
		MyProfileLogic login = new MyProfileLogic();
		login.register(results);
		EduLogic edu = new EduLogic();
		edu.register(results);

		// The token from the live login must be known to the server; an unknown token below yields
		// a failed result with a description.
		login.login(token, true);
		InfoResult r = results.await(R.id.eduLogin);
		assertTrue(r.isSuccess());
		assertEquals(TEL, ((UserInfo) r.getExtraObj()).getTel());
		login.login("unknown", false);
		r = results.await(R.id.eduLogin);
		assertFalse(r.isSuccess());
		assertEquals("用户不存在", r.getDesc());

		// Before TEL is paid, the fee query fails with error code "2". After setPaid it succeeds,
		// and an unknown token gives "1".
		edu.feeQuery(token, false, "1");
		r = results.await(R.id.feeQuery);
		assertEquals("2", r.getErrorCode());
		assertFalse(r.isSuccess());
		Host.server.setPaid(TEL, true);
		edu.feeQuery(token, false, "1");
		assertTrue(results.await(R.id.feeQuery).isSuccess());
		edu.feeQuery("unknown", false, "1");
		r = results.await(R.id.feeQuery);
		assertEquals("1", r.getErrorCode());
	}

	@Test
	public void eachAlipayStatusShowsItsMessage() throws Exception {
		// Grade 9 is stored before the activity opens, because the product text is built from it
		// at creation.
		RuntimeEnvironment.getApplication().getSharedPreferences("lanvatia", 0).edit().putInt("grade", 9).commit();
		Activity pay = open(AlipayActivity.class);
		assertEquals("九年级英语听说模拟试卷", text(pay, R.id.shangpin_mes));
		// Each row pairs a PayTask status with the error text it must show; the status is passed
		// as the assert message to name the failing case.
		String[][] cases = {{"7000", "未知错误，请重试"}, {"8000", "支付结果确认中"}, {"4000", "订单支付失败"},
				{"6001", "您已取消支付"}, {"6002", "网络连接出错，支付失败"}};
		for (String[] c : cases) {
			PayTask.setNextStatus(c[0]);
			pay.findViewById(R.id.btn_buy).performClick();
			assertTrue(c[0], Host.waitFor(() -> shown(pay, R.id.failure_lay), 10000));
			assertEquals(c[0], c[1], text(pay, R.id.error_txt));
			// Rebuy hides the failure panel, so the next iteration's wait sees a fresh failure.
			pay.findViewById(R.id.rebuy_btn).performClick();
		}
	}

	/** Gets a fresh code for the phone (none pending), enters it and buys; true once an answer part shows. */
	private static boolean buyWithCode(Activity pay, String phone) {
		((EditText) pay.findViewById(R.id.et_tel)).setText(phone);
		pay.findViewById(R.id.btn_getcode).performClick();
		assertTrue(Host.waitFor(() -> Host.server.getValidateCode(phone) != null, 10000));
		((EditText) pay.findViewById(R.id.et_code)).setText(Host.server.getValidateCode(phone));
		pay.findViewById(R.id.btn_buy).performClick();
		return Host.waitFor(() -> shown(pay, R.id.success_lay) || shown(pay, R.id.failure_lay), 10000);
	}

	@Test
	public void aRepeatedFeeSaysAlreadyOrderedByGrade() throws Exception {
		register();
		Host.server.setEdu(TEL, true);
		Host.server.setPaid(TEL, true);
		Host.startLoggedIn(TEL, "secret1");
		// This first purchase must succeed, so that every later buy repeats an existing order.
		Activity first = open(EduCloudPayActivity.class);
		assertTrue(buyWithCode(first, "13911112222") && shown(first, R.id.success_lay));
		String[][] cases = {{"1", "您已订购七年级听说模拟试卷，无需重复订购。"}, {"2", "您已订购八年级听说模拟试卷，无需重复订购。"},
				{"3", "您已订购九年级听说模拟试卷，无需重复订购。"}, {"4", "该服务已订购"}};
		for (String[] c : cases) {
			// Each case changes only the user's grade; the text must name that grade, and grade
			// "4" gets a general text.
			AppDroid.getInstance().getUserInfo().setGrade(c[0]);
			Activity pay = open(EduCloudPayActivity.class);
			assertTrue(buyWithCode(pay, "13911112222"));
			assertTrue(shown(pay, R.id.failure_lay));
			assertEquals(c[0], c[1], text(pay, R.id.error_txt));
		}
	}
}
