/*
 * Runs a purchase screen where the user enters a phone number, requests a verification code and
 * then pays with it. The screen switches among buy, success and failure panels, and init fills in
 * the price and texts from the stored grade. Both network calls go through an EduLogic registered
 * to this activity, and their results come back to onResponse under R.id.fee and
 * R.id.sendValidate. A Handler countdown held in codeCountDown drives the code button; onResponse
 * zeroes that count on failure so the next tick restores the button. paySuccessed controls whether
 * leaving returns RESULT_OK.
 */
package com.lanvatia.elearning.ui.myprofile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.myprofile.db.UserInfoDBHelper;
import com.lanvatia.elearning.logic.myprofile.logic.EduLogic;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.util.SPDBHelper;

/**
 * 教育云支付购买界面
 */
public class EduCloudPayActivity extends BasicActivity {
    @ViewInject(R.id.buy_lay)
    private View payView;
    @ViewInject(R.id.success_lay)
    private View successView;
    @ViewInject(R.id.failure_lay)
    private View failureView;
    @ViewInject(R.id.price_txt)
    private TextView priceTxt;
    @ViewInject(R.id.error_txt)
    private TextView errorTxt;
    @ViewInject(R.id.shangpin_mes)
    private TextView mesText;
    @ViewInject(R.id.success_mes)
    private TextView textView;
    @ViewInject(R.id.btn_getcode)
    private Button getcode_btn;
    @ViewInject(R.id.et_tel)
    private EditText etTel;
    @ViewInject(R.id.et_code)
    private EditText etCode;
    private boolean paySuccessed;
    private SPDBHelper spdbHelper;

