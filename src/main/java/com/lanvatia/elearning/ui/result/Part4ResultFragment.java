/*
 * Shows the scored result of two Part 4 questions: the section total from catalogInfo, each
 * question's overall score (0 when it has no AI result), its stem, its reference answer and a
 * comment picked by score. Four buttons share the single EPlayer instance. Each click first resets
 * the other three buttons to idle and then toggles its own, so at most one button shows the stop
 * label. The Boolean view tag of each button holds its playing state. setDataSource must run
 * before init, because init reads part4Infos and catalogInfo, and the list must hold at least two
 * entries.
 */
package com.lanvatia.elearning.ui.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.Part4Info;

import java.util.List;

public class Part4ResultFragment extends BasicFragment {

	/** ai返回的结果 **/
	private AIResult aiResult1;
	/**
	 * Result of the second question. Like aiResult1 it may be null, and then the score shows "0"
	 * and the comment at index 0 is used.
	 */
	private AIResult aiResult2;
	private CatalogInfo catalogInfo;
	/**
	 * Only indexes 0 and 1 are read, one for each question block of the layout.
	 */
	private List<Part4Info> part4Infos;
	
	/** 评语 **/
	@ViewInject(R.id.part4_comments1)
	private TextView comments1;
	@ViewInject(R.id.part4_comments2)
	private TextView comments2;
	
	/** 参考答案 **/
	@ViewInject(R.id.part4_answer1)
	private TextView answer1;
	@ViewInject(R.id.part4_answer2)
	private TextView answer2;
	/** 问题 **/
	@ViewInject(R.id.part4_question1)
	private TextView question1;
	@ViewInject(R.id.part4_question2)
	private TextView question2;
	/** 朗读按钮 **/	
	@ViewInject(R.id.part4_read_aloud_btn)
	private Button aloudBtn;
	@ViewInject(R.id.part4_read_aloud_btn2)
	private Button aloudBtn2;
	/** 录音回放按钮 **/
	@ViewInject(R.id.part4_my_recordings_btn)
	private Button recordingBtn;
	@ViewInject(R.id.part4_my_recordings_btn2)
	private Button recordingBtn2;
	
	/** 总分 **/
	@ViewInject(R.id.part4_score_all)
	private TextView part4ScoreAll;
	/** 题目分数  **/
	@ViewInject(R.id.part4_score1)
	private TextView part4Score1;
	@ViewInject(R.id.part4_score2)
	private TextView part4Score2;
	
	/**
	 * Set in init, so it is still null if the fragment pauses or is destroyed before then; onPause
	 * and onDestroy check for that.
	 */
	private EPlayer ePlayer;


