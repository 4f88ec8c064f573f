/*
 * Shows the Alipay purchase screen and switches among three panels (buy, success and failure)
 * inside one layout. init fills in the price, picks the product and success texts from the stored
 * grade, and builds an AliPayTask. Tapping buy runs that task on TaskExecutor behind a progress
 * dialog. Its result reaches onResponse, which reads the status string and shows the success or
 * failure panel. paySuccessed is set only on the success status, and it decides whether leaving by
 * the title back button or the system back key returns RESULT_OK to the caller.
 */
package com.lanvatia.elearning.ui.myprofile;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.asyncquery.TaskExecutor;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.alipay.AliPayTask;
import com.lanvatia.elearning.util.SPDBHelper;

/**
 * 支付宝购买界面
 */
public class AlipayActivity extends BasicActivity {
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
    private boolean paySuccessed;
    private SPDBHelper spdbHelper;

    private AliPayTask aliPayTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
    }

    @Override
    protected void init() {
        super.init();
        spdbHelper = new SPDBHelper();
        setTitleBar(true, R.string.pay_title, false);
        // A double concatenated with a string keeps its decimal, so the label reads "30.0"
        // followed by the currency resource.
        priceTxt.setText(30.0 + getString(R.string.yuan));
        // R.id.alipayPay is also the message code that onResponse matches to handle the payment
        // result.
        aliPayTask = new AliPayTask(R.id.alipayPay, AlipayActivity.this, this);
        // The grade is read from SPDBHelper up to three times, with 0 as the default. A missing
        // value, or any grade other than 7, 8 or 9, falls to the generic texts in the else branch.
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
    }

     @OnClick({R.id.btn_buy, R.id.download_btn, R.id.title_left_btn, R.id.rebuy_btn})
     public void onClick(View view) {
        switch (view.getId()) {
            // 购买
            case R.id.btn_buy:
                showProgress(getString(R.string.loading_text), false);
                TaskExecutor.getInstance().execute(aliPayTask);
                break;
            // Always reports RESULT_OK, unlike the back paths, which do so only after a successful
            // payment.
            case R.id.download_btn:
                setResult(RESULT_OK);
                finish();
                break;
            // 返回
            case R.id.title_left_btn:
                if (paySuccessed) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            // 充值失败重新购买
            case R.id.rebuy_btn:
                // Returns from the failure panel to the buy panel so the user can run the payment
                // task again.
                payView.setVisibility(View.VISIBLE);
                successView.setVisibility(View.GONE);
                failureView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            // 支付宝支付
            case R.id.alipayPay:
                hideProgress();
                // Only the exact status strings below are recognised. A null obj or any other
                // status falls through to onError(null), which shows the failure panel and leaves
                // errorTxt with its previous text.
                if (msg.obj != null) {
                    String status = msg.obj.toString();
                    // This is the only branch that sets paySuccessed, which later makes the back
                    // paths return RESULT_OK.
                    if ("9000".equals(status)) {
                        payView.setVisibility(View.GONE);
                        successView.setVisibility(View.VISIBLE);
                        failureView.setVisibility(View.GONE);
                        paySuccessed = true;
                        return;
                    } else if ("8000".equals(status)) {
                        onError(getString(R.string.alipay_in_hand));
                        return;
                    } else if ("4000".equals(status)) {
                        onError(getString(R.string.alipay_pay_error));
                        return;
                    } else if ("6001".equals(status)) {
                        onError(getString(R.string.alipay_user_end_center));
                        return;
                    } else if ("6002".equals(status)) {
                        onError(getString(R.string.alipay_net_error));
                        return;
                    }
                }
                onError(null);
                break;
        }
    }

    /**
     * 支付宝支付错误回调界面
     *
     * @param errorDesc 错误信息
     */
    private void onError(String errorDesc) {
        // An empty or null description keeps whatever errorTxt already shows, such as the layout's
        // text or an earlier message.
        if (!TextUtils.isEmpty(errorDesc)) {
            errorTxt.setText(errorDesc);
        }
        payView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);
        failureView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (paySuccessed) {
            setResult(RESULT_OK);
        }
        finish();
    }

}
