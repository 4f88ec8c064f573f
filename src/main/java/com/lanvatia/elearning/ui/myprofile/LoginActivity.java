/*
 * Runs the login screen: it pre-fills the phone and password fields from the user info held by
 * AppDroid, checks that neither is empty, and hands them with the remember-password checkbox state
 * to MyProfileLogic.login. The reply arrives in onResponse under R.id.userlogin. On success it
 * opens MainTabActivity, finishes and syncs records through RecordLogic. Otherwise it shows the
 * server description, a dialog for error code "4", or a generic failure toast. The register and
 * forgot-password links open their own screens with the same fade transition.
 */
package com.lanvatia.elearning.ui.myprofile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.myprofile.logic.MyProfileLogic;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.MainTabActivity;

public class LoginActivity extends BasicActivity {
	@ViewInject(R.id.btn_login)
	private Button loginBtn;
	@ViewInject(R.id.login_account)
	private EditText acc_et;
	@ViewInject(R.id.login_password)
	private EditText password_et;
	@ViewInject(R.id.register_member)
	private TextView reg_tv;
	@ViewInject(R.id.forget_password)
	private TextView forgetPassword;
	@ViewInject(R.id.checkbox_login)
	private CheckBox autoLogin;

	/**
	 * Both logic objects are registered with this activity in init so that their results come back
	 * through onResponse.
	 */
	private MyProfileLogic profileLogic;
	private RecordLogic recordLogic;

	private String userPhoneNum;
	private String userPassword;

	/**
	 * Null when no user info is stored, in which case the form starts empty.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		reg_tv.setOnClickListener(registerListener);
		forgetPassword.setOnClickListener(fpListener);
		reg_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		forgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

	}

	@Override
	protected void init() {
		super.init();
		profileLogic = new MyProfileLogic();
		profileLogic.register(this);

		recordLogic = new RecordLogic();
		recordLogic.register(this);

		// Both branches attach the same login listener; stored info only decides whether the
		// fields are pre-filled.
		userInfo = AppDroid.getInstance().getUserInfo();
		if (userInfo == null) {
			loginBtn.setOnClickListener(loginListener);
		} else {
			acc_et.setText(userInfo.getTel());
			password_et.setText(userInfo.getPassword());
			// The checkbox is ticked only when the stored key is exactly "0"; any other value
			// leaves it unticked.
			if (userInfo.getRememberPassKey().equals("0")) {
				autoLogin.setChecked(true);
			}
			loginBtn.setOnClickListener(loginListener);
		}

	}

	private OnClickListener loginListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Trimming means input made only of spaces counts as empty in judge, so it never
			// reaches the login call.
			userPhoneNum = acc_et.getText().toString().trim();
			userPassword = password_et.getText().toString().trim();
			if (judge()) {
				profileLogic.login(userPhoneNum, userPassword,
						autoLogin.isChecked());
				// The progress indicator is shown after the request is sent and is hidden only
				// when the userlogin reply arrives in onResponse.
				showProgress("正在登录...");
			}
		}
	};

	/**
	 * Checks the phone before the password and reports only the first missing field; true means
	 * both are present. For example, an empty phone shows toast_phone and returns false even if
	 * the password is also empty.
	 */
	private boolean judge() {
		String info = "";
		if (TextUtils.isEmpty(userPhoneNum)) {
			info = getString(R.string.toast_phone);
		} else if (TextUtils.isEmpty(userPassword)) {
			info = getString(R.string.login_edittext_hint_password);
		}
		if (!info.equals(""))
			showToast(info);
		return info.equals("");
	}

	/**
	 * 注册
	 */
	public OnClickListener registerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(in);
			LoginActivity.this.overridePendingTransition(R.drawable.fade_in,
					R.drawable.fade_out);
		}
	};

	/**
	 * 忘记密码
	 */
	public OnClickListener fpListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = new Intent(LoginActivity.this, ForgetPwActivity.class);
			startActivity(in);
			LoginActivity.this.overridePendingTransition(R.drawable.fade_in,
					R.drawable.fade_out);
		}
	};

	@Override
	public void onResponse(Message msg) {
		switch (msg.what) {
		case R.id.userlogin:
			// Hidden before the payload is inspected, so every userlogin reply clears the spinner
			// whatever its content.
			hideProgress();
			if (msg.obj instanceof InfoResult) {
				InfoResult infoResult = (InfoResult) msg.obj;
				if (infoResult.isSuccess()) {
					Intent intent = new Intent(this, MainTabActivity.class);
					startActivity(intent);
					LoginActivity.this.overridePendingTransition(
							R.drawable.fade_in, R.drawable.fade_out);
					// finish does not end this method, so the record sync still runs after the
					// activity is marked to close.
					this.finish();
					recordLogic.syncRecord();
				} else if (!TextUtils.isEmpty(infoResult.getDesc())) {
					// Error code "4" is only checked when a description is present; a code "4"
					// reply with an empty description falls through to the generic failure toast.
					if (infoResult.getErrorCode().equals("4")) {
						onCreateDialog().show();
					} else {
						showToast(infoResult.getDesc());
					}

				} else {
					showToast(getString(R.string.requesting_failure));
				}
			} else {
				showToast(getString(R.string.requesting_failure));
			}
			break;
		}

	}

	/**
	 * Builds the dialog used for error code "4": a single button that only dismisses it.
	 */
	public Dialog onCreateDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this, 0, 1);
		customBuilder.setMessage(R.string.dialog_text_login).setNegativeButton(
				"确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return customBuilder.create();
	}
}