	/**
	 * The cast assumes this catalog entry's getPartObj holds a List of Part4Info; a different
	 * object type fails with a ClassCastException here.
	 */
	public void setDataSource(CatalogInfo catalogInfo){
		this.catalogInfo=catalogInfo;
		part4Infos=(List<Part4Info>) catalogInfo.getPartObj();

	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_result_part4, this);
	}
	

	
	@Override
	protected void init(View v) {
		super.init(v);
		
		// Either result may be null for a question that was not scored, which every later use
		// checks before calling getOverall.
		aiResult1 = part4Infos.get(0).getAiResult();
		aiResult2 = part4Infos.get(1).getAiResult();
		
		/* 总分显示 */
		part4ScoreAll.setText(String.valueOf(catalogInfo.getScore()));
		
		/* aiResult1不为空 题目得分*/
		if(aiResult1 != null)
			part4Score1.setText(aiResult1.getOverall() + "");
		else
			part4Score1.setText("0");
		
		/* 显示题目 例文 */
		question1.setText(part4Infos.get(0).getStemText());
		answer1.setText(part4Infos.get(0).getAnswerText().replace("|", "\n"));
		
		/* aiResult2不为空 题目得分*/
		if(aiResult2 != null)
			part4Score2.setText(aiResult2.getOverall() + "");
		else
			part4Score2.setText("0");
		
		/* 显示第二题目 例文 */
		question2.setText(part4Infos.get(1).getStemText());
		answer2.setText(part4Infos.get(1).getAnswerText().replace("|", "\n"));
		
		ePlayer=EPlayer.getInstance();

		/* 标准录音 */
		aloudBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the other buttons before toggling this one, because all four drive the
				// same player and starting a new clip replaces whatever was playing.
				recordingBtn.setTag(false);
				recordingBtn.setText(R.string.my_record);
				recordingBtn2.setTag(false);
				recordingBtn2.setText(R.string.my_record);
				aloudBtn2.setTag(false);
				aloudBtn2.setText(R.string.standard_record);
				// The tag's string form is "false" only when the state is idle, so an idle click
				// starts the reference audio and shows the stop label, and any other state stops
				// playback.
				if ("false".equals(aloudBtn.getTag().toString())) {
					aloudBtn.setTag(true);
					aloudBtn.setText(R.string.stop_play);
					ePlayer.play(part4Infos.get(0).getAnswerAudio(),
							new EPlayer.EPlayerListener() {
								// Returns the button to idle when the clip reaches its end without
								// a stop click.
								@Override
								public void onCompleted() {
									aloudBtn.setTag(false);
									aloudBtn.setText(R.string.standard_record);
								}
							});
				} else {
					aloudBtn.setTag(false);
					aloudBtn.setText(R.string.standard_record);
					ePlayer.stop();
				}
			}
		});

		/* 我的录音 */
		recordingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a recording path the other buttons keep their state, and only a toast is
				// shown.
				if (part4Infos.get(0).getRecordPath() != null) {
					aloudBtn.setTag(false);
					aloudBtn.setText(R.string.standard_record);
					recordingBtn2.setTag(false);
					recordingBtn2.setText(R.string.my_record);
					aloudBtn2.setTag(false);
					aloudBtn2.setText(R.string.standard_record);
					if ("false".equals(recordingBtn.getTag().toString())) {
						recordingBtn.setTag(true);
						recordingBtn.setText(R.string.stop_play);
						ePlayer.play(part4Infos.get(0).getRecordPath(),
								new EPlayer.EPlayerListener() {
									@Override
									public void onCompleted() {
										recordingBtn.setTag(false);
										recordingBtn.setText(R.string.my_record);
									}
								});
					} else {
						recordingBtn.setTag(false);
						recordingBtn.setText(R.string.my_record);
						ePlayer.stop();
					}
				} else {
					showToast(getString(R.string.no_audio_record));
				}
			}
		});

		/* 标准录音 */
		aloudBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recordingBtn.setTag(false);
				recordingBtn.setText(R.string.my_record);
				recordingBtn2.setTag(false);
				recordingBtn2.setText(R.string.my_record);
				aloudBtn.setTag(false);
				aloudBtn.setText(R.string.standard_record);
				// Same toggle as aloudBtn, but it plays the second question's reference audio.
				if ("false".equals(aloudBtn2.getTag().toString())) {
					aloudBtn2.setTag(true);
					aloudBtn2.setText(R.string.stop_play);
					ePlayer.play(part4Infos.get(1).getAnswerAudio(),
							new EPlayer.EPlayerListener() {
								@Override
								public void onCompleted() {
									aloudBtn2.setTag(false);
									aloudBtn2.setText(R.string.standard_record);
								}
							});
				} else {
					aloudBtn2.setTag(false);
					aloudBtn2.setText(R.string.standard_record);
					ePlayer.stop();
				}
			}
		});
	
		/* 我的录音 */
		recordingBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as recordingBtn, but it uses the second question's recording.
				if (part4Infos.get(1).getRecordPath() != null) {
					aloudBtn.setTag(false);
					aloudBtn.setText(R.string.standard_record);
					recordingBtn.setTag(false);
					recordingBtn.setText(R.string.my_record);
					aloudBtn2.setTag(false);
					aloudBtn2.setText(R.string.standard_record);
					if ("false".equals(recordingBtn2.getTag().toString())) {
						recordingBtn2.setTag(true);
						recordingBtn2.setText(R.string.stop_play);
						ePlayer.play(part4Infos.get(1).getRecordPath(),
								new EPlayer.EPlayerListener() {
									@Override
									public void onCompleted() {
										recordingBtn2.setTag(false);
										recordingBtn2.setText(R.string.my_record);
									}
								});
					} else {
						recordingBtn2.setTag(false);
						recordingBtn2.setText(R.string.my_record);
						ePlayer.stop();
					}
				} else {
					showToast(getString(R.string.no_audio_record));
				}
			}
		});
		
		/* 根据题目得分显示评语 */
		String[] arr = getResources().getStringArray(R.array.scene_quesion);
		
		if(aiResult1 != null){
			// Exact double comparison: an overall value other than these three leaves comments1 as
			// inflated.
			if(aiResult1.getOverall() == 0.0)
				comments1.setText(arr[0]);
			else if (aiResult1.getOverall() == 0.5)
				comments1.setText(arr[1]);
			else if (aiResult1.getOverall() == 1.0)
				comments1.setText(arr[2]);
		}else{
			comments1.setText(arr[0]);
		}
		
		if(aiResult2 != null){
			if(aiResult2.getOverall() == 0.0)
				comments2.setText(arr[0]);
			else if (aiResult2.getOverall() == 0.5)
				comments2.setText(arr[1]);
			else if (aiResult2.getOverall() == 1.0)
				comments2.setText(arr[2]);
		}else{
			comments2.setText(arr[0]);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Puts every label back to idle so the buttons match the stopped player when the fragment
		// is shown again.
		aloudBtn.setTag(false);
		aloudBtn.setText(R.string.standard_record);
		aloudBtn2.setTag(false);
		aloudBtn2.setText(R.string.standard_record);
		
		recordingBtn2.setTag(false);
		recordingBtn2.setText(R.string.my_record);
		recordingBtn.setTag(false);
		recordingBtn.setText(R.string.my_record);
		
		// Guards against a pause that comes before init has fetched the player.
		if (ePlayer != null) {
			ePlayer.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ePlayer != null) {
			ePlayer.stop();
		}
	}
	

}
