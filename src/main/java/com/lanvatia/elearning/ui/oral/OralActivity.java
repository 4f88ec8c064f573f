/*
 * Runs one oral practice part, "part3" or "part5", chosen by the launching intent's "part" extra,
 * and starts at the item whose id is the "id" extra. init creates the engine and record logic
 * objects, registers this activity with them and asks them to start the engine and query oral
 * data. Their replies come back through onResponse, keyed by the message's what. The queryOral
 * reply builds the item list for the chosen part, sets the counters and calls addFragment. The
 * saveRecord reply opens the matching result screen, syncs records and finishes. A screen-dim wake
 * lock is held from onResume to onPause.
 */
package com.lanvatia.elearning.ui.oral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.engine.logic.AIEngineLogic;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.result.OralResultPart3Activity;
import com.lanvatia.elearning.ui.result.OralResultPart5Activity;
import com.lanvatia.elearning.ui.simulation.Part3Fragment;
import com.lanvatia.elearning.ui.simulation.Part5Fragment;

import java.util.ArrayList;
import java.util.List;

public class OralActivity extends BasicActivity {

	/**
	 * <p>
	 * Description: The S 100 device wake lock
	 * </p>
	 */
	PowerManager.WakeLock mWakeLock;
	
	/**
	 * Created and registered in init so its replies reach onResponse; it gets the engine id only
	 * when initEngine reports one other than -1, and it is handed to whichever part fragment is
	 * shown.
	 */
	private AIEngineLogic engineLogic;
	private RecordLogic recordLogic;

	@ViewInject(R.id.submit_paper)
	private Button submitBtn;//提交
	
	@ViewInject(R.id.oral_a_topic)
	private Button nextTopicBtn;//下一题
	
	@ViewInject(R.id.answer_hint)
	private Button hintBtn; //答案提示
	
	@ViewInject(R.id.all_count_topic)
	private TextView allCountTopic;//总题数

	@ViewInject(R.id.count_topic)
	private TextView countTopic;//当前第几题

	/**
	 * The catalog entry whose part object id equals part_id, set while queryOral scans; it stays
	 * null if no entry matches.
	 */
	private CatalogInfo catalogInfo;

	private OutlineInfo outlineInfo;
	private Part3Info part3Info;
	private Part5Info part5Info;
	private Part3Fragment part3Fragment;
	private Part5Fragment part5Fragment;
	
