/*
 * Renders one row per paper outline (OutlineInfo). Depending on the paper set code and the current
 * user's payment type, the row shows train and practice buttons, a download panel driven by the
 * item's download state, an import button, or a locked panel. Every button in the row, and the
 * title-bar button passed to the constructor, forwards its click to the OptListener together with
 * that row's OutlineInfo. The handlers call the listener without a null check, so setOptListener
 * must be called before any click arrives.
 */
package com.lanvatia.elearning.ui.simulation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicAdapter;
import com.lanvatia.elearning.framework.ui.util.ViewHolderUtil;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.ui.simulation.OptListener;

import java.util.List;

public class SimulationAdapter extends BasicAdapter<OutlineInfo> {

	/**
	 * Receives every click from the row buttons and the title-bar button, with the row's
	 * OutlineInfo. It must be set before any click.
	 */
	private OptListener optListener;
	/**
	 * Title-bar button shared by all rows. Each bound row rewrites its text, tag and click
	 * handler, so it reports the OutlineInfo of whichever row was bound last.
	 */
	private Button rightBtn;

	public SimulationAdapter(Context context,
			List<OutlineInfo> dataList, int layoutId,Button title_right_btn) {
		super(context, dataList, layoutId);
		this.rightBtn = title_right_btn;
	}

	public void setOptListener(OptListener optListener) {
		this.optListener = optListener;
	}

