/*
 * Lists simulation papers fetched through PaperLogic and runs each paper's download, unzip and
 * import steps, as well as the entry points to training, practice, payment and random papers.
 * Control flows from initData's request to onResponse, which builds the adapter on getPaper. Each
 * unzipPaper result is handed to importPaper, and the list refreshes on importPaper. Every row's
 * OutlineInfo is shared mutable state: the download callbacks write its state, progress, download
 * path and HttpHandler, and the adapter renders them. Button tags "0", "1" and "2" choose between
 * opening payment, starting a download and pausing one.
 */
package com.lanvatia.elearning.ui.simulation;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo.State;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.myprofile.AlipayActivity;
import com.lanvatia.elearning.ui.myprofile.EduCloudPayActivity;
import com.lanvatia.elearning.ui.simulation.adapter.SimulationAdapter;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.Constants;
import com.lanvatia.elearning.util.SPDBHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.task.Priority;

import java.io.File;
import java.util.List;

public class SimulationFragment extends BasicFragment implements OptListener {

	@ViewInject(R.id.listview_simulation_paper)
	private ListView listview;
	@ViewInject(R.id.title_right_btn)
	private Button title_right_btn;
	private SimulationAdapter simulationAdapter;
	private PaperLogic paperLogic;
	private HttpUtils httpUtils;
	private OutlineInfo outlineInfo;
	/**
	 * When true, training and practice open directly without the data-usage dialog; it is loaded
	 * from and saved to the "checked" preference.
	 */
	private boolean checked;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_simulation, this);
	}

	@Override
	protected void init(View v) {
		super.init(v);
		checked = SPDBHelper.getInstance().getBoolean("checked", false);
		setTitleBar(false, R.string.simulation_test, true);
		title_right_btn.setBackgroundResource(R.drawable.random_style);
		title_right_btn.setText("随机组卷");
		title_right_btn.setTextColor(Color.RED);
		int padding = APKUtil.dip2px(getActivity(), 5);
		title_right_btn.setPadding(padding, 0, padding, 0);
		initData();
	}

	private void initData() {
		httpUtils = new HttpUtils();
		UserInfo userInfo = AppDroid.getInstance().getUserInfo();
		// The token is the MD5 of phone number followed by password; onHiddenChanged derives it
		// the same way.
		String token = APKUtil.md5(userInfo.getTel() + userInfo.getPassword());
		paperLogic = new PaperLogic();
		// Registering routes PaperLogic results to onResponse on this fragment.
		paperLogic.register(this);
		paperLogic.getSimulationPaper(userInfo.getId(), token, 0);
		showProgress(getString(R.string.requesting_text));
	}

	@Override
	protected void onResponse(Message msg) {
		super.onResponse(msg);
		// Runs for every message type, so whichever response arrives first clears the spinner
		// shown by initData or onHiddenChanged.
		hideProgress();
		switch (msg.what) {
		case R.id.getPaper:
			if (msg.obj instanceof InfoResult) {
				InfoResult infoResult = (InfoResult) msg.obj;
				if (infoResult.isSuccess()) {
					// On success the extra object is cast unchecked to a list of OutlineInfo.
					List<OutlineInfo> outlineInfos = (List<OutlineInfo>) infoResult.getExtraObj();
					// The title button is passed to the adapter, and onOptClick later reads its
					// tag, which this fragment never sets itself.
					simulationAdapter = new SimulationAdapter(getActivity(), outlineInfos, R.layout.listview_item_simulation_paper,title_right_btn);
					simulationAdapter.setOptListener(this);
					listview.setAdapter(simulationAdapter);
				} else {
					// The server's description is preferred, with the generic failure text used
					// only when it is empty.
					if (!TextUtils.isEmpty(infoResult.getDesc())) {
						showToast(infoResult.getDesc());
					} else {
						showToast(getString(R.string.requesting_failure));
					}
				}
			} else {
				showToast(getString(R.string.requesting_failure));
			}
			break;
		case R.id.unzipPaper:
			// A non-null payload is read as a two-element array: element 0 as a path string for
			// importPaper, element 1 passed through unchanged. A null payload only refreshes the
			// list.
			if(msg.obj != null){
				Object[] objs = (Object[]) msg.obj;
				paperLogic.importPaper(objs[0].toString(), objs[1]);
			}else{
				simulationAdapter.notifyDataSetChanged();
			}		
			break;
		case R.id.importPaper:
			// parseBoolean gives false for any text other than "true" (ignoring case); both
			// outcomes just redraw the rows.
			boolean imported = Boolean.parseBoolean(msg.obj.toString());
			if (imported) {
				simulationAdapter.notifyDataSetChanged();
			} else  {
				simulationAdapter.notifyDataSetChanged();

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onOptClick(View view, Object object) {
		// Stored in a field so the dialog callbacks built in onCreateDialog can read the paper
		// after this method returns.
		outlineInfo = (OutlineInfo) object;
		switch (view.getId()) {
		case R.id.btn_simulation_train:
			// If it returns to true, no longer pop up and enter the training.
			if (checked) {
				// The third argument is 0 for the training button and 1 for the practice button
				// below.
				PracticeActivity.actionStart(getActivity(), outlineInfo.getPaperName(), 0, -1, outlineInfo.getPaperSet());
			} else {
				onCreateDialog(0).show();
			}
			break;
		case R.id.btn_simulation_practice:
			if (checked) {
				PracticeActivity.actionStart(getActivity(), outlineInfo.getPaperName(), 1, -1, outlineInfo.getPaperSet());
			} else {
				onCreateDialog(1).show();
			}
			break;
		case R.id.goon_or_pause_btn:
			Button btn = (Button) view;
			HttpHandler<File> handler = outlineInfo.getHttpHandler();
			// A tag of "2" cancels the running transfer and marks the row PAUSED. onLoading
			// ignores PAUSED rows, so late progress events cannot flip the row back.
			if ("2".equals(btn.getTag().toString())) {
				handler.cancel();
				outlineInfo.setState(State.PAUSED);
			} else if ("1".equals(btn.getTag().toString())) {
				download(outlineInfo);
			} else if("0".equals(btn.getTag().toString())){
				UserInfo userInfo = AppDroid.getInstance().getUserInfo();
				if(userInfo.isEdu()){
					// The break inside this branch skips the refresh below, since opening payment
					// changes no row.
					startActivityForResult(new Intent(getActivity(), EduCloudPayActivity.class), REQUEST_CODE);
				}else{
					startActivityForResult(new Intent(getActivity(), AlipayActivity.class), REQUEST_CODE);
				}
				break;
			}
			simulationAdapter.notifyDataSetChanged();
			break;
		case R.id.import_paper:
			// Disabling and hiding the button stops a second tap from starting a duplicate
			// download.
			view.setEnabled(false);
			view.setVisibility(View.GONE);
			// Progress is reset so the row does not show a stale value before the first onLoading
			// event.
			outlineInfo.setProgress(0);
			download(outlineInfo);
			simulationAdapter.notifyDataSetChanged();
			break;
		case R.id.title_right_btn:
			Button btn2 = (Button) view;
			if ("0".equals(btn2.getTag().toString())) {
				UserInfo userInfo = AppDroid.getInstance().getUserInfo();
				if(userInfo.isEdu()){
					startActivityForResult(new Intent(getActivity(), EduCloudPayActivity.class), REQUEST_CODE);
				}else{
					startActivityForResult(new Intent(getActivity(), AlipayActivity.class), REQUEST_CODE);
				}
			} else if("1".equals(btn2.getTag().toString())){
				startActivity(new Intent(getActivity(), RandomActivity.class));
				getActivity().overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
			}
			break;
		default:
			break;
		}
	}

	private void download(OutlineInfo outlineInfo) {
		download(outlineInfo, null);
	}

	/**
	 * Each callback finds its paper through its user tag, so concurrent downloads update only
	 * their own row.
	 */
	private void download(OutlineInfo outlineInfo, final RequestParams params) {
		RequestCallBack<File> callBack = new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				OutlineInfo outlineInfoTag = (OutlineInfo) getUserTag();
				outlineInfoTag.setState(State.SUCCESS);
				simulationAdapter.notifyDataSetChanged();
				File targetFile = responseInfo.result;
				// The archive is unpacked into the "unzip" cache directory, and the result comes
				// back as an unzipPaper message.
				paperLogic.unzipPaper(targetFile.getAbsolutePath(), APKUtil.getDiskCacheDir(getActivity(), "unzip"), outlineInfoTag);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				OutlineInfo outlineInfoTag = (OutlineInfo) getUserTag();
				// WAITING, set by download, lets the first event through; INIT and PAUSED are
				// excluded so a cancelled row keeps its paused state.
				if (outlineInfoTag.getState() != State.INIT && outlineInfoTag.getState() != State.PAUSED) {
					outlineInfoTag.setState(State.DOWNLOADING);
					// Multiplying before dividing keeps integer precision in long arithmetic, e.g.
					// current 512 of total 2048 gives 51200 / 2048 = 25.
					int progress = (int) (current * 100 / total);
					outlineInfoTag.setProgress(progress);
					simulationAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// 416: the file is already fully downloaded
				if (error.getExceptionCode() == 416) {
					OutlineInfo outlineInfoTag = (OutlineInfo) getUserTag();
					outlineInfoTag.setState(State.SUCCESS);
					simulationAdapter.notifyDataSetChanged();
					// An HTTP 416 carries no result file, so the previously recorded download path
					// is unzipped instead.
					paperLogic.unzipPaper(outlineInfoTag.getDownloadPath(), APKUtil.getDiskCacheDir(getActivity(), "unzip"), outlineInfoTag);
				} else {
					OutlineInfo outlineInfoTag = (OutlineInfo) getUserTag();
					outlineInfoTag.setState(State.FAILURE);
					simulationAdapter.notifyDataSetChanged();
				}
			}
		};

		callBack.setUserTag(outlineInfo);
		// Setting WAITING before the request starts makes onLoading accept this row's progress
		// events.
		outlineInfo.setState(State.WAITING);
		// Keeps the text after the last slash, e.g. "/papers/a.zip" gives index 7 and "a.zip";
		// with no slash the index is -1 and the whole path is kept.
		int start = outlineInfo.getFilePath().lastIndexOf("/");
		String fileName = outlineInfo.getFilePath().substring(start + 1, outlineInfo.getFilePath().length());
		outlineInfo.setDownloadPath(APKUtil.getDiskCacheDir(getActivity(), "download") + "/" + fileName);
		// The URL is the server address plus the paper's file path. true lets xUtils resume an
		// existing partial file, and the returned handler is stored so pausing can cancel it.
		HttpHandler<File> httpHandler = httpUtils.download(Constants.getIp() + outlineInfo.getFilePath(), outlineInfo.getDownloadPath(), true, callBack);
		outlineInfo.setHttpHandler(httpHandler);
	}

	/**
	 * Shared by every payment launch in this fragment; onActivityResult matches on it.
	 */
	private static final int REQUEST_CODE = 100;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful payment queues downloads; cancelling leaves the list untouched.
		if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK){
			List<OutlineInfo> outlineInfos = simulationAdapter.getDataSource();
			RequestParams params1 = new RequestParams();
			params1.setPriority(Priority.BG_TOP);
			RequestParams params2 = new RequestParams();
			params2.setPriority(Priority.BG_NORMAL);
			int num = 0;
			// JS-000 papers are skipped and not counted. For example, [JS-000, A, B, C, D] gives
			// A, B and C num 1–3 with BG_TOP params, and D num 4 with BG_NORMAL.
			for(int i = 0; i < outlineInfos.size(); i++){
				OutlineInfo outlineInfo = outlineInfos.get(i);
				if("JS-000".equals(outlineInfo.getPaperSet())){
					continue;
				}else{
					num++;
				}
				// the first three papers get top priority
				if(num < 4){
					download(outlineInfo, params1);
				}else{
					download(outlineInfo, params2);
				}
				
			}
			simulationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Re-requests papers only when no list was loaded or it came back empty; paperLogic
			// comes from initData.
			if(simulationAdapter == null || simulationAdapter.getCount() == 0){
				UserInfo userInfo = AppDroid.getInstance().getUserInfo();
				String token = APKUtil.md5(userInfo.getTel() + userInfo.getPassword());
				paperLogic.getSimulationPaper(userInfo.getId(), token, 0);
				showProgress(getString(R.string.requesting_text));
			}
		}
	}

	/**
	 * btnTag selects the launch mode: 0 for training, anything else for practice.
	 */
	public Dialog onCreateDialog(final int btnTag) {
		final CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity(), 3, 1);
		customBuilder.setMessage("口语评测将消耗流量。").setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Saves the checkbox-driven value only on confirm, so ticking and then cancelling
				// persists nothing.
				SPDBHelper.getInstance().putBoolean("checked", checked);
				if (btnTag == 0) {
					PracticeActivity.actionStart(getActivity(), outlineInfo.getPaperName(), 0, -1, outlineInfo.getPaperSet());
				} else {
					PracticeActivity.actionStart(getActivity(), outlineInfo.getPaperName(), 1, -1, outlineInfo.getPaperSet());
				}
			}
		}).setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancelling resets only the in-memory flag; the stored preference is unchanged.
				checked = false;
			}
		}).setPositiveCheckBox(new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// checked becomes the inverse of the builder's status at the moment the checkbox
				// is clicked.
				if (customBuilder.isStatus()) {
					checked = false;
				} else {
					checked = true;
				}
			}
		});
		return customBuilder.create();
	}

	private void pauseDownload() {
		if (simulationAdapter != null) {
			List<OutlineInfo> outlineInfos = simulationAdapter.getDataSource();
			for (OutlineInfo outlineInfo : outlineInfos) {
				HttpHandler<File> handler = outlineInfo.getHttpHandler();
				// Only rows in DOWNLOADING with a handler are cancelled and marked PAUSED; rows in
				// other states keep their state.
				if (handler != null && outlineInfo.getState() == State.DOWNLOADING) {
					handler.cancel();
					outlineInfo.setState(State.PAUSED);
				}
			}
			simulationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pausing on destroy cancels in-flight transfers, and the marked rows can later resume
		// through the "1" tag path.
		pauseDownload();
	}
}
