package com.lanvatia.elearning.ui.wrong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.framework.ui.util.ViewHolderUtil;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.ui.simulation.OptListener;

import java.util.List;

/**
 * Wrongly answered part-2 questions: question, options, the chosen and the correct answer. Taps
 * on a row's text button (question_text) or sound icon (question_img) go to the OptListener with
 * the row's item; the sound icon of the item being played is shown selected.
 */
public class Wrongpart2Adapter extends BasicAdapter<Part2Info> {

	private OptListener optListener;

	public Wrongpart2Adapter(Context context, List<Part2Info> data, int layoutId) {
		super(context, data, layoutId);
	}

	public void setOptListener(OptListener optListener) {
		this.optListener = optListener;
	}

	/**
	 * Marks info as the one being played and clears every other item; null clears all.
	 */
	public void setPlayInfo(Part2Info info) {
		for (Part2Info item : getDataSource()) {
			item.setPlaying(item == info);
		}
	}

	@Override
	protected void getView(int position, View convertView) {
		TextView questionText = ViewHolderUtil.get(convertView, R.id.wrong_question_text);
		TextView optionA = ViewHolderUtil.get(convertView, R.id.wrong_option_text_A);
		TextView optionB = ViewHolderUtil.get(convertView, R.id.wrong_option_text_B);
		TextView optionC = ViewHolderUtil.get(convertView, R.id.wrong_option_text_C);
		TextView chosen = ViewHolderUtil.get(convertView, R.id.wrong_choose_an);
		TextView correct = ViewHolderUtil.get(convertView, R.id.true_answer_text);
		View textBtn = ViewHolderUtil.get(convertView, R.id.question_text);
		ImageView soundImg = ViewHolderUtil.get(convertView, R.id.question_img);
		final Part2Info info = getItem(position);
		questionText.setText((position + 1) + ". " + info.getProblemtext());
		optionA.setText(info.getAnswer1());
		optionB.setText(info.getAnswer2());
		optionC.setText(info.getAnswer3());
		chosen.setText(info.getChooseAnswer());
		correct.setText(info.getCurrect());
		soundImg.setSelected(info.isPlaying());
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optListener.onOptClick(v, info);
			}
		};
		textBtn.setOnClickListener(listener);
		soundImg.setOnClickListener(listener);
	}
}
