/*
 * Runs one timed speaking item. refreshView shows the texts, builds recordPath and plays the
 * prompt audio. When that audio ends, onCompleted starts a read countdown that ticks once a second
 * on handler. At zero a start cue plays, and when the cue ends the answer countdown begins and the
 * engine records to recordPath. The engine result comes back through onResponse, where it is
 * either saved through recordLogic or handed to PracticeActivity. stepTag tracks the phase so that
 * partNextStep can skip ahead, and setDataSource must run before init because refreshView reads
 * the models it stores.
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
import android.widget.Button;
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
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.oral.OralActivity;
import com.lanvatia.elearning.ui.simulation.view.CountTipView;
import com.lanvatia.elearning.util.APKUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Part5Fragment extends BasicFragment implements EPlayer.EPlayerListener{
	/** 倒计时总阅读时间 */
	private int readCountDown = 120;
	/** 倒计时作答 */
	private int answerCountDown = 90;
	
	/**
	 * Set again on every refreshView from the cache dir, the paper set, "-05-" and a
	 * yyyyMMddHHmmss stamp, so each refresh records to a new file name.
	 */
	private String recordPath;
	
	@ViewInject(R.id.topic_title_text_three)
	private TextView titleTxt;
	@ViewInject(R.id.content_text_three)
	private TextView contentTxt;
	@ViewInject(R.id.question_text_three)
	private TextView questionTxt;
	
	private CatalogInfo catalogInfo;
	private Part5Info part5Info;
	private EPlayer ePlayer;
	private AIEngineLogic engineLogic;
	@ViewInject(R.id.count_tip_view)
	private CountTipView countTipView;
	@ViewInject(R.id.btn_submit)
	private Button subBtn;
	private int type;
	private OutlineInfo outlineInfo;
	/**
	 * When this is 0, the start of answering also calls OralActivity.controlBtn; analysis sets it
	 * to 0 as well.
	 */
	private int tag = -1;// tag -1 阅读停止 //tag 0 答题停止
	private RecordLogic recordLogic; 
	private boolean isAnswering = false;
	/**
	 * Stays -1 unless nextQ stores a target; any other value makes onResponse jump to that
	 * question instead of saving.
	 */
	private int index = -1;
	// 0 准备开始读题
	// 1 读题中
	// 2 开始答题准备
	// 3 答题中
	private int stepTag = 0;
	private Dialog dialog = null;
	
	
	
	/**
	 * With refreshNow 1 the view is redrawn at once. isAnswering and index are reset afterwards so
	 * the new item starts outside answering, but the countdowns keep their values until hide
	 * restores them.
	 */
	public void setDataSource(RecordLogic recordLogic, OutlineInfo outlineInfo, CatalogInfo catalogInfo,Part5Info part5Info, final AIEngineLogic engineLogic, int type,int tag, int refreshNow){
		this.catalogInfo = catalogInfo;
		this.part5Info = part5Info;
		this.engineLogic = engineLogic;
		this.type = type;
		this.outlineInfo = outlineInfo;
		this.tag = tag;
		this.recordLogic = recordLogic;
		if(refreshNow == 1){
			refreshView();
		}
		isAnswering = false;
		index = -1;
	}

	// handler 阅读
	private Handler handler = new Handler();
	/**
	 * Each tick shows the value before decrementing, so starting at 120 it shows 120 down to 0
	 * over about 121 seconds. At zero the cue plays with this fragment as listener, and because
	 * readCountDown is now 0, onCompleted takes the answering branch.
	 */
	private Runnable readRunnable = new Runnable() {
		@Override
		public void run() {
			stepTag = 1;
			countTipView.setReadCountDown(readCountDown);
			if (readCountDown == 0) {
				handler.removeCallbacks(this);
				ePlayer.play("assets:papers/start.mp3",Part5Fragment.this);
				stepTag = 2;
			} else {
				readCountDown--;
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	/**
	 * Works like readRunnable from 90. At zero the progress indicator appears only if
	 * engineLogic.stop returns true, and the score then arrives in onResponse.
	 */
	private Runnable answerRunnable = new Runnable() {
		@Override
		public void run() {
			stepTag = 3;
			countTipView.setAnswerCountDown(answerCountDown);
			if (answerCountDown==0) {
				handler.removeCallbacks(this);
				if (engineLogic.stop()) {
					showProgress(getString(R.string.engine_analysis));
				}
			} else {
				answerCountDown--;
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_part5, this);
	}
	
	@Override
	protected void init(View v) {
		super.init(v);
		refreshView();
	}
	
	/**
	 * The prompt audio's completion reaches onCompleted while readCountDown is still above zero,
	 * which starts reading. The submit button is hidden only for type 1.
	 */
	public void refreshView(){
		if(type == 1){
			subBtn.setVisibility(View.GONE);
		}else{
			subBtn.setVisibility(View.VISIBLE);
		}
		countTipView.setReadCountDown(readCountDown);
		
		titleTxt.setText(catalogInfo.getQuestionTitle());
		contentTxt.setText(catalogInfo.getQuestionDesc());
		questionTxt.setText(part5Info.getBackgroundText());
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		recordPath = APKUtil.getDiskCacheDir(getActivity(),"record")+"/"+outlineInfo.getPaperSet()+"-05-"+sdf.format(new Date());
		
		
		ePlayer = EPlayer.getInstance();
		//第01步 
		ePlayer.play(catalogInfo.getAudio(), this);
		stepTag = 0;
		// 注册监听
		engineLogic.register(this);  
		
		subBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress("正在提交...");
				recordLogic.saveRecord(outlineInfo);
			}
		});
		countTipView.setReadCountDown(readCountDown);
	}
	
	@Override
	protected void onResponse(Message msg) {
		super.onResponse(msg);
		switch (msg.what) {
		/* 口语评测 */
		case R.id.oesyExam:
			if (msg.obj instanceof AIResult) {
				AIResult aiResult = (AIResult) msg.obj;
				part5Info.setAiResult(aiResult);
				// A pending nextQ target cancels any open dialog and jumps through the host
				// activity, which must be a PracticeActivity, without calling saveRecord.
				if(index != -1){
					if(dialog != null){
						dialog.cancel();
					}
					part5Info.setRecordPath(recordPath);
					PracticeActivity activity = (PracticeActivity) getActivity();
					activity.callBackJump(index);
					break;
				}
				part5Info.setRecordPath(recordPath);
				recordLogic.saveRecord(outlineInfo);
			} else {
				// A failed result clears both the score and the path so that neither is kept on
				// part5Info.
				part5Info.setAiResult(null);
				part5Info.setRecordPath(null);
				showToast(getString(R.string.score_error));
			}
			break;
		}
	}

	public void hide(){
		// ePlayer is only assigned in refreshView, so before the first refresh this does nothing.
		// Otherwise both ticks stop and the counters go back to 120 and 90.
		if (ePlayer!=null) { 
			handler.removeCallbacks(readRunnable);
			handler.removeCallbacks(answerRunnable);
			readCountDown = 120;
			answerCountDown = 90;
			ePlayer.stop();
		}
	}
	
	//在fragment销毁的时候，停止倒计时和播放
	@Override
	public void onDestroy() {
			super.onDestroy();
			hide();
	}

/**
 * Serves both the prompt audio and the start cue. readCountDown tells them apart: a nonzero value
 * means the prompt ended, and zero means the cue ended. The reference answer is split on "|", so
 * "a|b" gives the engine two reference texts.
 */
@Override
	public void onCompleted() {
		//第02步
		if(readCountDown == 0){
			handler.post(answerRunnable);
			List<String> refTexts = new ArrayList<String>();
			String[] refs = part5Info.getReferenceAnswer().split("\\|");
			for(String ref : refs){
				refTexts.add(ref);
			}
			engineLogic.startEngine(recordPath, refTexts,R.id.oesyExam);
			isAnswering = true;
			
			if(tag == 0){
				OralActivity oralActivity = (OralActivity)getActivity();
				oralActivity.controlBtn();
			}
		}else{
			handler.post(readRunnable);
		}
	}
	
	/**
	 * While answering, this stops the countdown and the engine and shows progress, and saving
	 * happens in onResponse. Otherwise it saves straight away.
	 */
	public void analysis(){
		if(isAnswering){
			tag = 0;
			handler.removeCallbacks(answerRunnable);
			if (engineLogic.stop()) {
				showProgress(getString(R.string.engine_analysis));
			}
		}else{		
			recordLogic.saveRecord(outlineInfo);
		}
	}
	/**
	 * Returns true only while answering, meaning the jump is deferred until onResponse. False lets
	 * the caller move on at once.
	 */
	public boolean nextQ(int index){
		if(isAnswering){
			this.index = index;
			handler.removeCallbacks(readRunnable);
			handler.removeCallbacks(answerRunnable);
			if (engineLogic.stop()) {
				showProgress(getString(R.string.engine_analysis));
			}
			return true;
		}
	return false;
	}
	/**
	 * 执行下一步动作
	 */
	public void partNextStep(){
		// At phase 0 the prompt audio is cut and reading starts. At phase 1 the rest of the
		// reading is skipped and the cue plays. At phase 3 the submit confirmation is shown.
		if(stepTag == 0){
			if (ePlayer!=null) { 
				ePlayer.stop();
				handler.post(readRunnable);
			}
		}else if(stepTag == 1){
			stepTag = 2;
			handler.removeCallbacks(readRunnable);
			// This inner listener repeats onCompleted's answering branch, because the cue here is
			// played before readCountDown has reached zero.
			ePlayer.play("assets:papers/start.mp3", new EPlayerListener() {
				
				@Override
				public void onCompleted() {
					stepTag = 3;
					handler.post(answerRunnable);
					List<String> refTexts = new ArrayList<String>();
					String[] refs = part5Info.getReferenceAnswer().split("\\|");
					for(String ref : refs){
						refTexts.add(ref);
					}
					engineLogic.startEngine(recordPath, refTexts,R.id.oesyExam);
					isAnswering = true;
					if(tag == 0){
						OralActivity oralActivity = (OralActivity)getActivity();
						oralActivity.controlBtn();
					}
				}
			});
			
		}else if(stepTag == 3){
			onCreateDialog(null, 2).show();
		}
		
	}
	
	public void answerchecked(){
		onCreateDialog(part5Info.getAnswerText(), 1).show();
	}
	
	/**
	 * Type 1 shows the message with one dismiss button. In type 2, "确定" stops the answer tick and
	 * the engine, and "取消" only closes the dialog. The result is kept in dialog so that onResponse
	 * can cancel it. Any other type returns the previously stored dialog, which may be null.
	 */
	public Dialog onCreateDialog(String message, int dialogType ) { 
		//diatag 1点击查看答案 2对话框 提交答案
        if(dialogType == 1){
        	CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity(),  2, 1);
        	customBuilder.setMessage(message).setNegativeButton(
        			new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int which) {
        					dialog.dismiss();
        				}
        			});
        	dialog = customBuilder.create();
        }else if(dialogType == 2){
          	CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity(),  1, 1);
        	customBuilder.setMessage("确定提交本次练习？").setNegativeButton("确定",
		        			new DialogInterface.OnClickListener() {
		        				public void onClick(DialogInterface dialog, int which) {
		        					dialog.dismiss();
		        					handler.removeCallbacks(answerRunnable);
		        					if (engineLogic.stop()) {
		        						showProgress(getString(R.string.engine_analysis));
		        					}
		        				}
		        			}).setPositiveButton("取消",
		        			new DialogInterface.OnClickListener() {
		        				public void onClick(DialogInterface dialog, int which) {
		        					dialog.dismiss();
		        				}
		        			});
        	dialog = customBuilder.create();
        }
        return dialog; 
}
}
