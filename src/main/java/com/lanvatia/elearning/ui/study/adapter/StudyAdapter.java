/*
 * Binds each StudyRecord to one list row: its paper name and its formatted timestamp go into two
 * text views. Taps on the result and again views both go to the same OptListener with that row's
 * record, so the listener tells the two actions apart by the clicked view's id.
 */
package com.lanvatia.elearning.ui.study.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.framework.ui.util.ViewHolderUtil;
import com.lanvatia.elearning.logic.record.model.StudyRecord;
import com.lanvatia.elearning.ui.simulation.OptListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StudyAdapter extends BasicAdapter<StudyRecord> {
	private OptListener optListener;
	
	public StudyAdapter(Context context, List<StudyRecord> datas, int layoutId) {
		super(context, datas, layoutId);
	}
	
	/**
	 * Must be set before any row's result or again view is tapped, because both click handlers
	 * call this listener directly.
	 */
	public void setOptListener(OptListener optListener) {
		this.optListener = optListener;
	}

	@Override
	protected void getView(int position, View v) {
		TextView study_title = ViewHolderUtil.get(v, R.id.study_title);
		TextView study_time = ViewHolderUtil.get(v, R.id.study_time);
		TextView study_result = ViewHolderUtil.get(v, R.id.study_result);
		TextView study_again = ViewHolderUtil.get(v, R.id.study_again);
		String title = getItem(position).getPaperName();
		// Treats the timestamp as epoch milliseconds in the device's default time zone; under UTC
		// a timestamp of 0 shows as 1970-01-01 00:00.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = sdf.format(new Date(getItem(position).getTimeStamp()));
		study_title.setText(title);
		study_time.setText(date);
		final StudyRecord studyRecord = getItem(position);
		study_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optListener.onOptClick(v, studyRecord);
			}
		});
		study_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optListener.onOptClick(v, studyRecord);
			}
		});
	}
}
