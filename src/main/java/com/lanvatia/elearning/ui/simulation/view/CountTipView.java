/*
 * Shows a clock icon, a caption and a seconds count for the reading, answering and preparing
 * phases, or the caption alone for recording time. Every setter sets all three visibilities
 * itself, so the setters can be called in any order.
 */
package com.lanvatia.elearning.ui.simulation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewUtils;

/**
 * 倒计时View
 */
public class CountTipView extends LinearLayout {

	@ViewInject(R.id.clock_img)
	private ImageView clockImg;

	@ViewInject(R.id.tip_count_txt)
	private TextView tipCountTxt;

	@ViewInject(R.id.time_count_down)
	private TextView countDownTxt;

	/**
	 * The layout is inflated with a null parent and added as the only child. ViewUtils.inject runs
	 * after addView, so the inflated child views already sit under this view when it is called.
	 */
	public CountTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_count_tip, null);
		addView(view);
		ViewUtils.inject(this, this);
	}
	
	/**
	 * All three views are made visible again in case setRecordTime hid them, and the count gets
	 * the 秒 suffix, so 30 becomes "30秒". The next two setters differ only in the caption string.
	 */
	public void setReadCountDown(int value) {
		clockImg.setVisibility(View.VISIBLE);
		tipCountTxt.setVisibility(View.VISIBLE);
		countDownTxt.setVisibility(View.VISIBLE);
		tipCountTxt.setTextColor(getResources().getColor(R.color.black));
		tipCountTxt.setText(R.string.read_count_down);
		countDownTxt.setText(value + "秒");
	}

	public void setAnswerCountDown(int value) {
		clockImg.setVisibility(View.VISIBLE);
		tipCountTxt.setVisibility(View.VISIBLE);
		countDownTxt.setVisibility(View.VISIBLE);
		tipCountTxt.setTextColor(getResources().getColor(R.color.black));
		tipCountTxt.setText(R.string.answer_count_down);
		countDownTxt.setText(value + "秒");
	}
	
	public void setPrepareCountDown(int value) {
		clockImg.setVisibility(View.VISIBLE);
		tipCountTxt.setVisibility(View.VISIBLE);
		countDownTxt.setVisibility(View.VISIBLE);
		tipCountTxt.setTextColor(getResources().getColor(R.color.black));
		tipCountTxt.setText(R.string.prepare_count_down);
		countDownTxt.setText(value + "秒");
	}

	/**
	 * INVISIBLE keeps the clock's and the count's space in the layout. textResId goes to
	 * setText(int).
	 */
	public void setRecordTime(int textResId) {
		clockImg.setVisibility(View.INVISIBLE);
		tipCountTxt.setVisibility(View.VISIBLE);
		countDownTxt.setVisibility(View.INVISIBLE);
		tipCountTxt.setTextColor(getResources().getColor(R.color.title_color));
		tipCountTxt.setText(textResId);
	}

}
