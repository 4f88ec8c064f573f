/*
 * Lists the user's study records and routes each row's buttons either to the result screen or to a
 * new practice run. init registers this activity with a RecordLogic and asks for the records.
 * onResponse builds a StudyAdapter from the returned list and sets this activity as its
 * OptListener, so row button clicks come back through onOptClick with the row's StudyRecord.
 */
package com.lanvatia.elearning.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.logic.record.model.StudyRecord;
import com.lanvatia.elearning.ui.simulation.OptListener;
import com.lanvatia.elearning.ui.simulation.PracticeActivity;
import com.lanvatia.elearning.ui.study.adapter.StudyAdapter;

import java.util.List;

public class StudyRecordActivity extends BasicActivity implements OptListener{

	@ViewInject(R.id.title_left_btn)
	private Button leftBtn;
	@ViewInject(R.id.title_txt)
	private TextView textTitle;
	@ViewInject(R.id.study_records)
	private ListView studyList;
	private StudyAdapter studyAdapter;
	
	private List<StudyRecord>studyRecords;
	private RecordLogic recordLogic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_records);
	}

	@Override
	protected void init() {
		super.init();
		textTitle.setText(getString(R.string.learning_record));
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// register(this) comes before queryStudyRecord, so this activity is already the listener
		// when the answer is sent.
		recordLogic= new RecordLogic();
		recordLogic.register(this);
		recordLogic.queryStudyRecord();
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		switch (msg.what) {
		case R.id.queryStudyRecord:
			// A null result shows a toast and leaves the list without an adapter, so the screen
			// stays empty.
			if (msg.obj!=null) {
				studyRecords= (List<StudyRecord>) msg.obj;
				studyAdapter= new StudyAdapter(getApplicationContext(), studyRecords, R.layout.activity_study_records_item);
				studyAdapter.setOptListener(this);
				studyList.setAdapter(studyAdapter);
			}else {
				showToast("你还没有开始学习");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onOptClick(View view, Object object) {
		// The object is the clicked row's StudyRecord, and the clicked view's id picks the action.
		StudyRecord studyRecord= (StudyRecord) object;
		Bundle bd=null;
		switch (view.getId()) {
		case R.id.study_result:
			// The keys timeStamp and paperSet must match the keys StudyResultActivity.init reads
			// from its extras.
			bd= new Bundle();
			bd.putLong("timeStamp", studyRecord.getTimeStamp());
			bd.putString("paperSet", studyRecord.getPaperSet());
			Intent intent= new Intent(this.getApplicationContext(), StudyResultActivity.class);
			intent.putExtras(bd);
			startActivity(intent);
			overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
			break;
		case R.id.study_again:
			PracticeActivity.actionStart(this, studyRecord.getPaperName(), 1,-1L, studyRecord.getPaperSet());
			overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
			break;
		default:
			break;
		}
	}

}
