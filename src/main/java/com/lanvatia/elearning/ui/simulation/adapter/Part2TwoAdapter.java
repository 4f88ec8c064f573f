package com.lanvatia.elearning.ui.simulation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.framework.ui.util.ViewHolderUtil;
import com.lanvatia.elearning.logic.paper.model.Part2Info;

import java.util.List;

/**
 * 模拟试题：客观题
 *
 */
public class Part2TwoAdapter extends BasicAdapter<Part2Info> {

	/**
	 * When true, the answers are only shown, and the option rows are disabled so they cannot be
	 * changed.
	 */
	private boolean check;
	/**
	 * Questions in this list are numbered from 13, so position 0 is shown as "13." and position 1
	 * as "14.".
	 */
	private int startNumber = 13;
	   
    public Part2TwoAdapter(Context context, List<Part2Info> dataList, int layoutId,boolean isCheck) {
		super(context, dataList, layoutId);
		this.check = isCheck;
	}

	@Override
	protected void getView(final int position,View convertView) {
		TextView qid = ViewHolderUtil.get(convertView, R.id.question_num);
		final RadioButton Aitembtn = ViewHolderUtil.get(convertView, R.id.two_AitemBtn);
		final RadioButton Bitembtn = ViewHolderUtil.get(convertView, R.id.two_BitemBtn);
		final RadioButton Citembtn = ViewHolderUtil.get(convertView, R.id.two_CitemBtn);
		View AitembtnLay = ViewHolderUtil.get(convertView, R.id.two_AitemBtn_lay);
		View BitembtnLay = ViewHolderUtil.get(convertView, R.id.two_BitemBtn_lay);
		View CitembtnLay = ViewHolderUtil.get(convertView, R.id.two_CitemBtn_lay);
		final Part2Info part2Info = getItem(position);
		// Clear all three first, or a choice from a previously bound row would stay checked.
		Aitembtn.setChecked(false);
		Bitembtn.setChecked(false);
		Citembtn.setChecked(false);
		// Only "A", "B" or "C" check a button. Any other stored value leaves all three unchecked.
		if(part2Info.getChooseAnswer() != null){
			if("A".equals(part2Info.getChooseAnswer())){
				Aitembtn.setChecked(true);
				Bitembtn.setChecked(false);
				Citembtn.setChecked(false);
			}else if("B".equals(part2Info.getChooseAnswer())){
				Bitembtn.setChecked(true);
				Aitembtn.setChecked(false);
				Citembtn.setChecked(false);
			}else if("C".equals(part2Info.getChooseAnswer())){
				Citembtn.setChecked(true);
				Aitembtn.setChecked(false);
				Bitembtn.setChecked(false);
			}
		}
		if(check){
			AitembtnLay.setEnabled(false);
			BitembtnLay.setEnabled(false);
			CitembtnLay.setEnabled(false);
		}else{
			// The whole option row takes the tap. The button's label becomes the stored answer,
			// and it must be "A", "B" or "C" to be restored on rebind.
			AitembtnLay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Aitembtn.setChecked(true);
					Bitembtn.setChecked(false);
					Citembtn.setChecked(false);
					part2Info.setChooseAnswer(Aitembtn.getText().toString());
				}
			});
			
			BitembtnLay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bitembtn.setChecked(true);
					Aitembtn.setChecked(false);
					Citembtn.setChecked(false);
					part2Info.setChooseAnswer(Bitembtn.getText().toString());
				}
			});
			
			CitembtnLay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Citembtn.setChecked(true);
					Aitembtn.setChecked(false);
					Bitembtn.setChecked(false);
					part2Info.setChooseAnswer(Citembtn.getText().toString());
				}
			});
		}
		final TextView AoptionText = ViewHolderUtil.get(convertView, R.id.two_option_text_A);
		final TextView BoptionText = ViewHolderUtil.get(convertView, R.id.two_option_text_B);
		final TextView CoptionText = ViewHolderUtil.get(convertView, R.id.two_option_text_C);
		qid.setText(startNumber+position+".");
		AoptionText.setText(part2Info.getAnswer1());
		BoptionText.setText(part2Info.getAnswer2());
		CoptionText.setText(part2Info.getAnswer3());
	}
}
