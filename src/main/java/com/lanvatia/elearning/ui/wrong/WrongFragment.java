/*
 * Switches between two child fragments in the wrong_view container using two tab buttons. Each
 * child is created and added the first time its tab is chosen. After that, choosing the tab calls
 * the child's refresh and shows it again. Both children are hidden in the same transaction, so
 * only the chosen one stays visible. The transaction runs on the activity's support fragment
 * manager, and HomeFragment can pick a tab by view id through onFragmentAction.
 */
package com.lanvatia.elearning.ui.wrong;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.ui.home.HomeFragment;

public class WrongFragment extends BasicFragment implements HomeFragment.OnFragmentListener {
	@ViewInject(R.id.wrong_reading_btn)
	private Button readingBtn;
	@ViewInject(R.id.wrong_topic_btn)
	private Button topicBtn;
	
	private WrongPart1Fragment wrongPart1Fragment;
	private WrongPart2Fragment wrongPart2Fragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragmeng_wrong,this);
	}
	
	@Override
	protected void init(View v) {
		super.init(v);
		setTitleBar(false, R.string.wrong_title, false);
		// Selects the readingBtn tab at start-up, so the first child is created and added straight
		// away.
		btnClick(readingBtn);
	}
	
	/**
	 * Searches the activity's whole view tree for the id and does nothing when no such view
	 * exists.
	 */
	public void btnClick(int viewId){
		View v = getActivity().findViewById(viewId);
		if(v != null){
			btnClick(v);
		}
	}

	public void refresh() {
		this.btnClick(readingBtn);
	}
	
	/**
	 * Asks only one child to stop playback: the first when it exists, otherwise the second.
	 */
	public void hide() {
		if(wrongPart1Fragment != null){
			wrongPart1Fragment.hide();
		}else if(wrongPart2Fragment !=null){
			wrongPart2Fragment.hide();
		}
	}

	@OnClick({R.id.wrong_reading_btn, R.id.wrong_topic_btn})
	public void btnClick(View v){
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		// Hiding both here means the switch below only has to add or show the chosen one.
		if(wrongPart1Fragment != null)transaction.hide(wrongPart1Fragment);
		if(wrongPart2Fragment != null)transaction.hide(wrongPart2Fragment);
		
		switch (v.getId()) {
		case R.id.wrong_reading_btn:
			// The chosen tab gets btn_color with white text, and the other gets unbtn_color with
			// black text.
			readingBtn.setBackgroundResource(R.color.btn_color);
			topicBtn.setBackgroundResource(R.color.unbtn_color);
			readingBtn.setTextColor(Color.WHITE);
			topicBtn.setTextColor(Color.BLACK);
			if(wrongPart1Fragment == null){
				wrongPart1Fragment = new WrongPart1Fragment();
				transaction.add(R.id.wrong_view, wrongPart1Fragment);
			} else {
				wrongPart1Fragment.refresh();
				transaction.show(wrongPart1Fragment);
			}
			break;
		case R.id.wrong_topic_btn:
			readingBtn.setBackgroundResource(R.color.unbtn_color);
			topicBtn.setBackgroundResource(R.color.btn_color);
			readingBtn.setTextColor(Color.BLACK);
			topicBtn.setTextColor(Color.WHITE);
			if(wrongPart2Fragment == null){
				wrongPart2Fragment = new WrongPart2Fragment();
				transaction.add(R.id.wrong_view, wrongPart2Fragment);
			} else {
				wrongPart2Fragment.refresh();
				transaction.show(wrongPart2Fragment);
			}
			break;
		}
		transaction.commit();
	}

	@Override
	public void onFragmentAction(int viewId) {
		btnClick(viewId);
	}
}