	@Override
	protected void getView(final int position, View convertView) {
		TextView paperName = ViewHolderUtil.get(convertView,
				R.id.tv_simulation_paper_name);
		LinearLayout train_practice_lay = ViewHolderUtil.get(convertView, R.id.ll_simulation_bg);
		Button trainBtn = ViewHolderUtil.get(convertView,
				R.id.btn_simulation_train);
		Button practiceBtn = ViewHolderUtil.get(convertView,
				R.id.btn_simulation_practice);
		View downloadLay = ViewHolderUtil.get(convertView, R.id.downloading_lay);
		View downloadStateLay = ViewHolderUtil.get(convertView, R.id.download_state_lay);
		Button importBtn = ViewHolderUtil.get(convertView, R.id.import_paper);
		TextView percentTxt = ViewHolderUtil.get(convertView, R.id.percent_txt);
		ProgressBar progressBar = ViewHolderUtil.get(convertView, R.id.progress_bar);
		TextView stateTxt = ViewHolderUtil.get(convertView, R.id.state_txt);
		Button goonPauseBtn = ViewHolderUtil.get(convertView, R.id.goon_or_pause_btn);

		final OutlineInfo outlineInfo = getItem(position);
		// The import button starts hidden and disabled on every bind. Only the SUCCESS state and
		// the unzip/import failure states below show it, and only the failure states enable it.
		importBtn.setVisibility(View.GONE);
		importBtn.setEnabled(false);
		
		
		//是否显示锁
		if("JS-000".equals(outlineInfo.getPaperSet().trim())){
			// A paper whose trimmed set code is "JS-000" skips the payment and download checks and
			// always shows the train and practice buttons.
			train_practice_lay.setVisibility(View.VISIBLE);
			downloadLay.setVisibility(View.GONE);
		}else{
			// Payment type 0 takes the per-paper download path. Any other value shows the locked
			// panel for every paper outside the "JS-000" set.
			if(AppDroid.getInstance().getUserInfo().getPaymentType() == 0){
				rightBtn.setText("随机组卷");
				rightBtn.setTag(1);
				// An already downloaded paper goes straight to train and practice, and no download
				// state is consulted.
				if(outlineInfo.isDownload()){
					train_practice_lay.setVisibility(View.VISIBLE);
					downloadLay.setVisibility(View.GONE);
				}else{
					train_practice_lay.setVisibility(View.GONE);
					downloadLay.setVisibility(View.VISIBLE);
					// Text and bar use the same value, e.g. progress 42 shows "42%" and a bar at
					// 42.
					percentTxt.setText(outlineInfo.getProgress()+"%");
					progressBar.setProgress(outlineInfo.getProgress());
					//下载状态
					if(outlineInfo.getState() == OutlineInfo.State.INIT){
						// INIT hides the state line with INVISIBLE rather than GONE, keeping its
						// space. It uses tag 1 and the download background, the same pair that
						// PAUSED and FAILURE use.
						goonPauseBtn.setTag(1);
						goonPauseBtn.setBackgroundResource(R.drawable.btn_download);
						downloadStateLay.setVisibility(View.INVISIBLE);
					}else{
						downloadLay.setVisibility(View.VISIBLE);
						downloadStateLay.setVisibility(View.VISIBLE);
						goonPauseBtn.setEnabled(true);
						if(outlineInfo.getState() == OutlineInfo.State.PAUSED){
							stateTxt.setText(R.string.download_paused);
							goonPauseBtn.setTag(1);
							goonPauseBtn.setBackgroundResource(R.drawable.btn_download);
						}else if(outlineInfo.getState() == OutlineInfo.State.FAILURE){
							stateTxt.setText(R.string.download_failure);
							goonPauseBtn.setTag(1);
							goonPauseBtn.setBackgroundResource(R.drawable.btn_download);
						}else if(outlineInfo.getState() == OutlineInfo.State.SUCCESS){
							// SUCCESS replaces the download panel with the import button, which
							// stays disabled from the reset above.
							downloadLay.setVisibility(View.GONE);
							importBtn.setText(R.string.importing_paper);
							importBtn.setVisibility(View.VISIBLE);
						}else if(outlineInfo.getState() == OutlineInfo.State.DOWNLOADING){
							stateTxt.setText(R.string.download_ing);
							// DOWNLOADING and WAITING use tag 2 with the pause background, while
							// INIT, PAUSED and FAILURE use tag 1.
							goonPauseBtn.setTag(2);
							goonPauseBtn.setBackgroundResource(R.drawable.btn_pause);
						}else if(outlineInfo.getState() == OutlineInfo.State.WAITING){
							stateTxt.setText(R.string.download_wait);
							goonPauseBtn.setTag(2);
							goonPauseBtn.setBackgroundResource(R.drawable.btn_pause);
						}else if(outlineInfo.getState() == OutlineInfo.State.UNZIP_FAILURED || outlineInfo.getState() == OutlineInfo.State.IMPORT_FAILURED){
							importBtn.setText(R.string.import_failured);
							importBtn.setVisibility(View.VISIBLE);
							downloadLay.setVisibility(View.GONE);
							downloadStateLay.setVisibility(View.GONE);
							importBtn.setEnabled(true);
						}
					}
				}
			}else{
				// Locked rows set tag 0 on both the title button and the row button and show the
				// lock background. The state line stays invisible.
				rightBtn.setText("购买");
				rightBtn.setTag(0);
				train_practice_lay.setVisibility(View.GONE);
				downloadLay.setVisibility(View.VISIBLE);
				downloadStateLay.setVisibility(View.INVISIBLE);
				goonPauseBtn.setVisibility(View.VISIBLE);
				goonPauseBtn.setTag(0);
				goonPauseBtn.setBackgroundResource(R.drawable.lock);
			}
		}
		paperName.setText(outlineInfo.getPaperName());
		// Each handler captures this row's outlineInfo, so the listener learns which paper was
		// acted on and which view was clicked.
		trainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				optListener.onOptClick(view, outlineInfo);
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				optListener.onOptClick(view, outlineInfo);
			}
		});
		practiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				optListener.onOptClick(view, outlineInfo);
			}
		});

		goonPauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				optListener.onOptClick(view, outlineInfo);
			}
		});

		goonPauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				optListener.onOptClick(view, outlineInfo);
			}
		});

		// The import click is forwarded like the others. It can only arrive in the failure states,
		// where the button is enabled.
		importBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optListener.onOptClick(v, outlineInfo);
			}
		});
	}
}