	private TextView title_textView;
	private Button bt_left, bt_right;
	private long engine;//引擎ID
	private long submitTime;//提交时间戳
	private long part_id;//当前试卷ID
	/**
	 * Zero-based index in part3Infos of the item matching part_id; it is shown one-based in
	 * countTopic.
	 */
	private int part3num = 0;//part3的题号
	private int part5num = 0;//part5的题号
	/**
	 * Holds the single paper set string of the current item's outline and is passed to the result
	 * screen.
	 */
	public String[] paperSet;
	// 每个part的答题列表
	private List<Part3Info> part3Infos;
	private List<Part5Info> part5Infos;
	private List<OutlineInfo> outlineInfos;
	private List<CatalogInfo> catalogInfos;
	/**
	 * Either "part3" or "part5" from the intent; any other value attaches no button listeners and
	 * adds no fragment.
	 */
	private String part;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_oral_tab_bottom);
		// The lock is created once here, and the acquire in onResume and release in onPause keep
		// each release paired with an earlier acquire.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE); 
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "LanvatiaLS100"); 
	}
	
	  @Override  
        protected void onResume() {  
            super.onResume();  
            mWakeLock.acquire();//屏幕保持常亮  
        }  
        @Override  
        protected void onPause() {  
            super.onPause();  
            mWakeLock.release();//屏幕锁定  
        }  

	@Override
	protected void init() {
		super.init();
		// Submit stays disabled until controlBtn enables it.
		submitBtn.setEnabled(false);
		// The intent must carry extras with an "id" and a "part"; a null part would throw at the
		// equals calls below.
		part_id = this.getIntent().getExtras().getLong("id");
		part = this.getIntent().getExtras().getString("part");
		title_textView = (TextView) this.findViewById(R.id.title_txt);
		bt_left = (Button) this.findViewById(R.id.title_left_btn);
		bt_right = (Button) this.findViewById(R.id.title_right_btn);
		title_textView.setText(getString(R.string.oral_practice));
		bt_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_right.setVisibility(View.GONE);
		// The progress dialog stays up until the initEngine reply calls hideProgress.
		showProgress(getString(R.string.engine_init));
		engineLogic = new AIEngineLogic();
		engineLogic.register(this);
		engineLogic.initEngine();
		recordLogic = new RecordLogic();
		recordLogic.register(this);
		// The fragments are created only after this query's reply arrives in onResponse and calls
		// addFragment.
		recordLogic.queryOral();
		if (part.equals("part3")) {
			hintBtn.setVisibility(View.GONE);
			nextTopicBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nextStep(part);
				}
			});
			submitBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					part3Fragment.analysis();
				}
			});
		} else if (part.equals("part5")) {
			hintBtn.setVisibility(View.VISIBLE);
			nextTopicBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nextStep(part);
				}
			});
			submitBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					part5Fragment.analysis();
				}
			});
			hintBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					answerHint();
				}	
				});
		}
		
	}

	/**
	 * Forwards to the fragment of the given part; it relies on addFragment having created that
	 * fragment already.
	 */
	public void nextStep(String part) {
		if (part.equals("part3")) {
			part3Fragment.partNextStep();
		}else if(part.equals("part5")){
			part5Fragment.partNextStep();
		}

	}
	
	/**
	 * Only the part5 hint button calls this, so only part5Fragment is used.
	 */
	public void answerHint() {
		part5Fragment.answerchecked();
	}

	/**
	 * Public so another object holding this activity can enable submission.
	 */
	public void controlBtn() {
		submitBtn.setEnabled(true);
	}

	/**
	 * Hides any existing fragment of either part, then adds or shows the one for the current part.
	 * setDataSource's last argument is 0 on first creation and 1 when an existing fragment is
	 * reused.
	 */
	public void addFragment() {
		FragmentManager fmanager = getSupportFragmentManager();
		FragmentTransaction ftransaction = fmanager.beginTransaction();
		if (part3Fragment != null) {
			part3Fragment.hide();
			ftransaction.hide(part3Fragment);
		}
		if (part5Fragment != null) {
			part5Fragment.hide();
			ftransaction.hide(part5Fragment);
		}
		if (part.equals("part3")) {
			// part3Info here is the item queryOral matched to part_id.
			outlineInfo = part3Info.getOutlineInfo();// 分组列表
			if (part3Fragment == null) {
				part3Fragment = new Part3Fragment();
				ftransaction.add(R.id.oral_view_ac, part3Fragment);
				part3Fragment.setDataSource(recordLogic, outlineInfo, catalogInfo, part3Info, engineLogic, 0, 0);
			} else {
				part3Fragment.setDataSource(recordLogic, outlineInfo, catalogInfo, part3Info, engineLogic, 0, 1);
				ftransaction.show(part3Fragment);
			}
		} else if (part.equals("part5")) {
			outlineInfo = part5Info.getOutlineInfo();// 分组列表
			if (part5Fragment == null) {
				part5Fragment = new Part5Fragment();
				ftransaction.add(R.id.oral_view_ac, part5Fragment);
				part5Fragment.setDataSource(recordLogic, outlineInfo,
						catalogInfo, part5Info, engineLogic,
						1, 0,
						0);
			} else {
				part5Fragment.setDataSource(recordLogic, outlineInfo,
						catalogInfo, part5Info, engineLogic,
						1, 0,
						1);
				ftransaction.show(part5Fragment);
			}
		}
		// One commit applies the hides and the add or show together.
		ftransaction.commit();
	}

	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		switch (msg.what) {
		case R.id.initEngine:
			hideProgress();
			if (msg.obj != null) {
				engine = Long.parseLong(msg.obj.toString());
				// A result of -1 means the engine failed to start. Only a valid id is passed to
				// setEngine. A null result changes nothing.
				if (engine == -1) {
					showToast(getString(R.string.engine_init_failured));
				} else {
					engineLogic.setEngine(engine);
				}
			}
			break;
		case R.id.queryOral:
			// The reply is expected to be a list of outlines; any other object leaves everything
			// unchanged.
			if (msg.obj instanceof List) {
				outlineInfos = (List<OutlineInfo>) msg.obj;
				part3Infos = new ArrayList<Part3Info>();
				part5Infos = new ArrayList<Part5Info>();
				if (part.equals("part3")) {
					// Walks every catalog of every outline, collecting Part3Info items in order
					// and tagging each with its outline. Example: outline A holds a part3 item
					// with id 5 and outline B holds one with id 9; with part_id 9 this gives [5,
					// 9], part3num 1 and the counter "2" of "2".
					for (int i = 0; i < outlineInfos.size(); i++) {
						catalogInfos = outlineInfos.get(i).getCatalogInfos();
						for (CatalogInfo catalogInfo : catalogInfos) {
							if (catalogInfo.getPartObj() instanceof Part3Info) {
								part3Info = (Part3Info) catalogInfo.getPartObj();
								part3Info.setOutlineInfo(outlineInfos.get(i));
								if (part3Info.get_id() == part_id) {
									this.catalogInfo = catalogInfo;
								}
								part3Infos.add(part3Info);
							}
						}
					}
					// This second pass picks the matching item and its index. If nothing matches,
					// part3Info stays the last item scanned and part3num stays 0.
					for (int j = 0; j < part3Infos.size(); j++) {
						if (part3Infos.get(j).get_id() == (part_id)) {
							part3Info = part3Infos.get(j);
							part3num = j;
						}
					}
					allCountTopic.setText("" + part3Infos.size());
					countTopic.setText("" + (part3num + 1));
				} else 
				if (part.equals("part5")) {

					// Same two passes as part3, over Part5Info items.
					for (int i = 0; i < outlineInfos.size(); i++) {
						catalogInfos = outlineInfos.get(i).getCatalogInfos();
						for (CatalogInfo catalogInfo : catalogInfos) {
							if (catalogInfo.getPartObj() instanceof Part5Info) {
								part5Info = (Part5Info) catalogInfo.getPartObj();
								part5Info.setOutlineInfo(outlineInfos.get(i));
								if (part5Info.get_id() == part_id) {
									this.catalogInfo = catalogInfo;
								}
								part5Infos.add(part5Info);
							}
						}
					}
					for (int j = 0; j < part5Infos.size(); j++) {
						if (part5Infos.get(j).get_id()==(part_id)) {
							part5Info = part5Infos.get(j);
							part5num = j;
						}
					}
					allCountTopic.setText("" + part5Infos.size());
					countTopic.setText("" + (part5num + 1));
				}
				addFragment();
			}
			break;
		case R.id.saveRecord:
			hideProgress();
			if (msg.obj != null) {
				// The reply is the submission timestamp, or -1 if saving failed; a null reply does
				// nothing.
				submitTime = Long.parseLong(msg.obj.toString());
				if (submitTime == -1) {
					showToast(getString(R.string.submit_error));
				} else {
					showToast(getString(R.string.sub_suceess));
					if (part.equals("part3")) {
						Bundle bd = new Bundle();
						// The paper set comes from the outline that queryOral tagged onto the
						// current item.
						paperSet =new String[]{ part3Info.getOutlineInfo()
								.getPaperSet()};
						bd.putStringArray("paperSet", paperSet);
						bd.putLong("timeStamp", submitTime);
						Intent intent = new Intent(this, OralResultPart3Activity.class);
						intent.putExtras(bd);
						startActivity(intent);
					} else 
					if (part.equals("part5")) {
					  Bundle bd = new Bundle();
					  paperSet=new String[] { part5Info.getOutlineInfo()
					  	.getPaperSet() };
					  bd.putStringArray("paperSet", paperSet);
					  bd.putLong("timeStamp", submitTime);
					  Intent intent = new Intent(this,OralResultPart5Activity.class);
					  intent.putExtras(bd);
					   startActivity(intent);
					}
					
					// Both fragments are hidden before this screen finishes.
					if (part3Fragment != null) {
						part3Fragment.hide();
					}
					if (part5Fragment != null) {
						part5Fragment.hide();
					}
					overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
					// The records are synced after the result screen starts and before this
					// activity finishes.
					recordLogic.syncRecord();
					finish();
				}
			}
			break;
		}
	}
}
