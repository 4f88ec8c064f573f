/*
 * Fetches pages of Part1Info items through RecordLogic, and the answers arrive in onResponse. The
 * first answer builds the adapter, and later answers are appended to it. When scrolling stops on
 * the footer, the footer is shown and the next page is requested a second later. Row taps come
 * back through onOptClick, which either opens the item's text in a dialog or starts and stops its
 * audio on EPlayer; hide and onDestroy stop that player.
 */
package com.lanvatia.elearning.ui.wrong;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.simulation.OptListener;
import com.lanvatia.elearning.ui.wrong.adapter.Wrongpart1Adapter;

import java.util.List;

public class WrongPart1Fragment extends BasicFragment implements AbsListView.OnScrollListener, OptListener {
	@ViewInject(R.id.wrong_listview)
	private ListView wrongListView;
	private View loadmoreView;
	private Wrongpart1Adapter part1Adapter;
	private RecordLogic recordLogic;
	private List<Part1Info> part1Infos;
	private EPlayer ePlayer;
	/**
	 * Position of the last visible list row, footer included, as onScroll last reported it.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Zero-based page index, advanced just before each next-page query and reset to 0 by refresh.
	 */
	private int pageNum = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_wrong_part1,this);
	}
	
	private Handler handler = new Handler();
	
	@Override
	protected void init(View v) {
		super.init(v);
		recordLogic = new RecordLogic();
		recordLogic.register(this);
		recordLogic.queryWrongPart1(pageNum);   
		
		loadmoreView = getActivity().getLayoutInflater().inflate(R.layout.wrong_loading_more, null);
		wrongListView.addFooterView(loadmoreView);
		loadmoreView.setVisibility(View.GONE);
		wrongListView.setOnScrollListener(this);
		ePlayer = EPlayer.getInstance();
	}

	public void refresh() {
		pageNum = 0;
		// Dropping the adapter makes the next answer build a new one and replace the list's
		// adapter, instead of appending to the old rows.
		part1Adapter = null;
		recordLogic = new RecordLogic();
		recordLogic.register(this);
		recordLogic.queryWrongPart1(pageNum);
	}
	
	@Override
	protected void onResponse(Message msg) {
		super.onResponse(msg);
		
		// A null payload is dropped here, so it neither builds an adapter nor triggers the
		// empty-page toast.
		if(msg.obj == null){
			return;
		}
		
		switch (msg.what) {
		case R.id.queryWrongPart1:
			part1Infos = (List<Part1Info>) msg.obj;
			if(part1Adapter == null){
				part1Adapter = new Wrongpart1Adapter(getActivity(), part1Infos, R.layout.listview_item_wrong_paper);
				part1Adapter.setOptListener(this);
				wrongListView.setAdapter(part1Adapter);
			}else{
				loadData();
				part1Adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem+visibleItemCount -1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (part1Adapter == null) {
			return;
		}
		int itemsLastIndex = part1Adapter.getCount()-1; //数据集最后一项的索引  
		int lastIndex  = itemsLastIndex+1;			//加上底部的loadmoreView项
		// No header views are added, so the footer sits at the position equal to the item count.
		// Example: with 10 items and onScroll reporting first 5 and visible 6, visibleLastIndex is
		// 5+6-1 = 10, which matches, so the next page is requested.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  && visibleLastIndex == lastIndex){
			loadmoreView.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					pageNum++;
					recordLogic.queryWrongPart1(pageNum);
				}
			}, 1000);
		}
		
	}
	
	private void loadData() {
		for(int i = 0; i < part1Infos.size(); i++) {
			part1Adapter.addItem(part1Infos.get(i));
		}
		// A non-empty page leaves the footer visible; only an empty page hides it and shows a
		// toast.
		if(part1Infos.size() == 0) {
			loadmoreView.setVisibility(View.GONE);
			showToast("没有更多数据！");
		}
	}
	
	@Override
	public void onOptClick(View v, Object obj) {
		Part1Info info = (Part1Info) obj;
		switch (v.getId()) {
		case R.id.question_text:
			onCreateDialog(info.getText()).show();
			break;
		case R.id.question_img:
			// If the item is idle, it becomes the adapter's play info and its normal audio starts.
			// If it is already playing, the mark is cleared and the player stops. The notify below
			// redraws the rows to match.
			if(!info.isPlaying()){
				part1Adapter.setPlayInfo(info);
				ePlayer.play(info.getNormalAudio());
			}else{
				part1Adapter.setPlayInfo(null);
				ePlayer.stop();
			}
			part1Adapter.notifyDataSetChanged();
			break;
		}
	}
	
	//生成显示题目文本的对话框
	public Dialog onCreateDialog(String text) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity(),2,2);
		customBuilder.setMessage(text).setNegativeButton(new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return customBuilder.create();
	}
	
	public void hide(){
		if(ePlayer!=null){
			ePlayer.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hide();
	}
}
