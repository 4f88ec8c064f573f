/*
 * Runs a listening question with three choices. The first question plays scene audio, then each
 * question runs a five-second read countdown, the question audio, the passage twice, a five-second
 * answer countdown and a bell, after which the hosting PracticeActivity is told to advance.
 * EPlayer completion callbacks and the shared Handler chain these steps; whether readCountDown has
 * reached zero decides which countdown onCompleted starts. refresh must select a question before
 * init runs, because refreshView reads part1Info and catalogInfo. In review mode, which comes from
 * the activity, the choices are locked, no audio starts on its own and the review panel shows.
 */
package com.lanvatia.elearning.ui.simulation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.media.decrypt.DecryptInputStream;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.simulation.view.CountTipView;

import java.io.File;
import java.util.List;

public class Part1Fragment extends BasicFragment implements EPlayer.EPlayerListener, View.OnClickListener {
	@ViewInject(R.id.genderGroup)
	private RadioGroup rg;
	@ViewInject(R.id.AitemBtn)
	private RadioButton aItemBtn;
	@ViewInject(R.id.BitemBtn)
	private RadioButton bItemBtn;
	@ViewInject(R.id.CitemBtn)
	private RadioButton cItemBtn;
	@ViewInject(R.id.topic_title_text)
	private TextView titleText;
	@ViewInject(R.id.question_text)
	private TextView questionText;
	@ViewInject(R.id.content_text)
	private TextView contentText;
	@ViewInject(R.id.review_lay)
	private View reviewLay;
	@ViewInject(R.id.count_tip_view)
	private CountTipView countTipView;
	@ViewInject(R.id.AitemBtn_lay)
	private View aItemBtnLay;
	@ViewInject(R.id.BitemBtn_lay)
	private View bItemBtnLay;
	@ViewInject(R.id.CitemBtn_lay)
	private View cItemBtnLay;
	
	@ViewInject(R.id.audio_img)
	private ImageView audioImg;
	
	@ViewInject(R.id.option_A)
	private ImageView optionA;
	@ViewInject(R.id.option_B)
	private ImageView optionB;
	@ViewInject(R.id.option_C)
	private ImageView optionC;
	
	@ViewInject(R.id.option_text_A)
	private TextView optionTextA;
	
	@ViewInject(R.id.option_text_B)
	private TextView optionTextB;
	
	@ViewInject(R.id.option_text_C)
	private TextView optionTextC;

	/**
	 * Reset to 5 by refreshView and decremented each second by readRunnable; once it is 0,
	 * onCompleted switches to the answer countdown.
	 */
	private int readCountDown = 5;
	private int answerCountDown = 5;
	
