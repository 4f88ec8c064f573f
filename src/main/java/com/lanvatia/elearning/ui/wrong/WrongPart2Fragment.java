/*
 * Keeps a paged list of Part2Info items. init requests page 0, the first answer builds the
 * adapter, and later answers are appended as further pages. Stopping the scroll on the footer
 * requests the next page after one second. Tapping an item's text opens it in a dialog, and
 * tapping its image toggles its normal audio on the EPlayer instance.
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
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.simulation.OptListener;
import com.lanvatia.elearning.ui.wrong.adapter.Wrongpart2Adapter;

import java.util.List;

/**
 * Same paging and playback as the reading tab, but queries through queryWrongPart2 and answers with
 * queryWrongPart2.
 */
public class WrongPart2Fragment extends BasicFragment implements AbsListView.OnScrollListener, OptListener {
	@ViewInject(R.id.wrong_listview)
	private ListView wrongListView;
	/**
	 * Footer row shown while the next page loads. It stays hidden until scrolling stops on it and
	 * is hidden again when a page comes back empty.
	 */
	private View loadmoreView;
	private Wrongpart2Adapter part2Adapter;
	private RecordLogic recordLogic;
	private List<Part2Info> part2Infos;
	private EPlayer ePlayer;
	/**
	 * Last visible list position as of the latest onScroll call; the footer counts as a row.
	 */
	private int visibleLastIndex = 0;
	private int pageNum = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_wrong_part2,this);
	}
	/**
	 * Created while the fragment is constructed, so the delayed next-page request runs on that
	 * thread's looper.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void init(View v) {
		super.init(v);
		recordLogic = new RecordLogic();
		recordLogic.register(this);
		recordLogic.queryWrongPart2(pageNum);   
		
		loadmoreView = getActivity().getLayoutInflater().inflate(R.layout.wrong_loading_more, null);
		wrongListView.addFooterView(loadmoreView);
		loadmoreView.setVisibility(View.GONE);
		wrongListView.setOnScrollListener(this);
		
		ePlayer = EPlayer.getInstance();
	}

	@Override
	protected void onResponse(Message msg) {
		super.onResponse(msg);
		
		// Ignoring a null payload leaves both the adapter and the footer exactly as they were.
		if(msg.obj == null){
			return;
		}
		
		switch (msg.what) {
		case R.id.queryWrongPart2:
			part2Infos = (List<Part2Info>) msg.obj;
			// Only the first answer after init or refresh creates the adapter; every later answer
			// is a further page and goes through loadData.
			if(part2Adapter == null){
				part2Adapter = new Wrongpart2Adapter(getActivity(), part2Infos, R.layout.listview_item_wrong_paper);
				part2Adapter.setOptListener(this);
				wrongListView.setAdapter(part2Adapter);
			}else{
				loadData();
				part2Adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
	
	public void refresh() {
		pageNum = 0;
		// With the adapter gone, the page-0 answer installs a fresh adapter instead of appending
		// duplicates of the rows already shown.
		part2Adapter = null;
		recordLogic = new RecordLogic();
		recordLogic.register(this);
		recordLogic.queryWrongPart2(pageNum);
	}
	
	public void hide() {
		if(ePlayer!=null){
			ePlayer.stop();
		}
	}
	
	@Override
	public void onOptClick(View v, Object obj) {
		Part2Info info = (Part2Info) obj;
		switch (v.getId()) {
		case R.id.question_text:
			onCreateDialog(info.getText()).show();
			break;
		case R.id.question_img:
			// Tapping the image of an idle item marks it and starts its audio, while tapping it
			// again clears the mark and stops the player. Marking a new item replaces any earlier
			// one in the adapter.
			if(!info.isPlaying()){
				part2Adapter.setPlayInfo(info);
				ePlayer.play(info.getNormalAudio());
			}else{
				part2Adapter.setPlayInfo(null);
				ePlayer.stop();
			}
			part2Adapter.notifyDataSetChanged();
			break;
		}
	}
	
	//生成显示题目文本的对话框
	public Dialog onCreateDialog(String text) {
		// The builder's numeric arguments are passed as they stand; the dialog's only button is a
		// negative one that dismisses it.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity(),2,2);
		customBuilder.setMessage(text).setNegativeButton(new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return customBuilder.create();
	}

	private void loadData() {
		for(int i = 0; i < part2Infos.size(); i++) {
			part2Adapter.addItem(part2Infos.get(i));
		}
		// An empty page means paging has run out, so the footer is hidden and a toast is shown;
		// earlier rows stay.
		if(part2Infos.size() ==0) {
			loadmoreView.setVisibility(View.GONE);
			showToast("没有更多数据！");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem+visibleItemCount -1;		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (part2Adapter == null) {
			return;
		}
		int itemsLastIndex = part2Adapter.getCount()-1; //数据集最后一项的索引  
		int lastIndex  = itemsLastIndex+1;			//加上底部的loadmoreView项
		// Example: with 4 items the footer is at position 4, so onScroll must have reported first
		// plus visible minus one equal to 4, such as first 0 and visible 5.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  && visibleLastIndex == lastIndex){
			loadmoreView.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					// pageNum grows only inside the delayed run, so it changes just when the
					// request is actually sent.
					pageNum++;
					recordLogic.queryWrongPart2(pageNum);
				}
			}, 1000);
		}		
	}

}