    private UserInfo userInfo;
    private EduLogic eduLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educloud_buy);
    }

    @Override
    protected void init() {
        super.init();
        spdbHelper = new SPDBHelper();
        setTitleBar(true, R.string.pay_title, false);
        // Prints "30.0" followed by the yuan2 resource, since the double keeps its decimal when
        // concatenated.
        priceTxt.setText(30.0 + getString(R.string.yuan2));
        if (spdbHelper.getInteger("grade", 0) == 7) {
            mesText.setText(getString(R.string.lis_simu_7));
            textView.setText(getString(R.string.paymeng_succeed_test_7));
        } else if (spdbHelper.getInteger("grade", 0) == 8) {
            mesText.setText(getString(R.string.lis_simu_8));
            textView.setText(getString(R.string.paymeng_succeed_test_8));
        } else if (spdbHelper.getInteger("grade", 0) == 9) {
            mesText.setText(getString(R.string.lis_simu_9));
            textView.setText(getString(R.string.paymeng_succeed_test_9));
        } else {
            mesText.setText(getString(R.string.lis_simu));
            textView.setText(getString(R.string.paymeng_succeed_test));
        }
        // The user object is read once here. onClick takes its id, token, isNew flag and grade for
        // both requests.
        userInfo = AppDroid.getInstance().getUserInfo();
        eduLogic = new EduLogic();
        // Registers this activity with EduLogic, whose fee and sendValidate results onResponse
        // handles.
        eduLogic.register(this);
    }

    @OnClick({R.id.btn_buy, R.id.download_btn, R.id.title_left_btn, R.id.rebuy_btn, R.id.btn_getcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy:
                showProgress(getString(R.string.loading_text), false);
                // The phone and code are sent as typed after trimming; nothing here checks them
                // before the fee request.
                String phoneNum = etTel.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                eduLogic.fee(userInfo.getId(), userInfo.getAppToken(),
                        userInfo.isNew(), phoneNum, code,
                        userInfo.getGrade());
                break;
            case R.id.download_btn:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.title_left_btn:
                if (paySuccessed) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.rebuy_btn:
                payView.setVisibility(View.VISIBLE);
                successView.setVisibility(View.GONE);
                failureView.setVisibility(View.GONE);
                break;
            case R.id.btn_getcode:
                String phone = etTel.getText().toString().trim();
                // && binds tighter than ||. The toast therefore appears for a non-empty number
                // shorter than 11 characters, or for any number of 12 or more. An empty number,
                // like an 11-character one, goes on to start the timer and send the request.
                if (!TextUtils.isEmpty(phone) && phone.length() < 11 || phone.length() >= 12) {
                    showToast(getString(R.string.toast_true_phone));
                } else {
                    startTimer();
                    eduLogic.sendValidate(userInfo.getAppToken(), userInfo.isNew(),
                            phone, userInfo.getGrade());
                }
                break;
        }
    }

    /**
     * Switches the code button to its reg_getcodeagain background and disables it while
     * codeCountDown is positive, then restarts the one-second tick. Removing the pending callback
     * first keeps two ticks from running at once.
     */
    public void startTimer() {
        if (codeCountDown > 0) {
            getcode_btn
                    .setBackgroundResource(R.drawable.reg_getcodeagain);
            getcode_btn.setClickable(false);
        }
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000); // 开始Timer,1000ms以后执行runnable对象
    }

    Handler handler = new Handler();
    private int codeCountDown = 60;
    /**
     * Each tick lowers the count and reposts itself. Starting from 60, the first tick after one
     * second shows 59 and the sixtieth shows 0. The next tick, about 61 seconds after starting,
     * restores the button and resets the count to 60 for the next request.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            if (codeCountDown > 0) {
                codeCountDown--;
                getcode_btn.setText(getString(R.string.pa_get_code)
                        + codeCountDown + ")");
                handler.postDelayed(this, 1000);
            } else {
                getcode_btn
                        .setBackgroundResource(R.drawable.btn_common_style);
                getcode_btn.setText(getString(R.string.register_getcode));
                getcode_btn.setClickable(true);
                codeCountDown = 60;
            }
        }
    };

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            // The progress dialog from the buy click is hidden whatever the result is.
            case R.id.fee:
                hideProgress();
                if (msg.obj instanceof InfoResult) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    if (infoResult.isSuccess()) {
                        // On success the local pay status is set to 0 for the current user, the
                        // row is read back, and the app-wide user is replaced with it. This local
                        // userInfo shadows the field, which keeps the object read in init.
                        UserInfoDBHelper userInfoDBHelper = new UserInfoDBHelper();
                        userInfoDBHelper.updatePayStatus(AppDroid.getInstance().getUserInfo().getId(), 0);
                        UserInfo userInfo = userInfoDBHelper.query(AppDroid.getInstance().getUserInfo().getId());
                        AppDroid.getInstance().setUserInfo(userInfo);
                        payView.setVisibility(View.GONE);
                        successView.setVisibility(View.VISIBLE);
                        failureView.setVisibility(View.GONE);
                        paySuccessed = true;
                        return;
                    }
                    // A failure description containing the service_has_ordered text is replaced by
                    // a message chosen for grade codes "1", "2" and "3". Other grades and other
                    // descriptions show the server text as is.
                    if (!TextUtils.isEmpty(infoResult.getDesc())) {
                        if (infoResult.getDesc().contains(getString(R.string.service_has_ordered))) {
                            String grade = userInfo.getGrade();
                            if ("1".equals(grade)) {
                                onError(getString(R.string.seven_ordered));
                            } else if ("2".equals(grade)) {
                                onError(getString(R.string.eight_ordered));
                            } else if ("3".equals(grade)) {
                                onError(getString(R.string.nine_ordered));
                            } else {
                                onError(infoResult.getDesc());
                            }
                        } else {
                            onError(infoResult.getDesc());
                        }
                        return;
                    }
                }
                // Reached when obj is not an InfoResult or a failed result has no description; the
                // failure panel then keeps errorTxt's previous text.
                onError(null);
                break;
            // A successful code request changes nothing here, so the countdown keeps running to
            // its end.
            case R.id.sendValidate:
                if (msg.obj instanceof InfoResult) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    if (!infoResult.isSuccess()) {
                        if (TextUtils.isEmpty(infoResult.getDesc())) {
                            showToast(getString(R.string.get_code_false));
                            getcode_btn
                                    .setBackgroundResource(R.drawable.btn_common_style);
                            getcode_btn.setText(getString(R.string.register_getcode));
                            getcode_btn.setClickable(true);
                            // Zeroing the count makes the still-pending tick take its else branch,
                            // which restores the button again and resets the count to 60.
                            codeCountDown = 0;
                        } else {
                            showToast(infoResult.getDesc());
                            getcode_btn
                                    .setBackgroundResource(R.drawable.btn_common_style);
                            getcode_btn.setText(getString(R.string.register_getcode));
                            getcode_btn.setClickable(true);
                            codeCountDown = 0;
                        }
                    }
                } else {
                    // A reply that is not an InfoResult is treated as a failed request and frees
                    // the code button the same way.
                    showToast(getString(R.string.requesting_failure));
                    getcode_btn
                            .setBackgroundResource(R.drawable.btn_common_style);
                    getcode_btn.setText(getString(R.string.register_getcode));
                    getcode_btn.setClickable(true);
                    codeCountDown = 0;
                }
                break;
        }
    }

    /**
     * 支付错误回调界面
     *
     * @param errorDesc 错误信息
     */
    private void onError(String errorDesc) {
        // A null or empty description leaves errorTxt unchanged.
        if (!TextUtils.isEmpty(errorDesc)) {
            errorTxt.setText(errorDesc);
        }
        payView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);
        failureView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned only after a successful fee response; otherwise the caller gets
        // the default result.
        if (paySuccessed) {
            setResult(RESULT_OK);
        }
        finish();
    }

}
