/*
 * Runs a timed listening item of five questions, numbered 16 to 20, built from entries 5 to 9 of
 * the second CatalogInfo's Part2Info list and shown in a ListView through Part2ThreeAdapter.
 * Outside review, init plays the first of those entries' question audio, and onCompleted then
 * starts a 25-second reading countdown. After it the passage plays twice, and onCompleted starts a
 * 25-second answer countdown that ends with a bell and a callback to PracticeActivity.
 * readCountDown reaching 0 is what moves onCompleted from the reading stage to the answer stage,
 * and there is no intro audio or step flag.
 */
package com.lanvatia.elearning.ui.simulation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.lanvatia.elearning.ui.simulation.adapter.Part2ThreeAdapter;
import com.lanvatia.elearning.ui.simulation.view.CountTipView;

import java.util.ArrayList;
import java.util.List;

public class Part2ThreeFragment extends BasicFragment implements EPlayerListener {
	@ViewInject(R.id.audio_img)
	private ImageView audioImg;
	@ViewInject(R.id.review_lay)
	private View reviewLay;
	@ViewInject(R.id.content_text_3)
	private TextView contentText;
	@ViewInject(R.id.count_tip_view)
	private CountTipView countTipView;
	@ViewInject(R.id.question_list_three)
	private ListView questionList;
	private CatalogInfo catalogInfo;
	private List<Part2Info> partList;
	private Part2ThreeAdapter part2ThreeAdapter;
	private EPlayer ePlayer;
	/**
	 * Reading seconds: 25 gives 26 ticks showing 25 down to 0. Its reaching 0 redirects
	 * onCompleted to the answer stage.
	 */
	private int readCountDown = 25;
	private int answerCountDown = 25;
	Dialog dialog = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_part2_3, this);
	}

	@Override
	protected void init(View v) {
		super.init(v);
		refreshView();
		ePlayer = EPlayer.getInstance();
		if (!isReview()) {
			ePlayer.play(partList.get(0).getQuestionsAudio(), this);
		}
	}

	/**
	 * Needs at least two catalogs, the second holding at least ten Part2Info items, of which
	 * indices 5 to 9 are copied in order into a new list. Must run before init. Once init has run,
	 * and outside review, pending ticks are dropped and both countdowns reset to 25 before the
	 * question audio restarts.
	 */
	public void refresh(List<CatalogInfo> list) {
		catalogInfo = list.get(1);
		List<Part2Info> part2List = (List<Part2Info>) catalogInfo.getPartObj();
		partList = new ArrayList<Part2Info>();
		partList.add(part2List.get(5));
		partList.add(part2List.get(6));
		partList.add(part2List.get(7));
		partList.add(part2List.get(8));
		partList.add(part2List.get(9));
		if (ePlayer != null && !isReview()) {
			handler.removeCallbacks(readRunnable);
			handler.removeCallbacks(answerRunnable);
			readCountDown = 25;
			answerCountDown = 25;
			refreshView();
			ePlayer.play(partList.get(0).getQuestionsAudio(), this);
			countTipView.setReadCountDown(readCountDown);
		}

	}

	/**
	 * A new adapter is built on every redraw and given checkedBtn's review flag; that call also
	 * shows or hides the review layout.
	 */
	private void refreshView() {
		contentText.setText(partList.get(0).getQuestionsText());
		part2ThreeAdapter = new Part2ThreeAdapter(getActivity(), partList, R.layout.fragment_part2_3_item, checkedBtn());
		questionList.setAdapter(part2ThreeAdapter);
		countTipView.setReadCountDown(readCountDown);
	}

	public void hide() {
		if (ePlayer != null) {
			handler.removeCallbacks(readRunnable);
			handler.removeCallbacks(answerRunnable);
			ePlayer.stop();
		}
		audioImg.setTag(false);
	}

	/**
	 * Reached after the question audio and after the second passage playback. At the first,
	 * readCountDown is still 25, so reading starts; at the second it is 0, so answering starts.
	 */
	@Override
	public void onCompleted() {
		if (readCountDown == 0) {
			handler.post(answerRunnable);
		} else {
			handler.post(readRunnable);
		}
	}


	private Handler handler = new Handler();

	private Runnable readRunnable = new Runnable() {
		@Override
		public void run() {
			countTipView.setReadCountDown(readCountDown);
			// At 0 no bell plays before the passage; it plays twice straight away, the second time
			// handing back to onCompleted.
			if (readCountDown == 0) {
				countTipView.setRecordTime(R.string.first_record);
				ePlayer.play(partList.get(0).getNormalAudio(), new EPlayerListener() {

					@Override
					public void onCompleted() {
						countTipView.setRecordTime(R.string.second_record);
						ePlayer.play(partList.get(0).getNormalAudio(), Part2ThreeFragment.this);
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
				ePlayer.play("assets:papers/bell.mp3", new EPlayerListener() {

					@Override
					public void onCompleted() {
						if (dialog != null) {
							dialog.cancel();
						}
						PracticeActivity activity = (PracticeActivity) getActivity();
						// Skips the callback when the fragment is no longer attached by the time
						// the bell ends.
						if (activity != null) {
							activity.callbackFragment();
						}
					}
				});
			} else {
				answerCountDown--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	@OnClick({ R.id.audio_img, R.id.text_img })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.audio_img:
				// The tag is a playing flag compared by its string form: false starts the passage
				// and clears the flag when it ends, true stops the player.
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
		}

	}

	/**
	 * Returns true in review, where the review layout is shown; refreshView passes this value to
	 * the adapter.
	 */
	public boolean checkedBtn() {
		PracticeActivity activity = (PracticeActivity) getActivity();
		boolean selected = false;
		if (activity.isOver()) {
			reviewLay.setVisibility(View.VISIBLE);
			selected = true;

		} else {
			reviewLay.setVisibility(View.GONE);
		}
		return selected;
	}

	/**
	 * Shows entry 5's transcript plus the reference answers of all five entries, labelled 16 to
	 * 20.
	 */
	public void answerchecked() {
		onCreateDialog("听力原文\n"+ partList.get(0).getText()
				+ "\n\n16.参考答案： "
				+partList.get(0).getCurrect()
				+ "\n\n17.参考答案： "
				+partList.get(1).getCurrect()
				+ "\n\n18.参考答案： "
				+partList.get(2).getCurrect()
				+ "\n\n19.参考答案： "
				+partList.get(3).getCurrect()
				+ "\n\n20.参考答案： "
				+partList.get(4).getCurrect()
				).show();
	}
	public Dialog onCreateDialog(String message) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity(), 2, 0);
		customBuilder.setMessage(message).setNegativeButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// kept so the answer countdown can close it
		dialog = customBuilder.create();
		return dialog;

	}

	public boolean isReview() {
		PracticeActivity activity = (PracticeActivity) getActivity();
		return activity.isOver();
	}
}
