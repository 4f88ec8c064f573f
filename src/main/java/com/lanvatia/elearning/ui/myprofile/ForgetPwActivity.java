/*
 * Resets a forgotten password: the user enters a phone number, requests a verification code, and
 * submits a new password twice. MyProfileLogic sends the code and password-change requests, and
 * their results arrive in onResponse under R.id.getCode and R.id.changepassword. The value
 * returned with a successful code request is kept in serCode, and judge compares the typed code
 * against it. The code must therefore be requested and received before a submit can pass. A
 * Handler countdown on the code button blocks repeat requests, and onDestroy removes its pending
 * tick.
 */
package com.lanvatia.elearning.ui.myprofile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.myprofile.logic.MyProfileLogic;

/**
 * 忘记密码界面
 */
public class ForgetPwActivity extends BasicActivity {
    private TextView title_textView;
    private Button bt_left;
    private Button bt_right;
    @ViewInject(R.id.forget_btn_getcode)
    private Button getCodeBtn;
    @ViewInject(R.id.forget_btn)
    private Button forgetBtn;
    @ViewInject(R.id.forget_phone)
    private EditText phoneEt;
    @ViewInject(R.id.forget_code_text)
    private EditText codeEt;
    @ViewInject(R.id.forget_password)
    private EditText forgetPassword;
    @ViewInject(R.id.forget_password_again)
    private EditText forgetPasswordAgain;
    private String forgetPhone;
    private String code;
    private String password;
    private String againPassword;
    private String serCode;
    private MyProfileLogic profileLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpw);
        // The title bar is looked up with findViewById rather than through injected fields. Its
        // left button closes the screen with a fade, and the right button is hidden.
        title_textView = (TextView) findViewById(R.id.title_txt);
        bt_left = (Button) findViewById(R.id.title_left_btn);
        bt_right = (Button) findViewById(R.id.title_right_btn);
        title_textView.setText(R.string.change_password);
        bt_left.setVisibility(View.VISIBLE);
        bt_right.setVisibility(View.GONE);
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
            }
        });

    }


    @Override
    protected void init() {
        super.init();
        profileLogic = new MyProfileLogic();
        profileLogic.register(this);

        // Both buttons get their listeners here instead of through @OnClick.
        getCodeBtn.setOnClickListener(listener);
        forgetBtn.setOnClickListener(submitListener);
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Input is copied into fields so that judge and addTask read the same trimmed values.
            forgetPhone = phoneEt.getText().toString().trim();
            code = codeEt.getText().toString().trim();
            password = forgetPassword.getText().toString().trim();
            againPassword = forgetPasswordAgain.getText().toString().trim();
            if (judge()) {
                addTask();
            }
        }
    };

    private void addTask() {

        // Only the phone and new password go into the request; the code was already checked
        // locally by judge.
        profileLogic.changePassword(forgetPhone, password);
        showProgress("正在提交...");


    }

    private View.OnClickListener listener = new View.OnClickListener() {// 获取验证码

        @Override
        public void onClick(View v) {
            String phoneNum = phoneEt.getText().toString().trim();
            // An empty number gets its own toast. Otherwise only exactly 11 characters passes; for
            // example, 10 or 12 characters show the phone-format toast.
            if (TextUtils.isEmpty(phoneNum)) {
                showToast(getString(R.string.toast_phone));
            } else if (phoneNum.length() < 11 || phoneNum.length() >= 12) {
                showToast(getString(R.string.toast_true_phone));
            } else {
                startTimer();
                profileLogic.getCode(phoneNum);
            }
        }
    };
    Handler handler = new Handler();
    private int codeCountDown = 60;
    /**
     * Each tick lowers the count from 60 and reposts itself. After 60 ticks the count reaches 0,
     * and the next tick, about 61 seconds after startTimer, restores the button and resets the
     * count to 60.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            if (codeCountDown > 0) {
                codeCountDown--;
                getCodeBtn.setText(getString(R.string.pa_get_code)
                        + codeCountDown + ")");
                handler.postDelayed(this, 1000);
            } else {
                getCodeBtn.setBackgroundResource(R.drawable.btn_common_style);
                getCodeBtn.setText(getString(R.string.register_getcode));
                getCodeBtn.setClickable(true);
                codeCountDown = 60;
            }
        }
    };

    /**
     * Switches to the reg_getcodeagain background and disables the button only while the count is
     * positive, then replaces any pending tick with a fresh one due in one second.
     */
    public void startTimer() {
        if (codeCountDown > 0) {
            getCodeBtn
                    .setBackgroundResource(R.drawable.reg_getcodeagain);
            getCodeBtn.setClickable(false);
        }
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000); // 开始Timer,1000ms以后执行runnable对象
    }

    /**
     * Checks run in order and only the first failure is shown: phone present, phone exactly 11
     * characters, code present, code equal to serCode, password at least 6 characters, then the
     * repeat matching. For example, a correct code with password "12345" stops at the length
     * check. Before a code arrives serCode is null, so equals fails and any typed code is
     * rejected. Returns true when no message was set.
     */
    private boolean judge() {
        String info = "";
        if (TextUtils.isEmpty(forgetPhone)) {
            info = getString(R.string.toast_phone);
        } else if (forgetPhone.length() < 11 || forgetPhone.length() >= 12) {
            info = getString(R.string.toast_true_phone);
        } else {
            if (TextUtils.isEmpty(code)) {
                info = getString(R.string.toast_code);
            } else {
                if (!code.equals(serCode)) {
                    info = getString(R.string.toast_error_code);
                } else if (password.length() < 6) {
                    info = getString(R.string.toast_error_password);
                } else if (!againPassword.equals(password)) {
                    info = getString(R.string.toast_no_same_password);
                }
            }
        }
        if (!info.equals("")) {
            showToast(info);
        }
        return info.equals("");
    }

    @Override
    public void onResponse(Message msg) {
        switch (msg.what) {
            case R.id.changepassword:
                if (msg.obj instanceof InfoResult) {
                    // The progress dialog is hidden on every outcome of the password request.
                    hideProgress();
                    InfoResult infoResult = (InfoResult) msg.obj;
                    if (infoResult.isSuccess()) {
                        showToast(infoResult.getDesc());
                        // On success the login screen is opened and this one is finished, so back
                        // does not return here.
                        startActivity(new Intent(this, LoginActivity.class));
                        overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(infoResult.getDesc())) {
                            showToast(infoResult.getDesc());
                        } else {
                            showToast(getString(R.string.requesting_failure));
                        }
                    }
                } else {
                    hideProgress();
                    showToast(getString(R.string.requesting_failure));
                }
                break;
            case R.id.getCode:
                if (msg.obj instanceof InfoResult) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    if (infoResult.isSuccess()) {
                        // The success description is stored as the code that judge compares
                        // against.
                        serCode = infoResult.getDesc();
                    } else {
                        showToast(TextUtils.isEmpty(infoResult.getDesc()) ? getString(R.string.get_code_false) : infoResult.getDesc());
                        getCodeBtn
                                .setBackgroundResource(R.drawable.btn_common_style);
                        getCodeBtn.setText(getString(R.string.register_getcode));
                        getCodeBtn.setClickable(true);
                        // Setting the count to 0 lets the pending tick restore the button and
                        // reset the count to 60.
                        codeCountDown = 0;
                    }

                } else {
                    showToast(getString(R.string.requesting_failure));
                    getCodeBtn
                            .setBackgroundResource(R.drawable.btn_common_style);
                    getCodeBtn.setText(getString(R.string.register_getcode));
                    getCodeBtn.setClickable(true);
                    codeCountDown = 0;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending tick so it cannot update the button after the activity is destroyed.
        handler.removeCallbacks(runnable);
    }

}
