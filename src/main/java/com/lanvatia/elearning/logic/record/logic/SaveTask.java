/*
 * Flattens a finished paper, held as an OutlineInfo with its catalogs and part answers, into
 * AnswerRecord rows and inserts them through AnswerRecordDBHelper on a background thread. Oral
 * papers, whose paper set starts with "Oral-", keep only the speaking parts that have a recording.
 * Other papers keep every answer from five catalogs in a fixed order. The insert call's result is
 * returned for delivery to the subscriber.
 */
package com.lanvatia.elearning.logic.record.logic;

import android.text.TextUtils;

import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part4Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.db.AnswerRecordDBHelper;
import com.lanvatia.elearning.logic.record.model.AnswerRecord;

import java.util.ArrayList;
import java.util.List;

public class SaveTask extends Task {

	private OutlineInfo outlineInfo;

	public SaveTask(int taskId, Object subscriber, OutlineInfo outlineInfo) {
		super(taskId, subscriber);
		this.outlineInfo = outlineInfo;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object doInBackground() {
		Object object = null;
		AnswerRecordDBHelper answerRecordDBHelper;
		List<AnswerRecord> answerRecords;
		// The prefix test decides both which parts are saved and the type code passed to insert: 3
		// for oral, otherwise the outline flag or 2.
		boolean isOral = outlineInfo.getPaperSet().startsWith("Oral-");
		if (isOral) {
			List<CatalogInfo> catalogInfos = outlineInfo.getCatalogInfos();
			answerRecords = new ArrayList<AnswerRecord>();
			// Catalog types are checked one by one, so an oral paper may hold any number of
			// Part3Info and Part5Info catalogs in any order; other part types are skipped.
			for (CatalogInfo catalogInfo : catalogInfos) {
				if (catalogInfo.getPartObj() instanceof Part3Info) {
					Part3Info part3Info = (Part3Info) catalogInfo.getPartObj();
					// Items without a recording path produce no row.
					if (!TextUtils.isEmpty(part3Info.getRecordPath())) {
						AnswerRecord answerRecord = new AnswerRecord();
						answerRecord.setRecordPath(part3Info.getRecordPath());
						AIResult aiResult = part3Info.getAiResult();
						if (aiResult != null) {
							answerRecord.setOverall(aiResult.getOverall());
							answerRecord.setFluency(aiResult.getFluency());
							answerRecord.setIntegrity(aiResult.getIntegrity());
							answerRecord.setPron(aiResult.getPron());
						}
						answerRecord.setPartId(part3Info.get_id());
						answerRecord.setCatalogId(catalogInfo.get_id());
						answerRecord.setPaperSet(outlineInfo.getPaperSet());
						answerRecords.add(answerRecord);
					}
				} else if (catalogInfo.getPartObj() instanceof Part5Info) {
					Part5Info part5Info = (Part5Info) catalogInfo.getPartObj();
					if (!TextUtils.isEmpty(part5Info.getRecordPath())) {
						AnswerRecord answerRecord = new AnswerRecord();
						answerRecord.setRecordPath(part5Info.getRecordPath());
						AIResult aiResult = part5Info.getAiResult();
						if (aiResult != null) {
							answerRecord.setOverall(aiResult.getOverall());
						}
						answerRecord.setPartId(part5Info.get_id());
						answerRecord.setCatalogId(catalogInfo.get_id());
						answerRecord.setPaperSet(outlineInfo.getPaperSet());
						answerRecords.add(answerRecord);
					}
				}
			}
			answerRecordDBHelper = new AnswerRecordDBHelper();
			object = answerRecordDBHelper.insert(answerRecords, 3);
		} else {
			// A combined paper lists one paper id per catalog, joined by "&". Splitting
			// "A&B&C&D&E" sends catalog 0 rows to A and catalog 4 rows to E, while a single id is
			// used for every row.
			String[] paperSets;
			if (outlineInfo.getPaperSet().contains("&")) {
				paperSets = outlineInfo.getPaperSet().split("&");
			} else {
				paperSets = new String[] { outlineInfo.getPaperSet() };
			}
			List<CatalogInfo> catalogInfos = outlineInfo.getCatalogInfos();
			// Catalog positions are fixed: 0, 1 and 3 hold lists of answers, while 2 and 4 hold a
			// single part each, and these casts depend on that order.
			List<Part1Info> part1Infos = (List<Part1Info>) catalogInfos.get(0).getPartObj();
			List<Part2Info> part2Infos = (List<Part2Info>) catalogInfos.get(1).getPartObj();
			Part3Info part3Info = (Part3Info) catalogInfos.get(2).getPartObj();
			List<Part4Info> part4Infos = (List<Part4Info>) catalogInfos.get(3).getPartObj();
			Part5Info part5Info = (Part5Info) catalogInfos.get(4).getPartObj();
			answerRecords = new ArrayList<AnswerRecord>();
			// Part1 and Part2 rows store the chosen answer rather than a recording.
			for (Part1Info part1Info : part1Infos) {
				AnswerRecord answerRecord = new AnswerRecord();
				answerRecord.setChoice(part1Info.getChooseAnswer());
				answerRecord.setPartId(part1Info.get_id());
				answerRecord.setCatalogId(catalogInfos.get(0).get_id());
				answerRecord.setPaperSet(paperSets[0]);
				answerRecords.add(answerRecord);
			}
			for (Part2Info part2Info : part2Infos) {
				AnswerRecord answerRecord = new AnswerRecord();
				answerRecord.setChoice(part2Info.getChooseAnswer());
				answerRecord.setPartId(part2Info.get_id());
				answerRecord.setCatalogId(catalogInfos.get(1).get_id());
				answerRecord.setPaperSet(paperSets.length == 1 ? paperSets[0] : paperSets[1]);
				answerRecords.add(answerRecord);
			}
			// Unlike the oral branch, the Part3 and Part5 rows are written here even when no
			// recording path was set.
			AnswerRecord answerRecord = new AnswerRecord();
			answerRecord.setRecordPath(part3Info.getRecordPath());
			AIResult aiResult = part3Info.getAiResult();
			if (aiResult != null) {
				answerRecord.setOverall(aiResult.getOverall());
				answerRecord.setFluency(aiResult.getFluency());
				answerRecord.setIntegrity(aiResult.getIntegrity());
				answerRecord.setPron(aiResult.getPron());
			}
			answerRecord.setPartId(part3Info.get_id());
			answerRecord.setCatalogId(catalogInfos.get(2).get_id());
			answerRecord.setPaperSet(paperSets.length == 1 ? paperSets[0] : paperSets[2]);
			answerRecords.add(answerRecord);
			// Each Part4 item gets its own row carrying only the overall score.
			for (Part4Info part4Info : part4Infos) {
				answerRecord = new AnswerRecord();
				answerRecord.setRecordPath(part4Info.getRecordPath());
				aiResult = part4Info.getAiResult();
				if (aiResult != null) {
					answerRecord.setOverall(aiResult.getOverall());
				}
				answerRecord.setPartId(part4Info.get_id());
				answerRecord.setCatalogId(catalogInfos.get(3).get_id());
				answerRecord.setPaperSet(paperSets.length == 1 ? paperSets[0] : paperSets[3]);
				answerRecords.add(answerRecord);
			}
			answerRecord = new AnswerRecord();
			answerRecord.setRecordPath(part5Info.getRecordPath());
			aiResult = part5Info.getAiResult();
			if (aiResult != null) {
				answerRecord.setOverall(aiResult.getOverall());
			}
			answerRecord.setPartId(part5Info.get_id());
			answerRecord.setCatalogId(catalogInfos.get(4).get_id());
			answerRecord.setPaperSet(paperSets.length == 1 ? paperSets[0] : paperSets[4]);
			answerRecords.add(answerRecord);
			answerRecordDBHelper = new AnswerRecordDBHelper();
			// A single paper keeps its own flag as the type, while a combined paper is always
			// stored with type 2.
			object = answerRecordDBHelper.insert(answerRecords, paperSets.length == 1 ? outlineInfo.getFlag() : 2);
		}
		return object;
	}
}
