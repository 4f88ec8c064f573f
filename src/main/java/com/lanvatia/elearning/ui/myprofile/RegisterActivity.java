/*
 * Runs the registration form. Tapping the get-code button with an 11-character phone starts a
 * 60-second countdown on that button and asks MyProfileLogic for a verification code. The code
 * returned on success is kept in serCode. On register, judge checks each field in turn and
 * compares the typed code with serCode before postReg is sent. A successful register reply opens
 * LoginActivity and closes this screen. The countdown runs on a Handler-posted Runnable that
 * reschedules itself every second and is removed in onDestroy.
 */
package com.lanvatia.elearning.ui.myprofile;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.myprofile.logic.MyProfileLogic;

public class RegisterActivity extends BasicActivity {

	@ViewInject(R.id.register_phone)
	private EditText reg_phone;
	@ViewInject(R.id.register_account_text)
	private EditText reg_account;
	@ViewInject(R.id.register_code_text)
	private EditText reg_code;
	@ViewInject(R.id.register_password)
	private EditText reg_password;
	@ViewInject(R.id.register_password_again)
	private EditText reg_password_again;
	@ViewInject(R.id.register_school_name)
	private EditText reg_school_name;
	@ViewInject(R.id.maleBtn)
	private RadioButton reg_rb_male;
	@ViewInject(R.id.btn_getcode)
	private Button getcode_btn;
	@ViewInject(R.id.su_user_agreement)
	private TextView agr_tv;
	/**
	 * Unlike the injected fields, these title-bar views are looked up with findViewById in init.
	 */
	private TextView title_textView;
	private Button bt_right;

	private MyProfileLogic profileLogic;
	/**
	 * Null until a getCode reply succeeds, so registering before then always fails the code check
	 * in judge.
	 */
	private String serCode;

	private String userName;
	private String phoneNum;
	private String code;
	private String password;
	private String againPassword;
	private String sex;
	private String school;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void init() {
		super.init();
		profileLogic = new MyProfileLogic();
		profileLogic.register(this);
		agr_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		title_textView = (TextView) findViewById(R.id.title_txt);
		bt_right = (Button) findViewById(R.id.title_right_btn);
		title_textView.setText(R.string.home_title);
		bt_right.setVisibility(View.GONE);
	}

