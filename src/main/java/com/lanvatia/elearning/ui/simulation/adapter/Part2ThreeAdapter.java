/*
 * Binds each three-option objective question (Part2Info) to a list row of radio buttons, showing
 * the question number with the problem text and the three answer texts. The item's stored choice
 * decides which button is checked when the row is bound. Unless the adapter is in check mode,
 * tapping an option row writes that choice back into the same item. Because rendering and the
 * click handlers read and write the same field, the selection survives rebinding.
 */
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
public class Part2ThreeAdapter extends BasicAdapter<Part2Info> {

	/**
	 * When true, the option rows are disabled and get no click handlers, so stored answers are
	 * only displayed.
	 */
	private boolean check;
	/**
	 * Offset added to the row position to form the displayed question number, so position 0 shows
	 * as 16.
	 */
	private int startNumber = 16;
	   
    public Part2ThreeAdapter(Context context, List<Part2Info> dataList, int layoutId,boolean isCheck) {
		super(context, dataList, layoutId);
		this.check = isCheck;
	}

	@Override
	protected void getView(final int position,View convertView) {
		TextView qText = ViewHolderUtil.get(convertView, R.id.question_text_item_3);
		final RadioButton aItemBtn = ViewHolderUtil.get(convertView, R.id.two_AitemBtn_3);
		final RadioButton bItemBtn = ViewHolderUtil.get(convertView, R.id.two_BitemBtn_3);
		final RadioButton cItemBtn = ViewHolderUtil.get(convertView, R.id.two_CitemBtn_3);
		View aItemBtnLay = ViewHolderUtil.get(convertView, R.id.two_AitemBtn_3lay);
		View bItemBtnLay = ViewHolderUtil.get(convertView, R.id.two_BitemBtn_3lay);
		View cItemBtnLay = ViewHolderUtil.get(convertView, R.id.two_CitemBtn_3lay);
		final Part2Info part2Info = getItem(position);
		// Clearing all three first means that a null answer, or any answer other than "A", "B" or
		// "C", leaves no button checked.
		aItemBtn.setChecked(false);
		bItemBtn.setChecked(false);
		cItemBtn.setChecked(false);
		if(part2Info.getChooseAnswer() != null){
			if("A".equals(part2Info.getChooseAnswer())){
				aItemBtn.setChecked(true);
				bItemBtn.setChecked(false);
				cItemBtn.setChecked(false);
			}else if("B".equals(part2Info.getChooseAnswer())){
				bItemBtn.setChecked(true);
				aItemBtn.setChecked(false);
				cItemBtn.setChecked(false);
			}else if("C".equals(part2Info.getChooseAnswer())){
				cItemBtn.setChecked(true);
				aItemBtn.setChecked(false);
				bItemBtn.setChecked(false);
			}
		}
		// Check mode only disables the option layouts. The radio buttons still show the restored
		// choice.
		if(check){
			aItemBtnLay.setEnabled(false);
			bItemBtnLay.setEnabled(false);
			cItemBtnLay.setEnabled(false);
		}else{
			// Each handler checks its own button, unchecks the other two and stores that button's
			// label as the answer. A later rebind restores the check only if that label is exactly
			// "A", "B" or "C".
			aItemBtnLay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					aItemBtn.setChecked(true);
					bItemBtn.setChecked(false);
					cItemBtn.setChecked(false);
					part2Info.setChooseAnswer(aItemBtn.getText().toString());
				}
			});
			
			bItemBtnLay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bItemBtn.setChecked(true);
					aItemBtn.setChecked(false);
					cItemBtn.setChecked(false);
					part2Info.setChooseAnswer(bItemBtn.getText().toString());
				}
			});
			
			cItemBtnLay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cItemBtn.setChecked(true);
					aItemBtn.setChecked(false);
					bItemBtn.setChecked(false);
					part2Info.setChooseAnswer(cItemBtn.getText().toString());
				}
			});
		}
		final TextView aOptionText = ViewHolderUtil.get(convertView, R.id.two_option_text_A_3);
		final TextView bOptionText = ViewHolderUtil.get(convertView, R.id.two_option_text_B_3);
		final TextView cOptionText = ViewHolderUtil.get(convertView, R.id.two_option_text_C_3);
		
		// The number is prefixed to the problem text, e.g. position 2 gives "18. " followed by the
		// question.
		qText.setText(startNumber+position+". "+getItem(position).getProblemtext());
		aOptionText.setText(getItem(position).getAnswer1());
		bOptionText.setText(getItem(position).getAnswer2());
		cOptionText.setText(getItem(position).getAnswer3());
	}
}