	private Part1Info part1Info;
	private CatalogInfo catalogInfo;
	/**
	 * Last dialog built by onCreateDialog, kept so the bell callback can close it.
	 */
	private Dialog dialog = null;
	private EPlayer ePlayer;
	private Handler handler = new Handler();
	private int num;
	private int stepTag;// 步骤标记：0:读题倒计时尚未开始；1:已开始

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container,R.layout.fragment_part1, this);
	}

	@Override
	protected void init(View v) {
		super.init(v);
		checkedBtn();
		aItemBtnLay.setOnClickListener(this);
		bItemBtnLay.setOnClickListener(this);
		cItemBtnLay.setOnClickListener(this);
		refreshView();
		// The player is set only here, so a refresh before init selects the question without
		// playing audio.
		ePlayer = EPlayer.getInstance();
		stepTag = 0;
		if(!isReview()){
			// When the scene audio completes, onCompleted starts the read countdown.
			ePlayer.play(catalogInfo.getAudio(), this);
		}
	}

	@OnClick({R.id.AitemBtn_lay,R.id.BitemBtn_lay,R.id.CitemBtn_lay,R.id.audio_img,R.id.text_img})
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.AitemBtn_lay:
			aItemBtn.setChecked(true);
			bItemBtn.setChecked(false);
			cItemBtn.setChecked(false);
			// The trimmed button label is stored as the chosen answer; refreshView later matches
			// it back against the labels.
			part1Info.setChooseAnswer(aItemBtn.getText().toString().trim());
			break;
		case R.id.BitemBtn_lay:
			aItemBtn.setChecked(false);
			bItemBtn.setChecked(true);
			cItemBtn.setChecked(false);
			part1Info.setChooseAnswer(bItemBtn.getText().toString().trim());
			break;
		case R.id.CitemBtn_lay:
			aItemBtn.setChecked(false);
			bItemBtn.setChecked(false);
			cItemBtn.setChecked(true);
			part1Info.setChooseAnswer(cItemBtn.getText().toString().trim());
			break;
		case R.id.audio_img:{
			// The tag must already be set. Its text "false" means idle, so a tap plays the passage
			// and a second tap stops it; completion resets the tag.
			if("false".equals(v.getTag().toString())){
				v.setTag(true);
				ePlayer.play(part1Info.getNormalAudio(), new EPlayer.EPlayerListener() {
					
					@Override
					public void onCompleted() {
						v.setTag(false);
					}
				});
			}else {
				v.setTag(false);
				ePlayer.stop();
			}
			break;
		}
		case R.id.text_img:{
			onCreateDialog(part1Info.getText()).show();
			break;
		}
		default:
			break;
		}
	}

	public void refresh(int index, List<CatalogInfo> list,boolean isPlay) {
		catalogInfo = list.get(0);// part1 只会有1个
		List<Part1Info> plist = (List<Part1Info>) catalogInfo.getPartObj();
		part1Info = plist.get(index);
		num = index + 1;
		// With isPlay false, only the question is selected, and the views and playback stay as
		// they are.
		if(isPlay){
			refreshView();
			if (!isReview() && ePlayer != null) {
				if (num == 1) {// 第一题播放场景语
					stepTag = 0;
					ePlayer.play(catalogInfo.getAudio(), this);
				} else {
					// Later questions skip the scene audio and start the read countdown at once.
					ePlayer.stop();
					handler.post(readRunnable);
				}
			}
		}
	}

	private void refreshView() {
		readCountDown = 5;
		answerCountDown = 5;
		// If the stored answer matches none of the labels, the check states are left unchanged.
		if(part1Info.getChooseAnswer() != null){
			if(part1Info.getChooseAnswer().equals(aItemBtn.getText())){
				aItemBtn.setChecked(true);
				bItemBtn.setChecked(false);
				cItemBtn.setChecked(false);
			}else if(part1Info.getChooseAnswer().equals(bItemBtn.getText())){
				aItemBtn.setChecked(false);
				bItemBtn.setChecked(true);
				cItemBtn.setChecked(false);
			}else if(part1Info.getChooseAnswer().equals(cItemBtn.getText())){
				aItemBtn.setChecked(false);
				bItemBtn.setChecked(false);
				cItemBtn.setChecked(true);
			}
		}else{
			aItemBtn.setChecked(false);
			bItemBtn.setChecked(false);
			cItemBtn.setChecked(false);
		}
		
		titleText.setText(catalogInfo.getQuestionTitle());
		contentText.setText(catalogInfo.getQuestionDesc());
		questionText.setText((num) + ". " + part1Info.getQuestion());

		// Drops countdown steps still pending from the previous question.
		handler.removeCallbacks(readRunnable);
		handler.removeCallbacks(answerRunnable);
		countTipView.setReadCountDown(readCountDown);
		
		// Option A's image path alone decides the mode: all three options show text, or all three
		// show images.
		if(TextUtils.isEmpty(part1Info.getAitemImg())){
		    optionA.setVisibility(View.GONE);
		    optionB.setVisibility(View.GONE);
		    optionC.setVisibility(View.GONE);
		    
		    optionTextA.setVisibility(View.VISIBLE);
		    optionTextB.setVisibility(View.VISIBLE);
		    optionTextC.setVisibility(View.VISIBLE);
		    
		    optionTextA.setText(part1Info.getAitemText());
		    optionTextB.setText(part1Info.getBitemText());
		    optionTextC.setText(part1Info.getCitemText());
		    
		}else{
			
			optionTextA.setVisibility(View.GONE);
		    optionTextB.setVisibility(View.GONE);
		    optionTextC.setVisibility(View.GONE);
		    
		    optionA.setVisibility(View.VISIBLE);
		    optionB.setVisibility(View.VISIBLE);
		    optionC.setVisibility(View.VISIBLE);
			
			String aitemImg = part1Info.getAitemImg();
			String bitemImg = part1Info.getBitemImg();
			String citemImg = part1Info.getCitemImg();
			
			File aitemFile = new File(aitemImg);
			File bitemFile = new File(bitemImg);
			File citemFile = new File(citemImg);
			
			try{
			    // A missing file is skipped and the view keeps its previous bitmap; an exception
			    // stops the loading of the remaining images.
			    if(aitemFile.exists()){
				    DecryptInputStream in = new DecryptInputStream(aitemFile, "HeardThat123");
				    Bitmap bm = BitmapFactory.decodeStream(in);
				    in.close();
				    optionA.setImageBitmap(bm);
			    }
			    
			    if(bitemFile.exists()){
				    DecryptInputStream in = new DecryptInputStream(bitemFile, "HeardThat123");
				    Bitmap bm = BitmapFactory.decodeStream(in);
				    in.close();
				    optionB.setImageBitmap(bm);
			    }
			    
			    if(citemFile.exists()){
				    DecryptInputStream in = new DecryptInputStream(citemFile, "HeardThat123");
				    Bitmap bm = BitmapFactory.decodeStream(in);
				    in.close();
				    optionC.setImageBitmap(bm);
			    }
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}

	public void hide() {
		if (ePlayer != null) {
			handler.removeCallbacks(readRunnable);
			handler.removeCallbacks(answerRunnable);
			ePlayer.stop();
		}
		// Marks the audio button idle so that the next tap starts playback.
		audioImg.setTag(false);
	}

	private Runnable readRunnable = new Runnable() {
		@Override
		public void run() {
			// Leaving step 0 makes partNextStep return false from here on.
			stepTag = 1;
			countTipView.setReadCountDown(readCountDown);
			// The runs show 5, 4, 3, 2, 1 and 0 one second apart before the audio starts.
			if (readCountDown == 0) {
				handler.removeCallbacks(this);
				countTipView.setRecordTime(R.string.first_record);
				// Plays the question audio, then the passage, then the passage again with this
				// fragment as listener; that last completion reaches onCompleted with
				// readCountDown at 0.
				ePlayer.play(part1Info.getTitleAudio(), new EPlayer.EPlayerListener() {

					@Override
					public void onCompleted() {
						ePlayer.play(part1Info.getNormalAudio(),new EPlayer.EPlayerListener() {
							
							@Override
							public void onCompleted() {
								countTipView.setRecordTime(R.string.second_record);
								ePlayer.play(part1Info.getNormalAudio(),Part1Fragment.this);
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

	private Runnable answerRunnable = new Runnable() {
		@Override
		public void run() {
			countTipView.setAnswerCountDown(answerCountDown);
			if (answerCountDown == 0) {
				handler.removeCallbacks(this);
				// The bell ends the answer time; any open dialog is then closed and the activity
				// advances.
				ePlayer.play("assets:papers/bell.mp3", new EPlayer.EPlayerListener() {
					
					@Override
					public void onCompleted() {
						if (dialog != null) {
							dialog.cancel();
						}
						// The host must be a PracticeActivity, or this cast fails.
						PracticeActivity activity =(PracticeActivity)getActivity();
						activity.callbackFragment();
					}
				});
			} else {
				answerCountDown--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onCompleted() {
		// Completions after the read countdown has finished start the answer countdown; the
		// scene-audio completion starts the read countdown.
		if(readCountDown<=0){
			handler.post(answerRunnable);
		}else{
			handler.post(readRunnable);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops pending countdowns and playback so that no step runs after destruction.
		hide();
	}

	public void checkedBtn() {
		// The radio buttons are disabled in both branches, so taps reach onClick only through the
		// row layouts; review mode also disables those layouts.
		if (isReview()) {
			aItemBtnLay.setEnabled(false);
			bItemBtnLay.setEnabled(false);
			cItemBtnLay.setEnabled(false);
			
			aItemBtn.setEnabled(false);
			bItemBtn.setEnabled(false);
			cItemBtn.setEnabled(false);
			reviewLay.setVisibility(View.VISIBLE);
		} else {
			aItemBtn.setEnabled(false);
			bItemBtn.setEnabled(false);
			cItemBtn.setEnabled(false);
			reviewLay.setVisibility(View.GONE);
		}
	}

	public void answerchecked() {
		// Shows the transcript followed by the reference answer.
		onCreateDialog("听力原文\n" + part1Info.getText() + "\n\n参考答案： "+part1Info.getCurrect()).show();
	}

	public Dialog onCreateDialog(String message) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity(), 2, 0);
		customBuilder.setMessage(message).setNegativeButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Stored so that the bell callback in answerRunnable can cancel it.
		dialog = customBuilder.create();
		return dialog;
	}

	/**
	 * Skips the scene audio. While it plays (stepTag 0) outside review, it stops the audio, starts
	 * the read countdown and returns true, even before the player exists; otherwise it returns
	 * false.
	 */
	public boolean partNextStep() {
		boolean result = false;
		if (stepTag==0 && !isReview()) {
			if (ePlayer != null) {
				ePlayer.stop();
				handler.post(readRunnable);
			}
			result = true;
		}
		return result;
	}

	public boolean isReview() {
		// Review mode is the host activity's isOver state.
		PracticeActivity  activity = (PracticeActivity)getActivity();
		return activity.isOver();
	}
}
