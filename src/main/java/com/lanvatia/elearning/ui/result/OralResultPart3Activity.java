/*
 * Shows the result of one read-aloud exercise. init reads the paper set and timestamp from the
 * intent, shows progress and queries RecordLogic. onResponse takes the first catalog of the
 * returned OutlineInfo, treats its part object as Part3Info and calls addView. addView fills the
 * score, the grade table, the passage text and the remark. It also wires two buttons sharing one
 * EPlayer, one for the learner's recording and one for the model answer, and each resets the
 * other's label when used.
 */
package com.lanvatia.elearning.ui.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.oral.OralActivity;

/**
 * 口语模块——第三部分朗读结果显示页面
 * 
 */
public class OralResultPart3Activity extends BasicActivity {
		private Part3Info part3Info;
		private CatalogInfo catalogInfo;
		/**
		 * Engine scores for the recording. When this is null, addView blanks the table and leaves
		 * both playback buttons without listeners.
		 */
		private AIResult aiResult;
		private OutlineInfo outlineInfo;
		private RecordLogic recordLogic;
		private long timeStamp;
		private EPlayer ePlayer;
		
		@ViewInject(R.id.part3_assay) 	private TextView  assay;	 			//文档
		@ViewInject(R.id.btn_finish) 	private Button 	 finishBtn;				//完成
		@ViewInject(R.id.title_left_btn)private Button   leftBtn;				//返回上一个页面 
		@ViewInject(R.id.read_aloud_btn)private Button   aloudBtn;				//标准朗读
		@ViewInject(R.id.practice_again_btn)private Button   againBtn;				//再测一遍
		@ViewInject(R.id.my_recordings_btn) private Button   recordings;			//我的录音    	
		@ViewInject(R.id.table_score) 	private TextView scoreTable;			//评估表格---总分
		@ViewInject(R.id.table_fluency_text) private TextView fluencyText;			//流利度等级
		@ViewInject(R.id.table_integrity_text) private TextView integrityText;		//完整度等级
		@ViewInject(R.id.table_accuracy_text) private TextView  accuracyText;		//准确度等级
		@ViewInject(R.id.title_txt) 	private TextView titleText;				//	回顾结果
		@ViewInject(R.id.part3_remark) 	private TextView remark;				//得分评语
		@ViewInject(R.id.part3_score) 	private TextView scoreText;				//朗读得分  

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_oral_result_part3);
	       
	    }

	    @Override
		protected void init() {
			super.init();
			titleText.setText(R.string.review_results);
			//获取试卷集合
			final String[]  paperSet = getIntent().getExtras().getStringArray("paperSet");
			timeStamp = getIntent().getExtras().getLong("timeStamp");//时间戳
			//初始化进度条
			showProgress(getString(R.string.being_processed));
			recordLogic = new RecordLogic();
			//注册监听器
			recordLogic.register(this);
			recordLogic.queryRecord(timeStamp, paperSet);
			leftBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					OralResultPart3Activity.this.finish();
				}
			});	
			finishBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					OralResultPart3Activity.this.finish();
				}
			});	
		}
	    
	    /**
	     * 进入结果页
	     * 测评结果
	     * 设置音频需要使用的监听
	     */
	    private void addView(){
	    	aiResult = part3Info.getAiResult();
	    	// The part score comes from the catalog, while the table's total comes from the engine
	    	// result.
	    	scoreText.setText(String.valueOf(catalogInfo.getScore()));				
	    	ePlayer = EPlayer.getInstance();
	    	if (aiResult!=null) {
	    		scoreTable.setText(aiResult.getOverall()+""); //总分
	    		grade(aiResult.getFluency(), fluencyText);	  //流利等级
	    		grade(aiResult.getIntegrity(), integrityText);//完整度等级
	    		grade(aiResult.getPron(), accuracyText);	  //准确等级	    		
	    		recordings.setOnClickListener(new View.OnClickListener() {				//	我的录音	  	    			
	        		@Override
	        		public void onClick(View v) {  		
	         		 	// Without a recording path only a toast is shown, and neither button's
	         		 	// state changes.
	         		 	if (part3Info.getRecordPath()!=null) {//判断是否有录音
	         		 		//设置标准录音的tag值
	         				aloudBtn.setTag(false);
							aloudBtn.setText(R.string.standard_record); 
							// Each button's tag carries its playing state as a Boolean; its string
							// form "false" means idle, so a click starts playback and any other
							// value stops it.
							if ("false".equals(recordings.getTag().toString())){
								//播放我的录的语音
								recordings.setTag(true);
								recordings.setText(R.string.stop_play);
								ePlayer.play(part3Info.getRecordPath(), new EPlayer.EPlayerListener() {									
									@Override
									public void onCompleted() {
										//设置播放完成之后tag为false
										recordings.setTag(false);
										recordings.setText(R.string.my_record);
									}
								});							}else{
								recordings.setTag(false);
								recordings.setText(R.string.my_record);	
								ePlayer.stop();
							}
			         }else{
			         	showToast(getString(R.string.no_audio_record));
			         }
	        		}        			
	    		});		
	    		//设置监听
	    		aloudBtn.setOnClickListener(new View.OnClickListener() {   			
	        		@Override
	        		public void onClick(View v) {
	        			// Every click here resets the recording button to idle before toggling
	        			// this button's own state.
	        			recordings.setTag(false);
	        			recordings.setText(R.string.my_record);
	        			if ("false".equals(aloudBtn.getTag().toString())){
	            			aloudBtn.setTag(true);
							aloudBtn.setText(R.string.stop_play);
							ePlayer.play(part3Info.getAnswerAudio(), new EPlayer.EPlayerListener() {
								@Override
								public void onCompleted() {
									//设置播放完成之后tag为false
									aloudBtn.setTag(false);
									aloudBtn.setText(R.string.standard_record);
								}
							});							
            			}else{
              			aloudBtn.setTag(false);
                        aloudBtn.setText(R.string.standard_record);
                        ePlayer.stop();
                		}
					}
				});
	    	}else{
	    		scoreTable.setText("");
           	 	fluencyText.setText("");
           	 	integrityText.setText("");
           	 	accuracyText.setText("");
	    	}	    	
    		assay.setText(part3Info.getArticleText());				//文档  
   			 	// Retry reopens the read-aloud exercise for this item, passing its id and the part
   			 	// name "part3", and closes this page.
   			 	againBtn.setOnClickListener(new View.OnClickListener() {				//再测一遍		
				public void onClick(View v) {
					//重新进入朗读练习
					Bundle bd = new Bundle();
					bd.putLong("id", part3Info.get_id());
					bd.putString("part", "part3");
					Intent intent = new Intent(OralResultPart3Activity.this, OralActivity.class);
					intent.putExtras(bd);
					startActivity(intent);
					OralResultPart3Activity.this.finish();
				}
			});
			// 评语
			String[]  items;
			items =getResources().getStringArray(R.array.reading_aloud);
			// Remarks are picked by the part score: 0 to 0.5 gives items[0], up to 1.5 gives
			// items[1], up to 2.5 gives items[2] and up to 3 gives items[3]. For example, a score
			// of 2.0 picks items[2]. A score outside 0 to 3 leaves the remark text unchanged.
			if (catalogInfo.getScore() >= 0 && catalogInfo.getScore() <= 0.5) {
				remark.setText(items[0]);
			} else if (catalogInfo.getScore() > 0.5 && catalogInfo.getScore() <= 1.5) {
				remark.setText(items[1]);
			} else if (catalogInfo.getScore() > 1.5 && catalogInfo.getScore() <= 2.5) {
				remark.setText(items[2]);
			} else if (catalogInfo.getScore() > 2.5 && catalogInfo.getScore() <= 3) {
				remark.setText(items[3]);
			}			 	
	    }
		/**
		 * 分数转等级值
		 * @param score      分值
		 * @param tv         设置的Textview
		 */
		public void grade(int score, TextView tv) {
			// Maps an integer engine sub-score to a grade: 0 or 1 gives 差, 2 gives 中 and 3 gives
			// 良. Any other value, above 3 or below 0, falls to 优, so a fluency of 4 shows 优.
			if (score >= 0 && score <= 1) {
				tv.setText("差");
			} else if (score > 1 && score <= 2) {
				tv.setText("中");
			} else if (score > 2 && score <= 3) {
				tv.setText("良");
			} else {
				tv.setText("优");
			}
		}
		/**
		 * 消息回调
		 * @param msg
		 */
		@Override
		public void onResponse(Message msg) {
			super.onResponse(msg);
			switch (msg.what) {
			case R.id.queryRecord:
				hideProgress();
				if (msg.obj != null) {
					outlineInfo = (OutlineInfo) msg.obj;
					// Only the first catalog is read, and its part object is cast to Part3Info, so
					// the record must hold this read-aloud part at index 0.
					catalogInfo = outlineInfo.getCatalogInfos().get(0);
					part3Info = (Part3Info) catalogInfo.getPartObj();
					//添加view
					addView();
				}
				break;
			default:	
				break;
			}		
		}
		/**
		 * 页面销毁时停止播放
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			// ePlayer is set only in addView, so it is still null here if no record reply arrived.
			if (ePlayer!=null) {
				ePlayer.stop();
			}
		}
	    
}
