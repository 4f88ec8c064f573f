/*
 * Runs one timed listening item with two multiple-choice questions, numbered 11 and 12, taken from
 * the second CatalogInfo's Part2Info list. Outside review, init plays the catalog's intro audio.
 * onCompleted then plays the first entry's question audio, and readRunnable counts down the
 * reading time. A bell and the passage audio twice follow, and onCompleted fires again to start
 * answerRunnable, whose bell ends the item with a callback into PracticeActivity. Choices are
 * written into the Part2Info entries so refreshView can redraw them, and review mode, read from
 * the activity's isOver, skips all audio and locks the options.
 */
package com.lanvatia.elearning.ui.simulation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.media.EPlayer.EPlayerListener;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.simulation.view.CountTipView;

import java.util.List;

public class Part2OneFragment extends BasicFragment implements EPlayerListener, OnClickListener {
	@ViewInject(R.id.audio_img)
	private ImageView audioImg;
	@ViewInject(R.id.review_lay)
	private View reviewLay;
	@ViewInject(R.id.two_content_text)
	private TextView contentText;
	@ViewInject(R.id.two_topic_title_text)
	private TextView titleText;
	@ViewInject(R.id.two_question_text)
	private TextView questionText;
	@ViewInject(R.id.two_option_text_A)
	private TextView optionTextA;
	@ViewInject(R.id.two_option_text_B)
	private TextView optionTextB;
	@ViewInject(R.id.two_option_text_C)
	private TextView optionTextC;
	@ViewInject(R.id.question_text_two)
	private TextView questionTextTwo;
	@ViewInject(R.id.option_text_A_two)
	private TextView optionTextATwo;
	@ViewInject(R.id.option_text_B_two)
	private TextView optionTextBTwo;
	@ViewInject(R.id.option_text_C_two)
	private TextView optionTextCTwo;
	@ViewInject(R.id.count_tip_view)
	private CountTipView countTipView;
	@ViewInject(R.id.two_AitemBtn)
	private RadioButton aItemBtn;
	@ViewInject(R.id.two_BitemBtn)
	private RadioButton bItemBtn;
	@ViewInject(R.id.two_CitemBtn)
	private RadioButton cItemBtn;
	@ViewInject(R.id.AitemBtn_two)
	private RadioButton aItemBtnTwo;
	@ViewInject(R.id.BitemBtn_two)
	private RadioButton bItemBtnTwo;
	@ViewInject(R.id.CitemBtn_two)
	private RadioButton cItemBtnTwo;
	@ViewInject(R.id.two_AitemBtn_lay)
	private View aItemBtnLay;
	@ViewInject(R.id.two_BitemBtn_lay)
	private View bItemBtnLay;
	@ViewInject(R.id.two_CitemBtn_lay)
	private View cItemBtnLay;
	@ViewInject(R.id.AitemBtn_two_lay)
	private View aItemBtnTwoLay;
	@ViewInject(R.id.BitemBtn_two_lay)
	private View bItemBtnTwoLay;
	@ViewInject(R.id.CitemBtn_two_lay)
	private View cItemBtnTwoLay;
	@ViewInject(R.id.content_text)
	private TextView questionsText;
	/**
	 * Set by refresh to the second element of the list it receives.
	 */
	private CatalogInfo catalogInfo;
	/**
	 * Only entries 0 and 1 are read, for questions 11 and 12.
	 */
	private List<Part2Info> partList;
	/**
	 * EPlayer singleton, null until init runs; refresh and hide test it to know whether the view
	 * has been set up.
	 */
	private EPlayer ePlayer;

