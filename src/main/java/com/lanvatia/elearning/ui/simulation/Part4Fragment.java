/*
 * Runs a timed two-question listening and speaking section. The intro audio plays first, then a
 * 10-second reading countdown. Each question then plays its problem and stem audio, pauses 2
 * seconds, replays the stem, and gives a 5-second preparation and a 15-second recorded answer that
 * AIEngineLogic scores. The steps are chained by Handler runnables that tick once a second and by
 * EPlayer completion callbacks, and onCompleted picks the next runnable from which countdowns have
 * reached zero. Scores arrive in onResponse, which stores them on the Part4Info entries and then
 * starts question two, saves the record, jumps elsewhere or ends the part.
 */
package com.lanvatia.elearning.ui.simulation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.engine.logic.AIEngineLogic;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.media.EPlayer.EPlayerListener;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part4Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.simulation.view.CountTipView;
import com.lanvatia.elearning.util.APKUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own EPlayerListener for the intro audio and each replayed stem, so onCompleted is
 * where audio playback hands over to the countdowns.
 */
public class Part4Fragment extends BasicFragment implements EPlayerListener{

	@ViewInject(value = R.id.count_tip_view)
	private CountTipView countTipView;
	@ViewInject(value = R.id.topic_title_text_three)
	private TextView titleTxt;
	@ViewInject(value = R.id.content_text_three)
	private TextView contentTxt;
	@ViewInject(value = R.id.question_text_three)
	private TextView questionTxt;
	
	/**
	 * Countdowns in seconds: each runnable shows the value, then decrements and reposts itself
	 * after 1000 ms until it reaches 0, so readCountDown 10 shows 10 down to 0 over eleven ticks.
	 */
	private int readCountDown = 10;
	private int prepareCountDown = 5;
	private int answerCountDown1 = 15;
	private int answerCountDown2 = 15;
	/**
	 * True from startEngine until a scoring response arrives; analysis and nextQ stop the engine
	 * only while it is set.
	 */
	private boolean isAnswering = false;
	
	private EPlayer ePlayer;
	private String recordPath1;
	private String recordPath2;

	/**
	 * tag 0 marks a submit from analysis, so the pending score saves the record instead of moving
	 * on; stopTag is the question (0 or 1) being recorded; index, when not -1, is the jump target
	 * nextQ deferred until scoring ends.
	 */
	private int tag = -1;
	private int stopTag = -1;
	private int index = -1;

	/**
	 * Seconds of pause before the stem is heard again; partTag picks whose stem (0 or 1)
	 * waitRunnable replays.
	 */
	private int waitCountDown = 2;
	private int partTag = -1 ; 

	private AIEngineLogic engineLogic;

	private Handler handler = new Handler();
	
	private CatalogInfo catalogInfo;
	private List<Part4Info> part4Infos;
	private RecordLogic recordLogic;
	private OutlineInfo outlineInfo;

	/**
	 * Current step, read by partNextStep: 0 intro, 1 reading, 2 first question audio, 3 and 4
	 * preparing and answering question one, 5 second question audio, 6 and 7 preparing and
	 * answering question two.
	 */
	private int stepTag ;

	/**
	 * Kept so the closing bell callback can cancel the answer dialog if one was created.
	 */
	private Dialog dialog = null;
	/**
	 * Resets the flow flags for a new paper, and when init has already run (ePlayer set) it
	 * restarts the intro audio; countdowns are not touched here, hide() restores them.
	 */
	public void setDataSource(RecordLogic recordLogic, OutlineInfo outlineInfo, 
			CatalogInfo catalogInfo, List<Part4Info> part4Infos,
			AIEngineLogic engineLogic) {
		this.catalogInfo = catalogInfo;
		this.part4Infos = part4Infos;
		this.engineLogic = engineLogic;
		this.recordLogic = recordLogic;
		this.outlineInfo = outlineInfo;
		isAnswering = false;
		if(ePlayer != null ){
			countTipView.setReadCountDown(readCountDown);
			ePlayer.play(catalogInfo.getAudio(),this);
		}
		tag = -1;
		stepTag = 0;
		index = -1;
		partTag = -1;
	}


