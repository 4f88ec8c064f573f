/*
 * Shows the scores of one finished paper and lets the user play back their own recordings and the
 * standard answers for parts three to five. init reads timeStamp and paperSet from the intent,
 * shows a progress dialog and queries the record. onResponse hides the progress and fills the
 * views through setViewText, which also keeps the part objects that onClick plays from. The six
 * play buttons share one EPlayer and keep their playing state in the view tag, true while playing.
 * A click resets the other five buttons before toggling its own.
 */
package com.lanvatia.elearning.ui.study;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part4Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;

import java.util.List;

public class StudyResultActivity extends BasicActivity implements View.OnClickListener{

	@ViewInject(R.id.title_left_btn)
	private Button leftBtn;
	@ViewInject(R.id.title_txt)
	private TextView titleText;
	@ViewInject(R.id.study_paper_name)
	private TextView paperTitle;
	@ViewInject(R.id.study_paper_score)
	private TextView paperScore;
	@ViewInject(R.id.study_score_part1)
	private TextView part1score;
	@ViewInject(R.id.study_score_part2)
	private TextView part2score;
	@ViewInject(R.id.study_score_part3)
	private TextView part3score;
	@ViewInject(R.id.study_record_part3_btn)
	private Button part3RecordBtn;
	@ViewInject(R.id.study_example_part3_btn)
	private Button part3StandardBtn;
	@ViewInject(R.id.study_score_part4)
	private TextView part4score;
	@ViewInject(R.id.study_record_part4_btn)
	private Button part4RecordBtn;
	@ViewInject(R.id.study_example_part4_btn)
	private Button part4StandardBtn;
	@ViewInject(R.id.study_score_part5)
	private TextView part5score;
	@ViewInject(R.id.study_record_part5_btn)
	private Button part5RecordBtn;
	@ViewInject(R.id.study_example_part5_btn)
	private Button part5StandardBtn;
	