	private List<CatalogInfo> Catalist;
	/**
	 * Reading seconds: readRunnable shows and then lowers it once per second, so 10 gives eleven
	 * ticks showing 10 down to 0. Its reaching 0 also switches onCompleted to the answer stage.
	 */
	private int readCountDown = 10;
	private int answerCountDown = 10;
	/**
	 * Stays 0 until the intro has ended or partNextStep has skipped it; refresh sets it back to 0.
	 */
	private int stepTag = 0;
	/**
	 * Last dialog built by onCreateDialog, cancelled by the answer stage before the item ends.
	 */
	private Dialog dialog = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_part2_1, this);
	}

	@Override
	protected void init(View v) {
		// super.init comes first so the injected views exist before checkedBtn and refreshView
		// touch them.
		super.init(v);
		checkedBtn();
		refreshView();
		ePlayer = EPlayer.getInstance();
		if (!isReview()) {
			// The intro is played with this fragment as listener, so its end reaches onCompleted
			// with readCountDown still 10.
			ePlayer.play(catalogInfo.getAudio(), this);
		}
	}

	/**
	 * Must run before init, which reads catalogInfo and partList. The list needs at least two
	 * entries, and the second one's Part2Info list needs at least two. The restart, which also
	 * redraws the view, only happens once init has created ePlayer. Pending ticks are removed
	 * first so an old countdown cannot keep running against the reset values.
	 */
	public void refresh(List<CatalogInfo> list) {

		catalogInfo = list.get(1);
		partList = (List<Part2Info>) catalogInfo.getPartObj();
		if (ePlayer != null && !isReview()) {
			handler.removeCallbacks(readRunnable);
			handler.removeCallbacks(answerRunnable);
			readCountDown = 10;
			answerCountDown = 10;
			refreshView();
			ePlayer.play(catalogInfo.getAudio(), this);
			stepTag = 0;
			countTipView.setReadCountDown(readCountDown);
		}

	}
	/**
	 * Redraws both questions from the model. Each stored answer is compared with its three radio
	 * button labels and only the matching button is checked; a null answer clears all three, and
	 * an answer matching no label leaves them as they were.
	 */
	private void refreshView() {
			// 选择
		if (partList.get(0).getChooseAnswer() != null) {
			if (partList.get(0).getChooseAnswer().equals(aItemBtn.getText())) {
				aItemBtn.setChecked(true);
				bItemBtn.setChecked(false);
				cItemBtn.setChecked(false);
			} else if (partList.get(0).getChooseAnswer().equals(bItemBtn.getText())) {
				aItemBtn.setChecked(false);
				bItemBtn.setChecked(true);
				cItemBtn.setChecked(false);
			} else if (partList.get(0).getChooseAnswer().equals(cItemBtn.getText())) {
				aItemBtn.setChecked(false);
				bItemBtn.setChecked(false);
				cItemBtn.setChecked(true);
			}
		} else {
			aItemBtn.setChecked(false);
			bItemBtn.setChecked(false);
			cItemBtn.setChecked(false);
		}

		if (partList.get(1).getChooseAnswer() != null) {
			if (partList.get(1).getChooseAnswer().equals(aItemBtnTwo.getText())) {
				aItemBtnTwo.setChecked(true);
				bItemBtnTwo.setChecked(false);
				cItemBtnTwo.setChecked(false);
			} else if (partList.get(1).getChooseAnswer().equals(bItemBtnTwo.getText())) {
				aItemBtnTwo.setChecked(false);
				bItemBtnTwo.setChecked(true);
				cItemBtnTwo.setChecked(false);
			} else if (partList.get(1).getChooseAnswer().equals(cItemBtnTwo.getText())) {
				aItemBtnTwo.setChecked(false);
				bItemBtnTwo.setChecked(false);
				cItemBtnTwo.setChecked(true);
			}
		} else {
			aItemBtnTwo.setChecked(false);
			bItemBtnTwo.setChecked(false);
			cItemBtnTwo.setChecked(false);
		}
		titleText.setText(catalogInfo.getQuestionTitle());
		contentText.setText(catalogInfo.getQuestionDesc());
		questionsText.setText(partList.get(0).getQuestionsText());
		// Question numbers 11 and 12 are fixed prefixes, not read from the model.
		questionText.setText("11. " + partList.get(0).getProblemtext());
		optionTextA.setText(partList.get(0).getAnswer1());
		optionTextB.setText(partList.get(0).getAnswer2());
		optionTextC.setText(partList.get(0).getAnswer3());
		questionTextTwo.setText("12. " + partList.get(1).getProblemtext());
		optionTextATwo.setText(partList.get(1).getAnswer1());
		optionTextBTwo.setText(partList.get(1).getAnswer2());
		optionTextCTwo.setText(partList.get(1).getAnswer3());
		countTipView.setReadCountDown(readCountDown);

	}
	/**
	 * Drops pending ticks and stops playback, skipped when init has not yet created ePlayer. The
	 * audio icon's tag is reset to false so the next tap on it starts playback.
	 */
	public void hide() {
		if (ePlayer != null) {
			handler.removeCallbacks(readRunnable);
			handler.removeCallbacks(answerRunnable);
			ePlayer.stop();
		}
		audioImg.setTag(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hide();
	}

	/**
	 * Reached at the end of the intro and at the end of the second passage playback, told apart by
	 * readCountDown. After the intro it is still 10, so the question audio plays and stepTag
	 * becomes 1; after the reading countdown it is 0, so the answer countdown starts.
	 */
	@Override
	public void onCompleted() {
		if (readCountDown == 0) {
			handler.post(answerRunnable);
		} else {
			stepTag = 1;
			ePlayer.play(partList.get(0).getQuestionsAudio(), new EPlayerListener() {
				@Override
				public void onCompleted() {
					handler.post(readRunnable);
				}
			});
		}
	}

	private Handler handler = new Handler();

	/**
	 * Reading tick: shows the current value, then either reposts itself one second later with the
	 * value lowered or, at 0, plays the bell and then the first entry's passage twice. Each play
	 * is marked on countTipView, and the second hands back to this fragment's onCompleted.
	 */
	private Runnable readRunnable = new Runnable() {
		@Override
		public void run() {
			countTipView.setReadCountDown(readCountDown);
			if (readCountDown == 0) {
				handler.removeCallbacks(this);
				ePlayer.play("assets:papers/bell.mp3", new EPlayerListener() {
					@Override
					public void onCompleted() {
						countTipView.setRecordTime(R.string.first_record);
						ePlayer.play(partList.get(0).getNormalAudio(), new EPlayerListener() {
							@Override
							public void onCompleted() {
								countTipView.setRecordTime(R.string.second_record);
								ePlayer.play(partList.get(0).getNormalAudio(), Part2OneFragment.this);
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

	/**
	 * Answer tick, shaped like readRunnable. At 0 the bell plays, any open dialog is cancelled and
	 * the activity is told the item is done.
	 */
	private Runnable answerRunnable = new Runnable() {
		@Override
		public void run() {
			countTipView.setAnswerCountDown(answerCountDown);
			if (answerCountDown == 0) {
				handler.removeCallbacks(this);
				ePlayer.play("assets:papers/bell.mp3", new EPlayerListener() {
					@Override
					public void onCompleted() {
						if (dialog != null) {
							dialog.cancel();
						}
						// Relies on the fragment still being attached to a PracticeActivity when
						// the bell ends.
						PracticeActivity activity = (PracticeActivity) getActivity();
						activity.callbackFragment();
					}
				});
			} else {
				answerCountDown--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * The radio buttons themselves are disabled by checkedBtn, so selections arrive through clicks
	 * on the six row layouts.
	 */
	@OnClick({ R.id.audio_img, R.id.text_img, R.id.two_AitemBtn_lay, R.id.two_BitemBtn_lay, R.id.two_CitemBtn_lay, R.id.AitemBtn_two_lay, R.id.BitemBtn_two_lay, R.id.CitemBtn_two_lay })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.audio_img:
				// The tag serves as a playing flag, compared by its string form so a Boolean false
				// matches. While false, a tap plays the first entry's passage and clears the flag
				// when it ends; while true, a tap stops the player.
				if ("false".equals(v.getTag().toString())) {
					v.setTag(true);
					ePlayer.play(partList.get(0).getNormalAudio(), new EPlayerListener() {
						@Override
						public void onCompleted() {
							v.setTag(false);
						}
					});
				} else {
					v.setTag(false);
					ePlayer.stop();
				}
				break;
			case R.id.text_img:
				onCreateDialog(partList.get(0).getText()).show();
				break;
			case R.id.two_AitemBtn_lay:
			case R.id.two_BitemBtn_lay:
			case R.id.two_CitemBtn_lay:
			case R.id.AitemBtn_two_lay:
			case R.id.BitemBtn_two_lay:
			case R.id.CitemBtn_two_lay:
				switch (v.getId()) {
					case R.id.two_AitemBtn_lay:
						aItemBtn.setChecked(true);
						bItemBtn.setChecked(false);
						cItemBtn.setChecked(false);
						// The label text is stored as the answer, which refreshView later compares
						// against the same labels.
						partList.get(0).setChooseAnswer(aItemBtn.getText().toString());
						break;
					case R.id.two_BitemBtn_lay:
						aItemBtn.setChecked(false);
						bItemBtn.setChecked(true);
						cItemBtn.setChecked(false);
						partList.get(0).setChooseAnswer(bItemBtn.getText().toString());
						break;
					case R.id.two_CitemBtn_lay:
						aItemBtn.setChecked(false);
						bItemBtn.setChecked(false);
						cItemBtn.setChecked(true);
						partList.get(0).setChooseAnswer(cItemBtn.getText().toString());
						break;
					case R.id.AitemBtn_two_lay:
						aItemBtnTwo.setChecked(true);
						bItemBtnTwo.setChecked(false);
						cItemBtnTwo.setChecked(false);
						partList.get(1).setChooseAnswer(aItemBtnTwo.getText().toString());
						break;
					case R.id.BitemBtn_two_lay:
						aItemBtnTwo.setChecked(false);
						bItemBtnTwo.setChecked(true);
						cItemBtnTwo.setChecked(false);
						partList.get(1).setChooseAnswer(bItemBtnTwo.getText().toString());
						break;
					case R.id.CitemBtn_two_lay:
						aItemBtnTwo.setChecked(false);
						bItemBtnTwo.setChecked(false);
						cItemBtnTwo.setChecked(true);
						partList.get(1).setChooseAnswer(cItemBtnTwo.getText().toString());
						break;
				}

				break;
		}

	}

	/**
	 * Radio buttons are disabled in both modes so they cannot toggle on their own. In review the
	 * row layouts are disabled as well, so no answer can change, and the review layout is shown.
	 */
	public void checkedBtn() {
		if (isReview()) {
			aItemBtn.setEnabled(false);
			bItemBtn.setEnabled(false);
			cItemBtn.setEnabled(false);
			aItemBtnTwo.setEnabled(false);
			bItemBtnTwo.setEnabled(false);
			cItemBtnTwo.setEnabled(false);
			aItemBtnLay.setEnabled(false);
			bItemBtnLay.setEnabled(false);
			cItemBtnLay.setEnabled(false);
			aItemBtnTwoLay.setEnabled(false);
			bItemBtnTwoLay.setEnabled(false);
			cItemBtnTwoLay.setEnabled(false);
			reviewLay.setVisibility(View.VISIBLE);
		} else {
			aItemBtn.setEnabled(false);
			bItemBtn.setEnabled(false);
			cItemBtn.setEnabled(false);
			aItemBtnTwo.setEnabled(false);
			bItemBtnTwo.setEnabled(false);
			cItemBtnTwo.setEnabled(false);
			reviewLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the first entry's transcript with the reference answers for questions 11 and 12 from
	 * getCurrect.
	 */
	public void answerchecked(){
	onCreateDialog("听力原文\n"+ partList.get(0).getText()
				+ "\n\n11.参考答案： "
				+partList.get(0).getCurrect()
				+ "\n\n12.参考答案： "
				+partList.get(1).getCurrect()
				).show();
	}

	public Dialog onCreateDialog(String message) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity(), 2, 0);
		customBuilder.setMessage(message).setNegativeButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Each new dialog replaces the field, so only the latest one can be cancelled by the
		// answer stage.
		dialog = customBuilder.create();
		return dialog;

	}

	/**
	 * Skips the intro: stops it and goes straight to the question audio and reading countdown.
	 * Returns true only while the intro plays and only outside review, telling the caller the step
	 * was consumed.
	 */
	public boolean partNextStep() {
		boolean result = false;
		if (stepTag == 0 && !isReview()) {
			if (ePlayer != null) {
				ePlayer.stop();
				ePlayer.play(partList.get(0).getQuestionsAudio(), new EPlayerListener() {
					@Override
					public void onCompleted() {
						handler.post(readRunnable);
					}
				});
			}
			stepTag = 1;
			result = true;
		}
		return result;
	}

	/**
	 * Needs the fragment attached to a PracticeActivity, since the cast and isOver call run
	 * directly.
	 */
	public boolean isReview() {
		PracticeActivity activity = (PracticeActivity) getActivity();
		return activity.isOver();
	}
}
