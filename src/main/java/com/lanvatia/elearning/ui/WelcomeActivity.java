/*
 * Splash screen that shows a fullscreen welcome image and a spinner while a background thread runs
 * app initialisation and, on the first install only, clears the download and unzip cache
 * directories. Back on the UI thread it takes one of three paths: import the bundled free paper
 * zip if it has not been imported, auto-login if a stored user asked for it, or fade the image in
 * and open LoginActivity. The asynchronous steps report through onResponse by message id: an unzip
 * result starts the import, an import result always opens LoginActivity, and a login result opens
 * MainTabActivity on success or a dialog or LoginActivity on failure.
 */
package com.lanvatia.elearning.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.myprofile.logic.MyProfileLogic;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;
import com.lanvatia.elearning.ui.myprofile.LoginActivity;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.SPDBHelper;

public class WelcomeActivity extends BasicActivity {
    private ImageView iv;
    private ImageView animationIv;
    private MyProfileLogic profileLogic;
    private PaperLogic paperLogic;
    @ViewInject(R.id.loading_lay)
    private View loadingLay;

    @ViewInject(R.id.tip_txt)
    private TextView tipTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.welcome_activity);

        iv = (ImageView) this.findViewById(R.id.img_welcome);

        animationIv = (ImageView) this.findViewById(R.id.animationIV);
        animationIv.setImageResource(R.drawable.progressbar_circle_1);
        // The cast holds only if progressbar_circle_1 resolves to an animation drawable; otherwise
        // a ClassCastException is thrown here.
        AnimationDrawable animationDrawable = (AnimationDrawable) animationIv.getDrawable();
        animationDrawable.start();

        profileLogic = new MyProfileLogic();
        // Registered before the worker thread starts, since the auto-login path below calls
        // profileLogic.
        profileLogic.register(this);


        // Initialisation and file deletion run off the UI thread; every view change is posted back
        // with runOnUiThread because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppDroid.getInstance().appInit();
                // Defaults make a fresh install see both free_imported false and firstInstalled
                // true, so it takes the cache cleanup and then the import path.
                final boolean imported = SPDBHelper.getInstance().getBoolean("free_imported", false);
                boolean firstInstalled = SPDBHelper.getInstance().getBoolean("firstInstalled",true);
                if (firstInstalled){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLay.setVisibility(View.VISIBLE);
                        }
                    });
                    // Clears both cache directories and then clears the flag, so this cleanup runs
                    // on the first launch only.
                    APKUtil.deleteFile(APKUtil.getDiskCacheDir(AppDroid.getInstance().getApplicationContext(),"download"));
                    APKUtil.deleteFile(APKUtil.getDiskCacheDir(WelcomeActivity.this.getApplicationContext(), "unzip"));
                    SPDBHelper.getInstance().putBoolean("firstInstalled",false);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!imported) {
                            //导入免费套卷
                            loadingLay.setVisibility(View.VISIBLE);
                            paperLogic = new PaperLogic();
                            paperLogic.register(WelcomeActivity.this);
                            // Unpacks the bundled asset zip into the unzip cache directory; the
                            // outcome arrives in onResponse under R.id.unzipPaper.
                            paperLogic.unzipPaper("assets:papers/000.zip",
                                    APKUtil.getDiskCacheDir(WelcomeActivity.this.getApplicationContext(), "unzip"),
                                    null);
                        } else {
                            //判断记住密码的状态
                            UserInfo userInfo = AppDroid.getInstance().getUserInfo();
                            // Auto-login happens only when a user is stored and its remember key
                            // equals "0"; any other value, or no user, leads to the fade and the
                            // login screen.
                            if (userInfo != null && userInfo.getRememberPassKey().equals("0")) {
                                //自动登录
                                loadingLay.setVisibility(View.VISIBLE);
                                tipTxt.setText("正在登录...");
                                profileLogic.login(userInfo.getTel(), userInfo.getPassword(), true);
                            } else {
                                //动画结束跳转
                                animationEndJump();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private void animationEndJump(){
        // Fades the welcome image from 0.1 to full opacity over 3000 ms; only when it ends does
        // the listener open LoginActivity and finish this screen.
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
        aa.setDuration(3000);
        iv.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                // Called right after startActivity so the fade resources replace the default
                // transition.
                overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
                finish();
            }
        });
    }

    /**
     * 处理返回结果。
     *
     * @param msg
     */
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.unzipPaper:
                // A non-null result is an array whose first element is passed as a string and
                // whose second is passed on unchanged to importPaper; a null result skips the
                // import and goes straight to login, leaving free_imported false so the next
                // launch tries again.
                if (msg.obj != null) {
                    Object[] objs = (Object[]) msg.obj;
                    paperLogic.importPaper(objs[0].toString(), objs[1]);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
                    finish();
                }
                break;
            case R.id.importPaper:
                // Only a string equal to "true", ignoring case, counts as success; only success
                // sets free_imported, so a failed import is retried on the next launch, while both
                // branches open LoginActivity.
                boolean isSuccess = Boolean.parseBoolean(msg.obj.toString());
                if (isSuccess) {
                    SPDBHelper.getInstance().putBoolean("free_imported", true);
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
                    finish();
                }else{
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
                    finish();
                }

                break;
            case R.id.userlogin:
                hideProgress();
                if (msg.obj instanceof InfoResult) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    // A successful auto-login skips the login screen and opens the tab screen
                    // directly.
                    if (infoResult.isSuccess()) {
                        Intent intent = new Intent(WelcomeActivity.this, MainTabActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
                        finish();
                    } else {
                        // 登录失败
                        if ("3".equals(infoResult.getErrorCode())) {
                            onCreateDialog("您的软件已过期, 请重新下载！").show();
                        } else if ("4".equals(infoResult.getErrorCode())) {
                            onCreateDialog(getString(R.string.dialog_text_login)).show();
                        } else if (!TextUtils.isEmpty(infoResult.getDesc())) {
                            showToast(infoResult.getDesc());

                            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
                            finish();
                        } else {
                            showToast(getString(R.string.requesting_failure));

                            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
                            finish();
                        }
                    }
                } else {
                    // A result that is not an InfoResult is treated as a failed request and falls
                    // back to the login screen.
                    showToast(getString(R.string.requesting_failure));
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
                    finish();
                }
                break;
        }
    }

    /**
     * 创建提示对话框，确定后关闭页面。
     */
    public Dialog onCreateDialog(String message) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this, 0, 1);
        customBuilder
                .setMessage(message)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        return customBuilder.create();
    }
}
