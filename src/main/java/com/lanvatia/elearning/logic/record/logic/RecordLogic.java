/*
 * Front end for answer-record work: each public method wraps a SaveTask or QueryTask under its own
 * resource id, with this object as subscriber, and runs it on the shared TaskExecutor. Results
 * come back in onEventMainThread, keyed by that id. Syncing is a two-step chain. syncRecord loads
 * the unsynced outlines in the background. The main-thread handler then sends one server request
 * per outline, each parsed by a SyncParser bound to that outline's paper set and timestamp.
 */
package com.lanvatia.elearning.logic.record.logic;

import android.os.Message;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.framework.asyncquery.TaskExecutor;
import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.framework.volley.InfoResultRequest;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.record.parser.SyncParser;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordLogic extends BaseLogic {

	public void saveRecord(OutlineInfo outlineInfo) {
		Task task = new SaveTask(R.id.saveRecord, this, outlineInfo);
		TaskExecutor.getInstance().execute(task);
	}

	public void queryRecord(long timeStamp, String... paperSet) {
		Task task = new QueryTask(R.id.queryRecord, this, timeStamp, paperSet);
		TaskExecutor.getInstance().execute(task);
	}

	public void queryStudyRecord() {
		Task task = new QueryTask(R.id.queryStudyRecord, this);
		TaskExecutor.getInstance().execute(task);
	}

	public void queryOral() {
		Task task = new QueryTask(R.id.queryOral, this);
		TaskExecutor.getInstance().execute(task);
	}

	public void queryWrongPart1(int pageIndex) {
		Task task = new QueryTask(R.id.queryWrongPart1, this, pageIndex);
		TaskExecutor.getInstance().execute(task);
	}

	public void queryWrongPart2(int pageIndex) {
		Task task = new QueryTask(R.id.queryWrongPart2, this, pageIndex);
		TaskExecutor.getInstance().execute(task);
	}

	public void queryOralPercent() {
		Task task = new QueryTask(R.id.queryOralLearnPercent, this);
		TaskExecutor.getInstance().execute(task);
	}

	/**
	 * Only starts the query; the upload happens when its result reaches onEventMainThread.
	 */
	public void syncRecord() {
		Task task = new QueryTask(R.id.queryUnsyncRecord, this);
		TaskExecutor.getInstance().execute(task);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(Message msg) {
		switch (msg.what) {
		case R.id.queryUnsyncRecord:
			if (msg.obj instanceof List) {
				List<OutlineInfo> outlineInfos = (List<OutlineInfo>) msg.obj;
				UserInfo userInfo = AppDroid.getInstance().getUserInfo();
				// One token per batch, the MD5 of the stored phone number followed by the
				// password, shared by every request below.
				String token = APKUtil.md5(userInfo.getTel() + userInfo.getPassword());
				for (OutlineInfo outlineInfo : outlineInfos) {
					List<CatalogInfo> catalogInfos = outlineInfo.getCatalogInfos();
					Map<String, String> params = new HashMap<String, String>();
					params.put("Token", token);
					params.put("Qid", outlineInfo.getPaperSet());
					params.put("Sid", userInfo.getId());
					params.put("Type", String.valueOf(outlineInfo.getFlag()));
					// Assumes at least five catalogs in fixed part order. The five part scores go
					// out as OneFra through Five, and the overall score goes out as Fraction.
					params.put("OneFra", String.valueOf(catalogInfos.get(0).getScore()));
					params.put("TwoFra", String.valueOf(catalogInfos.get(1).getScore()));
					params.put("ThreeFra", String.valueOf(catalogInfos.get(2).getScore()));
					params.put("FourFra", String.valueOf(catalogInfos.get(3).getScore()));
					params.put("Five", String.valueOf(catalogInfos.get(4).getScore()));
					params.put("Fraction", String.valueOf(outlineInfo.getScore()));
					// The stored timestamp is in milliseconds and the server gets whole seconds,
					// so 90500 becomes 90.
					params.put("SubmitTime", String.valueOf(outlineInfo.getTimeStamp() / 1000));
					InfoResultRequest request = new InfoResultRequest(R.id.syncRecord, Constants.getIp() + Constants.SYNC_RECORD, params,
							new SyncParser(outlineInfo.getPaperSet(), outlineInfo.getTimeStamp()), this);
					sendRequest(request, R.id.syncRecord);
				}
			}
			break;
		// Sync responses need no handling here; any other id falls through to BaseLogic.
		case R.id.syncRecord:
			break;
		default:
			super.onEventMainThread(msg);
			break;
		}
	}

}