	/**
	 * One player is shared by all six buttons; onDestroy stops it.
	 */
	private EPlayer ePlayer;
	private RecordLogic recordLogic;
	private OutlineInfo outlineInfo;
	/**
	 * The part fields stay null until setViewText runs, so they are only set once a record has
	 * arrived.
	 */
	private Part3Info part3Info;
	private List<Part4Info> part4Infos;
	private Part5Info part5Info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_result);
	}

	@Override
	protected void init() {
		super.init();
		ePlayer= EPlayer.getInstance();
		titleText.setText("评测结果");
		// The back button applies the fade transition after finish.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
			}
		});
		
		// Both values come from the extras that StudyRecordActivity puts under the same keys.
		Long timeStamp= this.getIntent().getExtras().getLong("timeStamp");
		String paperSet= this.getIntent().getExtras().getString("paperSet");
		// The progress stays up until onResponse gets an answer.
		showProgress(getString(R.string.loading_text));
		recordLogic= new RecordLogic();
		recordLogic.register(this);
		recordLogic.queryRecord(timeStamp,  paperSet);
		
	}

	@SuppressWarnings("unchecked")
	public void setViewText(){
		paperTitle.setText(outlineInfo.getPaperName());
		paperScore.setText(outlineInfo.getScore()+"分");
		part1score.setText(outlineInfo.getCatalogInfos().get(0).getScore()+"分");
		part2score.setText(outlineInfo.getCatalogInfos().get(1).getScore()+"分");
		part3score.setText(outlineInfo.getCatalogInfos().get(2).getScore()+"分");
		part4score.setText(outlineInfo.getCatalogInfos().get(3).getScore()+"分");
		part5score.setText(outlineInfo.getCatalogInfos().get(4).getScore()+"分");
		
		// Parts three and five each hold a single info object, while part four holds a list, which
		// is why the part-four buttons play two clips.
		part3Info= (Part3Info) outlineInfo.getCatalogInfos().get(2).getPartObj();
		part4Infos= (List<Part4Info>) outlineInfo.getCatalogInfos().get(3).getPartObj();
		part5Info= (Part5Info) outlineInfo.getCatalogInfos().get(4).getPartObj();
	}
	
	@Override
	@OnClick({R.id.study_record_part3_btn, R.id.study_example_part3_btn, R.id.study_record_part4_btn,
		R.id.study_example_part4_btn, R.id.study_record_part5_btn, R.id.study_example_part5_btn})
	public void onClick(View v) {
		// Each case first clears the other five buttons to tag false and their idle label, then
		// reads its own tag. A tag of "false" starts playback and shows the stop label; anything
		// else stops the player and restores the idle label. For example, a first click on
		// part3RecordBtn with tag false sets it to true and plays; a second click sees "true" and
		// stops.
		switch (v.getId()) {
		case R.id.study_record_part3_btn:
			// Without a recording, only a toast appears and no button state changes.
			if (part3Info.getRecordPath()==null) {
				showToast(getString(R.string.no_audio_record));
				break;
			}
			part3StandardBtn.setTag(false);
			part3StandardBtn.setText(R.string.standard_record);
			part4RecordBtn.setTag(false);
			part4RecordBtn.setText(R.string.my_record);
			part4StandardBtn.setTag(false);
			part4StandardBtn.setText(R.string.standard_record);
			part5RecordBtn.setTag(false);
			part5RecordBtn.setText(R.string.my_record);
			part5StandardBtn.setTag(false);
			part5StandardBtn.setText(R.string.standard_record);
			// The tag is compared as text, so the check works whether it holds the Boolean set
			// here or a string tag.
			if ("false".equals(v.getTag().toString())) {
				part3RecordBtn.setTag(true);
				part3RecordBtn.setText(R.string.stop_play);
				// onCompleted returns the button to its idle tag and label when the clip ends.
				ePlayer.play(part3Info.getRecordPath(), new EPlayer.EPlayerListener() {
					@Override
					public void onCompleted() {
						part3RecordBtn.setTag(false);
						part3RecordBtn.setText(R.string.my_record);
					}
				});
			}else {
				part3RecordBtn.setTag(false);
				part3RecordBtn.setText(R.string.my_record);
				ePlayer.stop();
			}
			break;
		// This is the same toggle as the recording case, but it plays the part's answer audio and
		// has no early toast.
		case R.id.study_example_part3_btn:
			part3RecordBtn.setTag(false);
			part3RecordBtn.setText(R.string.my_record);
			part4RecordBtn.setTag(false);
			part4RecordBtn.setText(R.string.my_record);
			part4StandardBtn.setTag(false);
			part4StandardBtn.setText(R.string.standard_record);
			part5RecordBtn.setTag(false);
			part5RecordBtn.setText(R.string.my_record);
			part5StandardBtn.setTag(false);
			part5StandardBtn.setText(R.string.standard_record);
			if ("false".equals(v.getTag().toString())) {
				part3StandardBtn.setTag(true);
				part3StandardBtn.setText(R.string.stop_play);
				ePlayer.play(part3Info.getAnswerAudio() , new EPlayer.EPlayerListener() {
					@Override
					public void onCompleted() {
						part3StandardBtn.setTag(false);
						part3StandardBtn.setText(R.string.standard_record);
					}
				});
			}else {
				part3StandardBtn.setTag(false);
				part3StandardBtn.setText(R.string.standard_record);
				ePlayer.stop();
			}
			break;
		case R.id.study_record_part4_btn:
			// part4Infos needs at least two entries. The toast appears only when both
			// recordings are missing; with one path present, playback still starts.
			if (part4Infos.get(0).getRecordPath()==null && part4Infos.get(1).getRecordPath()==null) {
				showToast(getString(R.string.no_audio_record));
				break;
			}
			part3RecordBtn.setTag(false);
			part3RecordBtn.setText(R.string.my_record);
			part3StandardBtn.setTag(false);
			part3StandardBtn.setText(R.string.standard_record);
			part4StandardBtn.setTag(false);
			part4StandardBtn.setText(R.string.standard_record);
			part5RecordBtn.setTag(false);
			part5RecordBtn.setText(R.string.my_record);
			part5StandardBtn.setTag(false);
			part5StandardBtn.setText(R.string.standard_record);
			
			if ("false".equals(v.getTag().toString())) {
				part4RecordBtn.setTag(true);
				part4RecordBtn.setText(R.string.stop_play);
				// Plays the first recording and, in its completion callback, the second, so the
				// button shows the stop label until both clips end. A click in between takes the
				// else branch and stops the player.
				ePlayer.play(part4Infos.get(0).getRecordPath(), new EPlayer.EPlayerListener() {
					@Override
					public void onCompleted() {
						ePlayer.play(part4Infos.get(1).getRecordPath(), new EPlayer.EPlayerListener() {
							@Override
							public void onCompleted() {
								part4RecordBtn.setTag(false);
								part4RecordBtn.setText(R.string.my_record);
							}
						});
					}
				});
			}else {
				part4RecordBtn.setTag(false);
				part4RecordBtn.setText(R.string.my_record);
				ePlayer.stop();
			}
			break;
		case R.id.study_example_part4_btn:
			part3RecordBtn.setTag(false);
			part3RecordBtn.setText(R.string.my_record);
			part3StandardBtn.setTag(false);
			part3StandardBtn.setText(R.string.standard_record);
			part4RecordBtn.setTag(false);
			part4RecordBtn.setText(R.string.my_record);
			part5RecordBtn.setTag(false);
			part5RecordBtn.setText(R.string.my_record);
			part5StandardBtn.setTag(false);
			part5StandardBtn.setText(R.string.standard_record);
			if ("false".equals(v.getTag().toString())) {
				part4StandardBtn.setTag(true);
				part4StandardBtn.setText(R.string.stop_play);
				// Same chain as above over the two answer audios: first index 0, then index 1.
				ePlayer.play(part4Infos.get(0).getAnswerAudio(),  new EPlayer.EPlayerListener() {
					@Override
					public void onCompleted() {
						ePlayer.play(part4Infos.get(1).getAnswerAudio(), new EPlayer.EPlayerListener() {
							@Override
							public void onCompleted() {
								part4StandardBtn.setTag(false);
								part4StandardBtn.setText(R.string.standard_record);
							}
						});
						
					}
				});
			}else {
				part4StandardBtn.setTag(false);
				part4StandardBtn.setText(R.string.standard_record);
				ePlayer.stop();
			}
			break;
		// Mirrors the part-three recording case for the single part-five object.
		case R.id.study_record_part5_btn:
			if (part5Info.getRecordPath()==null) {
				showToast(getString(R.string.no_audio_record));
				break;
			}
			part3RecordBtn.setTag(false);
			part3RecordBtn.setText(R.string.my_record);
			part3StandardBtn.setTag(false);
			part3StandardBtn.setText(R.string.standard_record);
			part4RecordBtn.setTag(false);
			part4RecordBtn.setText(R.string.my_record);
			part4StandardBtn.setTag(false);
			part4StandardBtn.setText(R.string.standard_record);
			part5StandardBtn.setTag(false);
			part5StandardBtn.setText(R.string.standard_record);
			if ("false".equals(v.getTag().toString())) {
				part5RecordBtn.setTag(true);
				part5RecordBtn.setText(R.string.stop_play);
				ePlayer.play(part5Info.getRecordPath(), new EPlayer.EPlayerListener() {
					@Override
					public void onCompleted() {
						part5RecordBtn.setTag(false);
						part5RecordBtn.setText(R.string.my_record);
					}
				});
			}else {
				part5RecordBtn.setTag(false);
				part5RecordBtn.setText(R.string.my_record);
				ePlayer.stop();
			}
			break;
		// Mirrors the part-three standard case, using part5Info's answer audio.
		case R.id.study_example_part5_btn:
			part3RecordBtn.setTag(false);
			part3RecordBtn.setText(R.string.my_record);
			part3StandardBtn.setTag(false);
			part3StandardBtn.setText(R.string.standard_record);
			part4RecordBtn.setTag(false);
			part4RecordBtn.setText(R.string.my_record);
			part4StandardBtn.setTag(false);
			part4StandardBtn.setText(R.string.standard_record);
			part5RecordBtn.setTag(false);
			part5RecordBtn.setText(R.string.my_record);
			if ("false".equals(v.getTag().toString())) {
				part5StandardBtn.setTag(true);
				part5StandardBtn.setText(R.string.stop_play);
				ePlayer.play(part5Info.getAnswerAudio(), new EPlayer.EPlayerListener() {
					@Override
					public void onCompleted() {
						part5StandardBtn.setTag(false);
						part5StandardBtn.setText(R.string.standard_record);
					}
				});
			}else {
				part5StandardBtn.setTag(false);
				part5StandardBtn.setText(R.string.standard_record);
				ePlayer.stop();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		// Only a non-null result is shown; a missing record only hides the progress.
		if (msg.obj!=null) {
			// A non-null object with a different what value leaves the progress shown; only
			// queryRecord hides it and fills the views.
			switch (msg.what) {
			case R.id.queryRecord:
				hideProgress();
				// setViewText must follow this assignment because it reads outlineInfo.
				outlineInfo= (OutlineInfo) msg.obj;
				setViewText();
				break;
			default:
				break;
			}
		} else {
			hideProgress();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ePlayer is null only if init never ran. Stopping here ends any clip still playing when
		// the screen is closed.
		if (ePlayer!=null) {
			ePlayer.stop();
		}
	}
	
}
