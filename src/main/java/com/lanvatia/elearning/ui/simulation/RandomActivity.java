/*
 * Shows a screen with one button that asks PaperLogic for a random paper. When the reply carries
 * paper ids, it opens RandomSucActivity with them and closes itself; a null reply shows a failure
 * toast and keeps the screen open.
 */
package com.lanvatia.elearning.ui.simulation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;

public class RandomActivity extends BasicActivity {

    /**
     * Ids from the last randomPaper reply, passed on under the key "ids".
     */
    private String[] ids;

    @ViewInject(R.id.title_txt)
    private TextView titleTxt;
    @ViewInject(R.id.title_left_btn)
    private Button leftBtn;
    @ViewInject(R.id.btn_random)
    private Button beginRandom;
    private PaperLogic paperLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random);
    }

    @Override
    protected void init() {
        super.init();
        titleTxt.setText("随机组卷");
        beginRandom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new PaperLogic is created and registered on every press, before randomPaper is
                // called, so its reply is delivered to this activity's onResponse.
                paperLogic = new PaperLogic();
                paperLogic.register(RandomActivity.this);
                paperLogic.randomPaper();
            }
        });

        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                RandomActivity.this.overridePendingTransition(
                        R.drawable.fade_in, R.drawable.fade_out);

            }
        });

    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            // The reply object is cast to a String array; overridePendingTransition follows
            // startActivity and finish so the fade is used for that switch.
            case R.id.randomPaper:
                if (msg.obj != null) {
                    ids = (String[]) msg.obj;
                    Bundle bd = new Bundle();
                    bd.putStringArray("ids", ids);
                    Intent intent = new Intent(RandomActivity.this,
                            RandomSucActivity.class);
                    intent.putExtras(bd);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.drawable.fade_in,
                            R.drawable.fade_out);
                } else {
                    showToast(getString(R.string.requesting_failure));
                }
                break;

            default:
                break;
        }
    }

}
