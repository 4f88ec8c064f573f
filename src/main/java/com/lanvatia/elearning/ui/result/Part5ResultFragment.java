/*
 * Shows the result of a single Part 5 item: the score, the reference text, and a comment chosen
 * from the score band. It also wires two playback buttons (reference audio and the user's own
 * recording) to the single EPlayer instance, plus a finish button that returns to MainTabActivity.
 * setDataSource must run before init, which reads part5Info and catalogInfo. The playback buttons
 * get listeners only when the item has an AI result.
 */
package com.lanvatia.elearning.ui.result;

import android.content.Intent;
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
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.ui.MainTabActivity;

public class Part5ResultFragment extends BasicFragment {

	/** ai返回的结果 **/
	private AIResult aiResult;
	private CatalogInfo catalogInfo;
	/**
	 * Taken from catalogInfo.getPartObj by a cast, so that object must be a Part5Info.
	 */
	private Part5Info part5Info;
	
	/** 评语 **/
	@ViewInject(R.id.part5_comments)
	private TextView comments;

	/** 参考答案 **/
	@ViewInject(R.id.part5_assay)
	private TextView assay;
	/** 朗读按钮 **/
	@ViewInject(R.id.read_aloud_btn5)
	private Button aloudBtn5;
	/** 录音回放按钮 **/
	@ViewInject(R.id.my_recordings_btn5)
	private Button recordingsBtn5;
	/** 完成按钮 **/
	@ViewInject(R.id.btn_finish)
	private Button finishBtn;
	/** 分数 **/
	@ViewInject(R.id.part5_score)
	private TextView part5Score;
	
	private EPlayer ePlayer;


	public void setDataSource(CatalogInfo catalogInfo){
		this.catalogInfo=catalogInfo;
		this.part5Info=(Part5Info) catalogInfo.getPartObj();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_result_part5, this);
	}
	

	@Override
	protected void init(View v) {
		super.init(v);
		// May be null when the item was not scored, which decides below whether playback is wired
		// up.
		aiResult=part5Info.getAiResult();
	    part5Score.setText(String.valueOf(catalogInfo.getScore()));
		ePlayer=EPlayer.getInstance();
		
		// Without an AI result the reference text stays as inflated, and neither playback button
		// gets a listener, so clicking them does nothing.
		if (aiResult != null) {	
			assay.setText(part5Info.getAnswerText());
			
			/* 我的录音 */
			recordingsBtn5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (part5Info.getRecordPath() != null) {
						// This screen has only two playback buttons, so only the other one needs
						// resetting before the toggle.
						aloudBtn5.setTag(false);
						aloudBtn5.setText(R.string.standard_record);
						// An idle tag ("false") starts the recording and shows the stop label, and
						// any other state stops the shared player.
						if ("false".equals(recordingsBtn5.getTag().toString())) {
							recordingsBtn5.setTag(true);
							recordingsBtn5.setText(R.string.stop_play);
							ePlayer.play(part5Info.getRecordPath(),
									new EPlayer.EPlayerListener() {
										// Resets the label once the recording finishes playing by
										// itself.
										@Override
										public void onCompleted() {
											recordingsBtn5.setTag(false);
											recordingsBtn5.setText(R.string.my_record);
										}
									});
						} else {
							recordingsBtn5.setTag(false);
							recordingsBtn5.setText(R.string.my_record);
							ePlayer.stop();
						}
					} else {
						showToast(getString(R.string.no_audio_record));
					}
				}
			});

			/* 标准朗读 */
			aloudBtn5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recordingsBtn5.setTag(false);
					recordingsBtn5.setText(R.string.my_record);
					if ("false".equals(aloudBtn5.getTag().toString())) {
						aloudBtn5.setTag(true);
						aloudBtn5.setText(R.string.stop_play);
						ePlayer.play(part5Info.getAnswerAudio(),
								new EPlayer.EPlayerListener() {
									@Override
									public void onCompleted() {
										aloudBtn5.setTag(false);
										aloudBtn5.setText(R.string.standard_record);
									}
								});
					} else {
						aloudBtn5.setTag(false);
						aloudBtn5.setText(R.string.standard_record);
						ePlayer.stop();
					}
				}
			});
		}
		
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SINGLE_TOP with CLEAR_TOP brings an existing MainTabActivity forward and closes
				// the activities above it, rather than stacking a new copy on top.
				Intent intent = new Intent(getActivity(), MainTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		/* 根据分数显示评语 */
		String[] arr = getResources().getStringArray(R.array.topic_briefly);
		
		if (catalogInfo.getScore() >= 0 && catalogInfo.getScore() <= 0.5) 
			comments.setText(arr[0]);
	    else if (catalogInfo.getScore() >= 1 && catalogInfo.getScore() <= 1.5) 
			comments.setText(arr[1]);
		else if (catalogInfo.getScore() >= 2 && catalogInfo.getScore() <= 2.5) 
			comments.setText(arr[2]);
		else if (catalogInfo.getScore() >= 3 && catalogInfo.getScore() <= 4.5)
		    comments.setText(arr[3]);
		else if (catalogInfo.getScore() == 5)
			comments.setText(arr[4]);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Returns both labels to idle to match the player stopped below.
		aloudBtn5.setTag(false);
		aloudBtn5.setText(R.string.standard_record);
		recordingsBtn5.setTag(false);
		recordingsBtn5.setText(R.string.my_record);
		// Null until init has run, so a pause before then skips the stop.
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
