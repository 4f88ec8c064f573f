/*
 * Shows the scores of a finished five-part mock test. init reads the paper set, paper name,
 * timestamp and type from the intent extras, shows a progress dialog and asks RecordLogic for the
 * stored record. The reply arrives in onResponse, which keeps the OutlineInfo and calls
 * addFragment to place one result fragment per part and fill in the total and listening scores.
 * The retry button restarts the practice and closes this screen, while the review button is
 * offered only when the set holds a single paper.
 */
package com.lanvatia.elearning.ui.result;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.simulation.PracticeActivity;


/**
 * <模拟测评结果页>
 */
public class EvaluationResultActivity extends BasicActivity{
	/**
	 * Set only in onResponse; addFragment reads it, so addFragment must not run before a record
	 * has arrived.
	 */
	private OutlineInfo outlineInfo;						//Outline		
	private RecordLogic recordLogic;						//录音库
	/**
	 * Screen width in pixels, measured in onCreate and handed only to the two listening fragments.
	 */
	private int width;										//屏幕宽度
	
	@ViewInject(R.id.evaluation_score) private  TextView evaluationScore;			//	综合得分
	@ViewInject(R.id.lis_score) 	private  TextView listeningScore;						//	听力得分
	@ViewInject(R.id.title_left_btn)		private	 Button leftBtn;				//头上一页
	@ViewInject(R.id.title_txt)			private	 TextView		titleText;			//标题内容
	@ViewInject(R.id.papers_review_btn) 	private  Button reviewBtn;				//	回顾作答
	@ViewInject(R.id.practice_again_btn) 	private  Button  againBtn;				//	再测一遍
	
	private Part1ResultFragment part1ResultFragment;		//听力理解--得分情况，听力原文
	private Part2ResultFragment part2ResultFragment;		//听所理解--选择题
	private Part3ResultFragment part3ResultFragment;		//朗读短文--朗读页面
	private Part4ResultFragment part4ResultFragment;		//情景反应--选择题
	private Part5ResultFragment part5ResultFragment;		//话题陈述--反思页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_result);
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        this.width = metric.widthPixels;	// 屏幕宽度（像素）                	
	}

	@Override
	protected void init() {
		super.init();
		titleText.setText(R.string.review_results);
		//获取试卷集合
		final String[]  paperSet = getIntent().getExtras().getStringArray("paperSet");
		//试卷名称
		final String  paperName = getIntent().getStringExtra("paperName");
		//试卷的时间戳
		final long timeStamp = getIntent().getExtras().getLong("timeStamp");
		//试卷类型
		final int type = getIntent().getExtras().getInt("type");
		//初始化进度条
		showProgress(getString(R.string.being_processed));
		// The activity is registered before queryRecord is called; onResponse then handles the
		// reply tagged R.id.queryRecord.
		recordLogic = new RecordLogic();
		//注册监听器
		recordLogic.register(this);
		recordLogic.queryRecord(timeStamp, paperSet);
		againBtn.setOnClickListener(new View.OnClickListener() {	    	
			@Override
			public void onClick(View v) {	    		
				// Retry starts the practice again with the original type and -1L in place of the
				// timestamp. It then finishes this screen, so back does not return to the old
				// results.
				PracticeActivity.actionStart(EvaluationResultActivity.this, paperName, type, -1L, paperSet);			
				EvaluationResultActivity.this.finish();
				EvaluationResultActivity.this.overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
			}
		});
		// With more than one paper the review button is hidden and gets no listener. With one
		// paper it reopens the practice in mode 2 with this record's timestamp and leaves this
		// screen open, so back returns here.
		if (paperSet.length>1) {
			reviewBtn.setVisibility(View.GONE);
		}else{
			reviewBtn.setVisibility(View.VISIBLE);
			reviewBtn.setOnClickListener(new View.OnClickListener() {	    	
				@Override
				public void onClick(View v) {	    		
					PracticeActivity.actionStart(EvaluationResultActivity.this, paperName, 2,timeStamp, paperSet);
					EvaluationResultActivity.this.overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
				}
			});
		}
		leftBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				EvaluationResultActivity.this.finish();
			}
		});	
	}
	
	/**
	 * 将fragment加入到容器中 
	 * 添加Parts的布局（每个部分通过不同的fragment来实现）
	 */
	public void addFragment(){
		// Expects outlineInfo to hold at least five catalogs, indexes 0 to 4, in part order. Each
		// fragment is created and added only while its field is null, so a repeated call adds
		// nothing but still rewrites both score texts.
		FragmentManager fmg = getSupportFragmentManager();		
		FragmentTransaction transaction = fmg.beginTransaction();
		if (part1ResultFragment==null) {//听力理解
			part1ResultFragment= new Part1ResultFragment();
			CatalogInfo catalogInfo = outlineInfo.getCatalogInfos().get(0);
			part1ResultFragment.setDataSource(catalogInfo, width);
			transaction.add(R.id.frame_result_part1, part1ResultFragment);
		}	
		if (part2ResultFragment==null) {//听所理解
			part2ResultFragment = new Part2ResultFragment();
			CatalogInfo catalogInfo = outlineInfo.getCatalogInfos().get(1);
			part2ResultFragment.setDataSource(catalogInfo, width);
			transaction.add(R.id.frame_result_part2, part2ResultFragment);
		}
		if (part3ResultFragment== null) {//朗读短文
			part3ResultFragment = new Part3ResultFragment();
			CatalogInfo catalogInfo = outlineInfo.getCatalogInfos().get(2);
			part3ResultFragment.setDataSource(catalogInfo);
			transaction.add(R.id.frame_result_part3,part3ResultFragment);
		}
		if (part4ResultFragment== null) { // 情景反应
			part4ResultFragment = new Part4ResultFragment();
			CatalogInfo catalogInfo = outlineInfo.getCatalogInfos().get(3);
			part4ResultFragment.setDataSource(catalogInfo);
			transaction.add(R.id.frame_result_part4,part4ResultFragment);
		}
		if (part5ResultFragment==null) { //话题陈述
			part5ResultFragment = new Part5ResultFragment();
			CatalogInfo catalogInfo = outlineInfo.getCatalogInfos().get(4);
			part5ResultFragment.setDataSource(catalogInfo);
			transaction.add(R.id.frame_result_part5, part5ResultFragment);
		}
		transaction.commit();
		evaluationScore.setText(outlineInfo.getScore() + "");//总分
		// Evaluation runs left to right, so the two catalog scores are added as numbers before the
		// empty string turns the sum into text; scores of 3.5 and 4 show as 7.5.
		listeningScore.setText(outlineInfo.getCatalogInfos().get(0).getScore() + outlineInfo.getCatalogInfos().get(1).getScore()+"");//设置听力得分
		
	}
	/**
	 * 消息回调
	 */
	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		switch (msg.what) {
		case R.id.queryRecord:
			// The progress dialog is hidden for any reply, but fragments are added only when the
			// reply carries an OutlineInfo; with a null object the screen stays empty.
			hideProgress();
			if (msg.obj != null) {
				outlineInfo= (OutlineInfo) msg.obj;
				addFragment();
			}
			break;
		default:
			break;
		}		
	}
	}
