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
    private Button GetCodeBtn;
    @ViewInject(R.id.forget_btn)
    private Button forgetBtn;
    @ViewInject(R.id.forget_phone)
    private EditText ForgetPhone;
    @ViewInject(R.id.forget_code_text)
    private EditText GetCode;
    @ViewInject(R.id.forget_password)
    private EditText forgetPassword;
    @ViewInject(R.id.forget_password_again)
    private EditText forgetPasswordAgain;
    private String forgetPhone;
    private String getcode;
    private String forgetpaw;
    private String forgetpawaga;
    private String serCode;
    private MyProfileLogic profileLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpw);
        title_textView = (TextView) findViewById(R.id.title_txt);
        bt_left = (Button) findViewById(R.id.title_left_btn);
        bt_right = (Button) findViewById(R.id.title_right_btn);
        title_textView.setText(R.string.change_password);
        bt_left.setVisibility(View.VISIBLE);
        bt_right.setVisibility(View.GONE);
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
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

        GetCodeBtn.setOnClickListener(listener);
        forgetBtn.setOnClickListener(forlistener);
    }

    private View.OnClickListener forlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            forgetPhone = ForgetPhone.getText().toString().trim();
            getcode = GetCode.getText().toString().trim();
            forgetpaw = forgetPassword.getText().toString().trim();
            forgetpawaga = forgetPasswordAgain.getText().toString().trim();
            if (judge()) {
                addTask();
            }
        }
    };

    private void addTask() {

        profileLogic.changePassword(forgetPhone, forgetpaw);
        showProgress("正在提交...");


    }

    private View.OnClickListener listener = new View.OnClickListener() {// 获取验证码

        @Override
        public void onClick(View v) {
            String phoneNum = ForgetPhone.getText().toString().trim();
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
    private int reclen = 60;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            if (reclen > 0) {
                reclen--;
                GetCodeBtn.setText(getString(R.string.pa_get_code)
                        + reclen + ")");
                handler.postDelayed(this, 1000);
            } else {
                GetCodeBtn.setBackgroundResource(R.drawable.btn_common_style);
                GetCodeBtn.setText(getString(R.string.register_getcode));
                GetCodeBtn.setClickable(true);
                reclen = 60;
            }
        }
    };

    public void startTimer() {
        if (reclen > 0) {
            GetCodeBtn
                    .setBackgroundResource(R.drawable.reg_getcodeagain);
            GetCodeBtn.setClickable(false);
        }
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000); // 开始Timer,1000ms以后执行runnable对象
    }

    private boolean judge() {
        String info = "";
        if (TextUtils.isEmpty(forgetPhone)) {
            info = getString(R.string.toast_phone);
        } else if (forgetPhone.length() < 11 || forgetPhone.length() >= 12) {
            info = getString(R.string.toast_true_phone);
        } else {
            if (TextUtils.isEmpty(getcode)) {
                info = getString(R.string.toast_code);
            } else {
                if (!getcode.equals(serCode)) {
                    info = getString(R.string.toast_error_code);
                } else if (forgetpaw.length() < 6) {
                    info = getString(R.string.toast_error_password);
                } else if (!forgetpawaga.equals(forgetpaw)) {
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
                    hideProgress();
                    InfoResult infoResult = (InfoResult) msg.obj;
                    if (infoResult.isSuccess()) {
                        showToast(infoResult.getDesc());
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
                    InfoResult jresult = (InfoResult) msg.obj;
                    if (jresult.isSuccess()) {
                        serCode = jresult.getDesc();
                    } else {
                        showToast(TextUtils.isEmpty(jresult.getDesc()) ? getString(R.string.get_code_false) : jresult.getDesc());
                        GetCodeBtn
                                .setBackgroundResource(R.drawable.btn_common_style);
                        GetCodeBtn.setText(getString(R.string.register_getcode));
                        GetCodeBtn.setClickable(true);
                        reclen = 0;
                    }

                } else {
                    showToast(getString(R.string.requesting_failure));
                    GetCodeBtn
                            .setBackgroundResource(R.drawable.btn_common_style);
                    GetCodeBtn.setText(getString(R.string.register_getcode));
                    GetCodeBtn.setClickable(true);
                    reclen = 0;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

}
