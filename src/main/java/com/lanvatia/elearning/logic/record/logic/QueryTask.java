/*
 * Runs one record-database query off the main thread, chosen by the task id, and returns its
 * result for delivery to the subscriber. Each constructor fills only the fields its queries read:
 * paperSets and timeStamp for queryRecord, and pageIndex for the wrong-answer pages.
 */
package com.lanvatia.elearning.logic.record.logic;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.logic.paper.db.CatalogDBHelper;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.record.db.AnswerRecordDBHelper;
import com.lanvatia.elearning.logic.record.model.StudyRecord;

import java.util.ArrayList;
import java.util.List;

public class QueryTask extends Task {

	private String[] paperSets;
	private int pageIndex;
	private long timeStamp;

	/**
	 * Used by queryRecord; paperSet may hold several paper ids.
	 */
	public QueryTask(int taskId, Object subscriber, long timeStamp, String... paperSet) {
		super(taskId, subscriber);
		paperSets = paperSet;
		this.timeStamp = timeStamp;
	}

	public QueryTask(int taskId, Object subscriber) {
		super(taskId, subscriber);
	}

	public QueryTask(int taskId, Object subscriber, int pageIndex) {
		super(taskId, subscriber);
		this.pageIndex = pageIndex;
	}

	@Override
	public Object doInBackground() {
		Object object = null;
		AnswerRecordDBHelper answerRecordDBHelper;
		// mTaskId comes from the Task base class and selects the query; an id that matches no case
		// returns null.
		switch (mTaskId) {
		case R.id.queryRecord:
			answerRecordDBHelper = new AnswerRecordDBHelper();
			object = answerRecordDBHelper.query(timeStamp, paperSets);
			break;
		case R.id.queryStudyRecord:
			answerRecordDBHelper = new AnswerRecordDBHelper();
			object = answerRecordDBHelper.queryStudyRecord();
			break;
		case R.id.queryOral:
			object = new AnswerRecordDBHelper().query();
			break;
		case R.id.queryUnsyncRecord:
			answerRecordDBHelper = new AnswerRecordDBHelper();
			List<StudyRecord> studyRecords = answerRecordDBHelper.queryUnsyncRecord();
			List<OutlineInfo> outlineInfos = new ArrayList<OutlineInfo>();
			// Each unsynced study record is expanded into its full OutlineInfo, then given that
			// record's timestamp and flag, which RecordLogic reads when it builds the sync
			// request.
			for (StudyRecord studyRecord : studyRecords) {
				OutlineInfo info = answerRecordDBHelper.query(studyRecord.getTimeStamp(), studyRecord.getPaperSet());
				info.setTimeStamp(studyRecord.getTimeStamp());
				info.setFlag(studyRecord.getFlag());
				outlineInfos.add(info);
			}
			object = outlineInfos;
			break;
		case R.id.queryWrongPart1:
			object = new AnswerRecordDBHelper().queryWrongFromPart1(pageIndex);
			break;
		case R.id.queryWrongPart2:
			object = new AnswerRecordDBHelper().queryWrongFromPart2(pageIndex);
			break;
		case R.id.queryOralLearnPercent:
			int oralRecordCount = new AnswerRecordDBHelper().computeOralCount();
			int totalCount = new CatalogDBHelper().computeOralCount();
			// Integer percentage of oral items recorded, with a guard for an empty catalog: 7
			// recorded out of 20 gives 700 / 20 = 35.
			object = totalCount == 0 ? 0 : oralRecordCount * 100 / totalCount;
		default:
			break;
		}
		return object;
	}
}