	/**
	 * The annotation routes clicks from these four view ids to this single handler, which branches
	 * on the id.
	 */
	@OnClick({ R.id.btn_getcode, R.id.su_user_agreement, R.id.btn_regisiter,
			R.id.title_left_btn })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_regisiter:
			userName = reg_account.getText().toString().trim();
			phoneNum = reg_phone.getText().toString().trim();
			code = reg_code.getText().toString().trim();
			password = reg_password.getText().toString().trim();
			againPassword = reg_password_again.getText().toString().trim();
			school = reg_school_name.getText().toString().trim();
			if (judge()) {
				addTask();
			}
			break;
		case R.id.btn_getcode:
			String phone = reg_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast(getString(R.string.toast_phone));
			} else if (phone.length() >= 11 && phone.length() < 12) {
				// The countdown starts before the request; if the request fails, onResponse resets
				// the button and the counter.
				startTimer();
				profileLogic.getCode(phone);
			} else {
				showToast(getString(R.string.toast_true_phone));
			}
			break;
		case R.id.su_user_agreement:
			WebViewActivity.actionStart(this, 2, null);
			break;
		case R.id.title_left_btn:
			this.finish();
			this.overridePendingTransition(R.drawable.fade_in,
					R.drawable.fade_out);
			break;
		}
	}

	/**
	 * Seconds left before the code button is re-enabled; it returns to 60 once a countdown
	 * finishes.
	 */
	private int codeCountDown = 60;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Starting at 60, each tick lowers the counter and shows it, so after 60 ticks it
			// reads 0. The next tick, about a second later, restores the button and resets the
			// counter to 60.
			if (codeCountDown > 0) {
				--codeCountDown;
				getcode_btn.setText(getString(R.string.pa_get_code) + codeCountDown
						+ ")");
				handler.postDelayed(this, 1000);
			} else {
				getcode_btn.setBackgroundResource(R.drawable.btn_common_style);
				getcode_btn.setText(getString(R.string.register_getcode));
				getcode_btn.setClickable(true);
				codeCountDown = 60;
			}
		}
	};

	/**
	 * Disables the button only when a countdown is pending. Removing any queued run first keeps a
	 * second tap from starting a parallel chain that would tick twice per second.
	 */
	public void startTimer() {
		if (codeCountDown > 0) {
			getcode_btn.setBackgroundResource(R.drawable.reg_getcodeagain);
			getcode_btn.setClickable(false);
		}
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
	}

	private void addTask() {

		// Produces "1" or "0" as a string; the argument order passed to postReg differs from the
		// order of the fields above.
		sex = (reg_rb_male.isChecked() ? 1 : 0) + "";
		// 1： true 男， 0： false 女
		profileLogic.postReg(userName, phoneNum, code, sex, school, password);
		showProgress("正在注册");
	}

	/**
	 * 验证
	 */
	private boolean judge() {

		// Only the first failing check is shown. The school field is never checked, and the
		// password is checked only for length, so "abc12" (5 characters) is rejected and "abc123"
		// passes.
		String info = "";
		if (TextUtils.isEmpty(userName)) {
			info = getString(R.string.toast_username);
		} else if (TextUtils.isEmpty(phoneNum)) {
			info = getString(R.string.toast_phone);
		} else if (phoneNum.length() < 11 || phoneNum.length() >= 12) {
			info = getString(R.string.toast_true_phone);
		} else if (TextUtils.isEmpty(code)) {
			info = getString(R.string.toast_code);
		} else if (!code.equals(serCode)) {
			info = getString(R.string.toast_error_code);
		} else if (password.length() < 6) {
			info = getString(R.string.toast_error_password);
		} else if (!againPassword.equals(password)) {
			info = getString(R.string.toast_no_same_password);
		}
		if (!info.equals("")) {
			showToast(info);
		}
		return info.equals("");
	}

	@Override
	public void onResponse(Message msg) {
		// The base handler runs first, then this switch handles only the register and getCode ids.
		super.onResponse(msg);
		switch (msg.what) {
		case R.id.register:
			hideProgress();
			if (msg.obj instanceof InfoResult) {
				InfoResult infoResult = (InfoResult) msg.obj;
				if (infoResult.isSuccess()) {
					showToast(infoResult.getDesc());
					startActivity(new Intent(RegisterActivity.this,
							LoginActivity.class));
					RegisterActivity.this.overridePendingTransition(
							R.drawable.fade_in, R.drawable.fade_out);
					this.finish();
				} else if (!TextUtils.isEmpty(infoResult.getDesc())) {
					showToast(infoResult.getDesc());
				} else {
					showToast(getString(R.string.requesting_failure));
				}
			} else {
				showToast(getString(R.string.requesting_failure));
			}
			break;
		case R.id.getCode:
			if (msg.obj instanceof InfoResult) {
				InfoResult infoResult = (InfoResult) msg.obj;
				if (infoResult.isSuccess()) {
					// The verification code arrives in the description field and is kept for
					// comparison in judge.
					serCode = infoResult.getDesc();
				} else {
					showToast(TextUtils.isEmpty(infoResult.getDesc()) ? getString(R.string.get_code_false) : infoResult.getDesc());
					getcode_btn.setBackgroundResource(R.drawable.btn_common_style);
					getcode_btn.setText(getString(R.string.register_getcode));
					getcode_btn.setClickable(true);
					// Setting 0 makes the next queued tick take its reset branch, which restores
					// the button again and sets the counter back to 60.
					codeCountDown = 0;
				}
			} else {
				showToast(getString(R.string.requesting_failure));
				getcode_btn.setBackgroundResource(R.drawable.btn_common_style);
				getcode_btn.setText(getString(R.string.register_getcode));
				getcode_btn.setClickable(true);
				codeCountDown = 0;
			}
			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-rescheduling countdown so it does not keep updating the button after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
	}
}
