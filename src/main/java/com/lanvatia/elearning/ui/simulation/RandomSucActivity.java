/*
 * Shows the confirmation screen after a random paper has been put together, stamping the current
 * time as HH:mm. The user can go back, or start practising the paper whose ids came in the
 * launching intent's "ids" extra.
 */
package com.lanvatia.elearning.ui.simulation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RandomSucActivity extends BasicActivity {

	@ViewInject(R.id.title_left_btn)
	private Button leftBtn;
	@ViewInject(R.id.title_txt)
	private TextView titleTxt;
	@ViewInject(R.id.btn_exercise)
	private Button exerciseBtn;
	@ViewInject(R.id.random_time)
	private TextView randomTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_random_succeed);
	}

	@Override
	protected void init() {
		super.init();
		titleTxt.setText("模拟考试");
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		// Captured once and final, so the practice title below shows the same minute as the label,
		// even if the button is pressed later.
		final String nowTime = df.format(new Date());
		randomTime.setText("(" + nowTime + ")");
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		exerciseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle extras = getIntent().getExtras();
				String[] ids = extras.getStringArray("ids");
				PracticeActivity.actionStart(RandomSucActivity.this, "智能组卷模拟试卷 (" + nowTime + ")", 0, -1, ids);
				// Finishing after the launch means backing out of practice skips this screen.
				finish();
				overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
			}
		});

	}

}