	// 第一题的准备
	private Runnable prepareRunnable1 = new Runnable() {
		// Each tick also resets waitCountDown to 2 so question two's pause starts full; at zero
		// the answer countdown and the engine start together, recording into recordPath1 against
		// question one's references.
		public void run() {
			countTipView.setPrepareCountDown(prepareCountDown);
			stepTag = 3;
			waitCountDown = 2;
			if (prepareCountDown == 0) {
				handler.removeCallbacks(this);
				handler.removeCallbacks(waitRunnable);
				handler.post(answerRunnable1);
				List<String> refTexts = new ArrayList<String>();
				refTexts.add(buildParams(0));
				engineLogic.startEngine(recordPath1,refTexts,R.id.scneExam);
				isAnswering = true;
				stopTag = 0;
			} else {
				prepareCountDown--;
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	// 第二题的准备
	private Runnable prepareRunnable2 = new Runnable() {
		// Same as prepareRunnable1 but records into recordPath2 and sets stopTag 1, so onResponse
		// files the score on the second Part4Info.
		public void run() {
			countTipView.setPrepareCountDown(prepareCountDown);
			stepTag = 6;
			if (prepareCountDown == 0) {
				handler.removeCallbacks(this);
				handler.removeCallbacks(waitRunnable);
				handler.post(answerRunnable2);
				List<String> refTexts = new ArrayList<String>();
				refTexts.add(buildParams(1));
				engineLogic.startEngine(recordPath2,refTexts,R.id.scneExam);
				isAnswering = true;
				stopTag = 1;
			} else {
				prepareCountDown--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	// 第一题阅读时间
	private Runnable readRunnable = new Runnable() {
		public void run() {
			stepTag = 1;
			countTipView.setReadCountDown(readCountDown);
			// At zero the problem audio plays, then the stem, then waitRunnable starts the pause
			// before the stem is heard a second time.
			if (readCountDown == 0) {
				handler.removeCallbacks(this);
				countTipView.setRecordTime(R.string.first_record);
				stepTag = 2;
				ePlayer.play(part4Infos.get(0).getProblemAudio(), new EPlayerListener() {
					@Override
					public void onCompleted() {
						ePlayer.play(part4Infos.get(0).getStemAudio(), new EPlayerListener() {
							@Override
							public void onCompleted() {
								partTag = 0 ;
								handler.post(waitRunnable);
							}
						});
					}
				});
			} else {
				readCountDown--;
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	// 第二段话的等待
	private Runnable waitRunnable = new Runnable() {
		public void run() {
			// The replay uses this fragment as listener, so its end reaches onCompleted, which
			// starts the matching preparation.
			if (waitCountDown == 0) {
				countTipView.setRecordTime(R.string.second_record);
				if(partTag == 0){
					ePlayer.play(part4Infos.get(0).getStemAudio(),Part4Fragment.this);
				}else if(partTag == 1 ){
					ePlayer.play(part4Infos.get(1).getStemAudio(),Part4Fragment.this);
				}
			} else {
				waitCountDown--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	// 第一题开始录音
	private Runnable answerRunnable1 = new Runnable() {
		public void run() {
			stepTag = 4;
			countTipView.setAnswerCountDown(answerCountDown1);
			// At zero the engine is stopped and the progress shows only if stop() returns true;
			// the score then comes in through onResponse. Zeroing answerCountDown1 from outside
			// ends the answer at the next tick.
			if (answerCountDown1 == 0) {
				handler.removeCallbacks(this);
				if (engineLogic.stop()) {
					showProgress(getString(R.string.engine_analysis));
				}
			} else {
				answerCountDown1--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	// 到了第二道题了
	private Runnable answerRunnable2 = new Runnable() {
		public void run() {
			stepTag = 7;
			countTipView.setAnswerCountDown(answerCountDown2);
			// Question-two counterpart of answerRunnable1, ending the last recording of the part.
			if (answerCountDown2 == 0) {
				handler.removeCallbacks(this);
				if (engineLogic.stop()) {
					showProgress(getString(R.string.engine_analysis));
				}
			} else {
				answerCountDown2--;
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_part4, this);
	}

	@Override
	protected void init(View v) {
		super.init(v);
		// Reads the data handed over by setDataSource, so that call must come before the view is
		// built.
		titleTxt.setText(catalogInfo.getQuestionTitle());
		contentTxt.setText(catalogInfo.getQuestionDesc());
		questionTxt.setText(part4Infos.get(0).getBackgroundText());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// Record files go to the cache "record" directory, named by paper set, part 04, question
		// 01 or 02 and a yyyyMMddHHmmss timestamp.
		recordPath1 = APKUtil.getDiskCacheDir(getActivity(),"record") + "/" +outlineInfo.getPaperSet() +	"-04-01-" + sdf.format(new Date());
		recordPath2 = APKUtil.getDiskCacheDir(getActivity(),"record") + "/" +outlineInfo.getPaperSet() +	"-04-02-" + sdf.format(new Date());
		ePlayer =  EPlayer.getInstance();
		ePlayer.play(catalogInfo.getAudio(),this);
		stepTag = 0;
		// startEngine is later given R.id.scneExam, the same code onResponse switches on.
		engineLogic.register(this);
		countTipView.setReadCountDown(readCountDown);
	}

	@Override
	protected void onResponse(Message msg) {
		super.onResponse(msg);
		switch (msg.what) {
		case R.id.scneExam:
			hideProgress();
			isAnswering = false;
			if (msg.obj instanceof AIResult) {
				AIResult result = (AIResult) msg.obj;
				// Question two done: a pending nextQ jump wins, then a submit saves the record;
				// otherwise the bell plays and the activity is told the part is over.
				if (stopTag == 1) {
					handler.removeCallbacks(answerRunnable2);
					part4Infos.get(1).setAiResult(result);
					if (index != -1) {
						part4Infos.get(1).setRecordPath(recordPath2);
						PracticeActivity activity =  (PracticeActivity) getActivity();
						activity.callBackJump(index);
					} else {
						part4Infos.get(1).setRecordPath(recordPath2);
						if (tag == 0) {
							recordLogic.saveRecord(outlineInfo);
						} else {
							ePlayer.play("assets:papers/bell.mp3", new EPlayerListener() {
								@Override
								public void onCompleted() {
									if(dialog != null){
										dialog.cancel();
									}
									PracticeActivity activity = (PracticeActivity) getActivity();
									activity.callbackFragment();
								}
							});
						}
					}
				} else if (stopTag == 0) {
					handler.removeCallbacks(answerRunnable1);
					// This zero makes onCompleted, after question two's stem replay, start
					// question two's preparation rather than question one's.
					answerCountDown1 = 0;
					part4Infos.get(0).setAiResult(result);
					if (index != -1) {
						part4Infos.get(0).setRecordPath(recordPath1);
						PracticeActivity activity = (PracticeActivity) getActivity();
						activity.callBackJump(index);
					} else {
						part4Infos.get(0).setRecordPath(recordPath1);
						// Shows question two's full 15 seconds before its countdown runs.
						countTipView.setAnswerCountDown(answerCountDown2); // 答题倒计时
						if (tag == 0) {
							recordLogic.saveRecord(outlineInfo);
						} else {
							// Question two repeats question one's audio sequence, with partTag 1
							// so the replay uses its own stem.
							stepTag = 5;
							isAnswering = false;
							countTipView.setRecordTime(R.string.first_record);
							ePlayer.play(part4Infos.get(1).getProblemAudio(), new EPlayerListener() {
								@Override
								public void onCompleted() {
									ePlayer.play(part4Infos.get(1).getStemAudio(), new EPlayerListener() {
										@Override
										public void onCompleted() {
											partTag = 1;
											handler.post(waitRunnable);
										}
									});
								}
							});
						}
					}
				}
			} else {
				// A failed score counts as an empty one for the current answer only, and the part
				// goes on as after a score.
				showToast(getString(R.string.score_error));
				onResponse(Message.obtain(null, R.id.scneExam, new AIResult()));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing before init creates ePlayer; cancels every pending runnable and restores the
	 * default countdowns so a later start runs from the top.
	 */
	public void hide() {
		if (ePlayer != null) {
			handler.removeCallbacks(readRunnable);
			handler.removeCallbacks(answerRunnable1);
			handler.removeCallbacks(answerRunnable2);
			handler.removeCallbacks(prepareRunnable1);
			handler.removeCallbacks(prepareRunnable2);
			handler.removeCallbacks(waitRunnable);
			readCountDown = 10;
			answerCountDown1 = 15;
			answerCountDown2 = 15;
			prepareCountDown = 5;
			waitCountDown = 2;
			ePlayer.stop();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		hide();
	}
	
	/**
	 * 构建参数
	 */

	public String buildParams(int activeIndex) { 
		// Builds the engine reference as comma-joined JSON objects without enclosing brackets. For
		// each question it writes the stem as role a, then every '|'-separated reference answer as
		// role b with answer 1, and only the question at activeIndex gets active 1. For example,
		// activeIndex 1 with question one refs "x|y" gives three objects with active 0, followed
		// by question two's objects with active 1.
		Part4Info part4Info01 = part4Infos.get(0);
		Part4Info part4Info02 = part4Infos.get(1);
		String[] refs01 = part4Info01.getReferenceAnswer().split("\\|");
		String[] refs02 = part4Info02.getReferenceAnswer().split("\\|");
		int active01 = activeIndex == 0 ? 1 : 0;
		int active02 = activeIndex == 1 ? 1 : 0;
		StringBuilder refBuilder = new StringBuilder();
		refBuilder.append("{\"text\": \""+AIEngineLogic.jsonText(part4Info01.getStemText())+"\", \"active\": \""+active01+"\", \"role\": \"a\"},");
		for (int i = 0; i < refs01.length; i++) {
			// The last answer drops its trailing comma; the leading comma of the next append then
			// joins the two questions.
			if (i == refs01.length - 1) {
				refBuilder.append("{\"text\": \"" + AIEngineLogic.jsonText(refs01[i]) + "\", \"answer\": \"1\", \"active\": \"" + active01 + "\", \"role\": \"b\"}");
			} else {
				refBuilder.append("{\"text\": \"" + AIEngineLogic.jsonText(refs01[i]) + "\", \"answer\": \"1\", \"active\": \"" + active01 + "\", \"role\": \"b\"},");
			}
		}
		refBuilder.append(",{\"text\": \""+AIEngineLogic.jsonText(part4Info02.getStemText())+"\", \"active\": \""+active02+"\", \"role\": \"a\"},");
		for (int i = 0; i < refs02.length; i++) {
			if (i == refs02.length - 1) {
				refBuilder.append("{\"text\": \"" + AIEngineLogic.jsonText(refs02[i]) + "\", \"answer\": \"1\", \"active\": \"" + active02 + "\", \"role\": \"b\"}");
			} else {
				refBuilder.append("{\"text\": \"" + AIEngineLogic.jsonText(refs02[i]) + "\", \"answer\": \"1\", \"active\": \"" + active02 + "\", \"role\": \"b\"},");
			}
		}
		return refBuilder.toString();
	}

	@Override
	public void onCompleted() {
		// Chooses the next step from the countdowns: answerCountDown1 at 0 means question one is
		// scored, readCountDown at 0 means reading is over, otherwise the intro audio has just
		// ended.
		if(answerCountDown1 == 0){
			// prepareRunnable1 left this at 0, so it must be restored before Q2 preparation.
			prepareCountDown = 5;
			handler.post(prepareRunnable2);
		}else if (readCountDown == 0) {
			handler.post(prepareRunnable1);
		} else {
			handler.post(readRunnable);
		}
	}
	
	/**
	 * 回看答案
	 */
	public void answerchecked() {

		// Each '|' in an answer becomes a new indented line under its numbered stem.
		String content ="1."+part4Infos.get(0).getStemText()
				+ "\n  "+part4Infos.get(0).getAnswerText().replace("|", "\n  ") 
				+ "\n\n2."+part4Infos.get(1).getStemText()
				+ "\n  "+part4Infos.get(1).getAnswerText().replace("|", "\n  ");
		
		onCreateDialog(content).show();
	}
	
	public Dialog onCreateDialog(String content) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity(), 2, 1);
		customBuilder.setMessage(content).setNegativeButton(
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		// Stored in the field so the bell callback in onResponse can cancel it.
		dialog = customBuilder.create();
		return dialog;
	}
	
	/**
	 * 提交
	 */
	public void analysis() {
		// While recording, tag 0 makes onResponse save the record once scoring ends, and zeroing
		// the active countdown ends its runnable at the next tick; when nothing is recording the
		// record is saved at once.
		if (isAnswering) {
			tag = 0;
			if (stopTag == 0) {
				answerCountDown1 = 0;
			} else if (stopTag == 1) {
				answerCountDown2 = 0;
			}

			
			if (engineLogic.stop()) {
				showProgress(getString(R.string.engine_analysis));
				
			}
		} else {
			recordLogic.saveRecord(outlineInfo);
		}
	}
	
	/**
	 * 下一题
	 */
	public boolean nextQ(int index) {
		// Returns false when nothing is recording, leaving the jump to the caller; otherwise the
		// jump waits in index until onResponse has the score.
		if (isAnswering) {
			this.index = index;
			if (stopTag == 0) {
				answerCountDown1 = 0;
			} else if (stopTag == 1) {
				answerCountDown2 = 0;
			}
			if (engineLogic.stop()) {
				showProgress(getString(R.string.engine_analysis));
			}
			return true;
		}
		return false;
	}
	
	public void partNextStep(){
		// Skips the current step by stepTag. Step 1 only zeroes readCountDown so readRunnable's
		// next tick plays the audio. Steps 3 and 6 start recording at once, as the preparation
		// runnables would at zero, and step 4 zeroes the answer countdown. Any later step acts as
		// nextQ(2).
		if(stepTag ==0){
			if(ePlayer != null){
				ePlayer.stop();
			}
			handler.post(readRunnable);
		}else if(stepTag == 1){
			if(ePlayer != null){
				ePlayer.stop();
			}
			readCountDown = 0 ;
		}else if(stepTag == 2){
			if(ePlayer != null){
				ePlayer.stop();
			}
			handler.removeCallbacks(waitRunnable);
			handler.post(prepareRunnable1);
		}else if(stepTag == 3){
			handler.removeCallbacks(prepareRunnable1);
			handler.post(answerRunnable1);
			List<String> refTexts = new ArrayList<String>();
			refTexts.add(buildParams(0));
			engineLogic.startEngine(recordPath1,refTexts, R.id.scneExam);
			isAnswering = true;
			stopTag = 0;
		}else if(stepTag == 4){
			answerCountDown1 = 0;
		}else if(stepTag == 5){
			if(ePlayer != null){
				ePlayer.stop();
			}
			handler.removeCallbacks(waitRunnable);
			prepareCountDown = 5;
			handler.post(prepareRunnable2);
		}else if(stepTag == 6){
			handler.removeCallbacks(prepareRunnable2);
			handler.post(answerRunnable2);
			List<String> refTexts = new ArrayList<String>();
			refTexts.add(buildParams(1));
			engineLogic.startEngine(recordPath2,refTexts, R.id.scneExam);
			isAnswering = true;
			stopTag = 1;
		}else{
			nextQ(2);
		}
	}
}
