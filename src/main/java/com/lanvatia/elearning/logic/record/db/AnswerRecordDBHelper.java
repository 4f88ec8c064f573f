/*
 * Stores each answered question as one row of answer_record and reads those rows back joined with
 * the outline, catalog and part1 to part5 tables. insert writes a batch of rows that share one
 * timestamp, and callers then pass that timestamp with the paper set to updateSync and query(long,
 * String...). query(long, String...) rebuilds an OutlineInfo holding its CatalogInfos, the part
 * objects with the stored answers, and the section and total scores. The other methods list
 * attempts grouped by outline and time, page through recent wrong choice answers, count distinct
 * catalogs with flag 3, or delete rows. Insert and every read query use the current user id from
 * AppDroid, so user info must be set before any of them runs.
 */
package com.lanvatia.elearning.logic.record.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.framework.db.BaseDAO;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.paper.db.CatalogDBHelper;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;
import com.lanvatia.elearning.logic.paper.db.Part1DBHelper;
import com.lanvatia.elearning.logic.paper.db.Part2DBHelper;
import com.lanvatia.elearning.logic.paper.db.Part3DBHelper;
import com.lanvatia.elearning.logic.paper.db.Part4DBHelper;
import com.lanvatia.elearning.logic.paper.db.Part5DBHelper;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part4Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.model.AnswerRecord;
import com.lanvatia.elearning.logic.record.model.StudyRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 回答记录的DB实现类
 *
 */
public class AnswerRecordDBHelper {

    /**
     * 表名
     */
    public final static String TABLE_NAME = "answer_record";
    /**
     * 成绩记录ID
     */
    public final static String COLUMN_ID = "record_id";
    /**
     * 选择题的答案结果
     */
    public final static String COLUMN_CHOICE = "choice";
    /**
     * 录音文件路径
     */
    public final static String COLUMN_RECORD_PATH = "record_path";
    /**
     * 总分
     */
    public final static String COLUMN_OVERALL = "overall";
    /**
     * 完整度
     */
    public final static String COLUMN_INTEGRITY = "integrity";
    /**
     * 流利度
     */
    public final static String COLUMN_FLUENCY = "fluency";
    /**
     * 发音
     */
    public final static String COLUMN_PRON = "pron";
    /**
     * 做题的时间戳
     */
    public final static String COLUMN_TIME = "time_stamp";
    /**
     * 与Part表的关联外键
     */
    public final static String COLUMN_FK_PART_ID = "FK_Part_ID";
    /**
     * 与Catalog表的关联外键
     */
    public final static String COLUMN_FK_CATALOG_ID = "FK_Catalog_ID";
    /**
     * 与Outline表的关联外键
     */
    public final static String COLUMN_FK_PAPER_SET = "FK_Outline_ID";
    /**
     * 标记答案的类型
     */
    public final static String COLUMN_FLAG = "flag";
    /**
     * 与User表的关联外键
     */
    public final static String COLUMN_FK_USER_ID = "FK_User_ID";
    /**
     * 标识记录是否已上传
     */
    public final static String COLUMN_SYNC = "sync";

    /**
     * 建表语句
     */
    public final static String TABLE_CREATE_SQL = "CREATE TABLE "
            + TABLE_NAME + "(" + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_CHOICE
            + " TEXT," + COLUMN_RECORD_PATH + " TEXT," + COLUMN_OVERALL
            + " TEXT," + COLUMN_INTEGRITY + " TEXT," + COLUMN_FLUENCY
            + " TEXT," + COLUMN_PRON + " TEXT," + COLUMN_TIME + " LONG,"
            + COLUMN_FK_PART_ID + " INTEGER," + COLUMN_FK_CATALOG_ID + " INTEGER,"
            + COLUMN_FK_PAPER_SET + " TEXT," + COLUMN_FLAG + " INTEGER,"
            + COLUMN_FK_USER_ID + " TEXT," + COLUMN_SYNC + " INTEGER)";
    /**
     * 数据库访问接口
     */
    private BaseDAO baseDAO = BaseDAO.getInstance();

    /**
     * 插入回答记录
     *
     * @param answerRecords 回答记录
     * @param type          答案类型
     * @return 本次记录的时间戳，插入失败时返回-1
     */
    public long insert(List<AnswerRecord> answerRecords, int type) {
        // One ContentValues per AnswerRecord, handed to BaseDAO as a single batch; an empty list
        // gives an empty batch whose outcome depends on batchInsert.
        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        // Read once before the loop so every row of this call gets the same time_stamp; that
        // shared value is the key updateSync and query later match on.
        long timeStamp = System.currentTimeMillis();
        for (AnswerRecord answerRecord : answerRecords) {
            ContentValues contentValue = new ContentValues();
            contentValue.put(COLUMN_CHOICE, answerRecord.getChoice());
            contentValue.put(COLUMN_RECORD_PATH, answerRecord.getRecordPath());
            contentValue.put(COLUMN_OVERALL, answerRecord.getOverall());
            contentValue.put(COLUMN_INTEGRITY, answerRecord.getIntegrity());
            contentValue.put(COLUMN_FLUENCY, answerRecord.getFluency());
            contentValue.put(COLUMN_PRON, answerRecord.getPron());
            contentValue.put(COLUMN_TIME, timeStamp);
            contentValue.put(COLUMN_FK_PART_ID, answerRecord.getPartId());
            contentValue.put(COLUMN_FK_CATALOG_ID, answerRecord.getCatalogId());
            contentValue.put(COLUMN_FK_PAPER_SET, answerRecord.getPaperSet());
            contentValue.put(COLUMN_FLAG, type);
            // The user id is stored as TEXT, and every read query later binds the same id from
            // AppDroid as its user filter.
            contentValue.put(COLUMN_FK_USER_ID, AppDroid.getInstance()
                    .getUserInfo().getId());
            // New rows start unsynced (0); updateSync sets 1, and queryUnsyncRecord selects only
            // rows still at 0.
            contentValue.put(COLUMN_SYNC, 0);
            contentValues.add(contentValue);
        }
        // The outcome of the whole batch is reported as one boolean; whether earlier rows remain
        // after a failure depends on BaseDAO.
        boolean result = baseDAO.batchInsert(TABLE_NAME, contentValues);
        if (!result) {
            // -1 cannot be mistaken for a real timestamp, so callers can test for it before
            // calling updateSync or query.
            return -1;
        }
        // Callers must keep this value, because it is the only way to address this set of rows
        // again.
        return timeStamp;
    }

    /**
     * 更改同步状态
     *
     * @param paperSet  试卷ID
     * @param timeStamp 时间戳
     */
    public void updateSync(String paperSet, long timeStamp) {
        // Only the sync column changes; scores, answers and time stay as they are.
        ContentValues contentValue = new ContentValues();
        contentValue.put(COLUMN_SYNC, 1);
        // The match uses paper set and timestamp only, with no user filter, so any rows sharing
        // both values are marked, whoever wrote them.
        baseDAO.update(TABLE_NAME, contentValue, COLUMN_FK_PAPER_SET + "=? AND "
                + COLUMN_TIME + "=?", new String[]{paperSet,
                String.valueOf(timeStamp)});
    }

    /**
     * 删除某个试卷所有的回答记录
     *
     * @param paperSet 试卷ID
     */
    public void delete(String paperSet) {
        // Removes both plain and prefixed rows in one statement: for "P7" it deletes rows whose
        // FK_Outline_ID is "P7" or "Oral-P7", for every user.
        baseDAO.delete(TABLE_NAME, COLUMN_FK_PAPER_SET + "=? OR "
                + COLUMN_FK_PAPER_SET + "=?", new String[]{paperSet,
                "Oral-" + paperSet});
    }

    /**
     * 根据试卷ID及时间戳查询某份试卷的成绩
     *
     * @param timeStamp 时间戳
     * @param paperSet  试卷ID(可变参数：只有一个元素时各部分都使用该ID；
     *                  有多个元素时第i部分使用paperSet[i]，并将各ID以&拼接作为结果的试卷ID)
     * @return
     */
    public OutlineInfo query(long timeStamp, String... paperSet) {
        // Implicit inner join, so only questions with an answer row for this attempt come back.
        // Placeholders are bound in order: paper set, timestamp, user id. Ordering by record_id
        // keeps the rows in insert order.
        String part1Sql = new StringBuffer()
                .append("SELECT o1.*,c1.*,p1.*,a1.* FROM ")
                .append("outline o1,")
                .append("catalog c1,")
                .append("part1 p1,")
                .append("answer_record a1 ")
                .append("WHERE c1.FK_Outline_ID=o1.PaperSet AND ")
                .append("p1.FK_Catalog_ID=c1._id AND ")
                .append("a1." + AnswerRecordDBHelper.COLUMN_FK_PART_ID + "=p1.p1_id AND ")
                .append("a1." + COLUMN_FK_CATALOG_ID + "=c1._id AND ")
                .append("o1.PaperSet=? AND ")
                .append("a1." + COLUMN_TIME + "=? AND ")
                .append("a1." + COLUMN_FK_USER_ID + "=? ")
                .append("ORDER BY " + COLUMN_ID + " ASC").toString();
        // Same shape as the part1 query, joined on part2.p2_id instead; the four later queries
        // differ only in the part table and its id column.
        String part2Sql = new StringBuffer()
                .append("SELECT o1.*,c1.*,p2.*,a1.* FROM ")
                .append("outline o1,")
                .append("catalog c1,")
                .append("part2 p2,")
                .append("answer_record a1 ")
                .append("WHERE c1.FK_Outline_ID=o1.PaperSet AND ")
                .append("p2.FK_Catalog_ID=c1._id AND ")
                .append("a1." + AnswerRecordDBHelper.COLUMN_FK_PART_ID + "=p2.p2_id AND ")
                .append("a1." + COLUMN_FK_CATALOG_ID + "=c1._id AND ")
                .append("o1.PaperSet=? AND ")
                .append("a1." + COLUMN_TIME + "=? AND ")
                .append("a1." + COLUMN_FK_USER_ID + "=? ")
                .append("ORDER BY " + COLUMN_ID + " ASC").toString();
        // Part3 variant; the rows from this query carry the recording path and AI scores used
        // later.
        String part3Sql = new StringBuffer()
                .append("SELECT o1.*,c1.*,p3.*,a1.* FROM ")
                .append("outline o1,")
                .append("catalog c1,")
                .append("part3 p3,")
                .append("answer_record a1 ")
                .append("WHERE c1.FK_Outline_ID=o1.PaperSet AND ")
                .append("p3.FK_Catalog_ID=c1._id AND ")
                .append("a1." + AnswerRecordDBHelper.COLUMN_FK_PART_ID + "=p3.p3_id AND ")
                .append("a1." + COLUMN_FK_CATALOG_ID + "=c1._id AND ")
                .append("o1.PaperSet=? AND ")
                .append("a1." + COLUMN_TIME + "=? AND ")
                .append("a1." + COLUMN_FK_USER_ID + "=? ")
                .append("ORDER BY " + COLUMN_ID + " ASC").toString();
        // Part4 variant; each matching part4 row is added to its own list, so several answered
        // questions all appear.
        String part4Sql = new StringBuffer()
                .append("SELECT o1.*,c1.*,p4.*,a1.* FROM ")
                .append("outline o1,")
                .append("catalog c1,")
                .append("part4 p4,")
                .append("answer_record a1 ")
                .append("WHERE c1.FK_Outline_ID=o1.PaperSet AND ")
                .append("p4.FK_Catalog_ID=c1._id AND ")
                .append("a1." + AnswerRecordDBHelper.COLUMN_FK_PART_ID + "=p4.p4_id AND ")
                .append("a1." + COLUMN_FK_CATALOG_ID + "=c1._id AND ")
                .append("o1.PaperSet=? AND ")
                .append("a1." + COLUMN_TIME + "=? AND ")
                .append("a1." + COLUMN_FK_USER_ID + "=? ")
                .append("ORDER BY " + COLUMN_ID + " ASC").toString();
        // Part5 variant, read back like part3 into one part object per catalog.
        String part5Sql = new StringBuffer()
                .append("SELECT o1.*,c1.*,p5.*,a1.* FROM ")
                .append("outline o1,")
                .append("catalog c1,")
                .append("part5 p5,")
                .append("answer_record a1 ")
                .append("WHERE c1.FK_Outline_ID=o1.PaperSet AND ")
                .append("p5.FK_Catalog_ID=c1._id AND ")
                .append("a1." + AnswerRecordDBHelper.COLUMN_FK_PART_ID + "=p5.p5_id AND ")
                .append("a1." + COLUMN_FK_CATALOG_ID + "=c1._id AND ")
                .append("o1.PaperSet=? AND ")
                .append("a1." + COLUMN_TIME + "=? AND ")
                .append("a1." + COLUMN_FK_USER_ID + "=? ")
                .append("ORDER BY " + COLUMN_ID + " ASC").toString();

        // Built from the first row any of the five queries returns; it stays null when none of
        // them match.
        OutlineInfo outlineInfo = null;
        // These lists are attached to the outline and catalogs by reference before being filled,
        // so rows added later still show up in the returned tree.
        List<CatalogInfo> catalogInfos = new ArrayList<CatalogInfo>();
        List<Part1Info> part1Infos = new ArrayList<Part1Info>();
        List<Part2Info> part2Infos = new ArrayList<Part2Info>();
        List<Part4Info> part4Infos = new ArrayList<Part4Info>();
        // The array index doubles as the index into paperSet, so with several IDs paperSet[0]
        // feeds part1 up to paperSet[4] for part5, and at least five IDs are needed.
        String[] sqls = new String[]{part1Sql, part2Sql, part3Sql, part4Sql,
                part5Sql};
        for (int index = 0; index < sqls.length; index++) {
            String sql = sqls[index];
            Cursor cursor = null;
            try {
                // Example: query(t, "A") binds "A" for all five queries; query(t, "A", "B", "C",
                // "D", "E") binds "C" for the part3 query.
                cursor = baseDAO.rawQuery(sql, new String[]{paperSet.length == 1 ? paperSet[0] : paperSet[index],
                        String.valueOf(timeStamp),
                        AppDroid.getInstance().getUserInfo().getId()});
                while (cursor.moveToNext()) {
                    // Only the first row overall creates the outline; later rows reuse it.
                    if (outlineInfo == null) {
                        outlineInfo = OutlineDBHelper.query(cursor);
                        // With several IDs, the outline's paper set becomes all of them joined
                        // with "&": ["A", "B", "C"] gives "A&B&C".
                        if (paperSet.length != 1) {  // 综合
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < paperSet.length; i++) {
                                //如果试卷为模考测试，则将给试卷id拼接起来
                                if (i != paperSet.length - 1) {
                                    sb.append(paperSet[i] + "&");
                                } else {
                                    sb.append(paperSet[i]);
                                }
                            }
                            outlineInfo.setPaperSet(sb.toString());
                        }
                        // Attached while still empty; catalogs added below appear in the outline
                        // through this shared list.
                        outlineInfo.setCatalogInfos(catalogInfos);
                    }
                    // A fresh CatalogInfo is read from every row, then swapped for the instance
                    // already in the list, so all rows of one catalog add to the same object;
                    // contains and indexOf go by CatalogInfo.equals.
                    CatalogInfo catalogInfo = CatalogDBHelper.query(cursor);
                    if (catalogInfos.contains(catalogInfo)) {
                        int i = catalogInfos.indexOf(catalogInfo);
                        catalogInfo = catalogInfos.get(i);
                    } else {
                        catalogInfos.add(catalogInfo);
                        // On first sight the title literal picks which shared list becomes the
                        // part object; for the part3 and part5 titles nothing is attached here,
                        // and a single object is set per row below instead.
                        if (catalogInfo.getCommonTitle().equals(
                                "\u7b2c\u4e00\u90e8\u5206")) {
                            catalogInfo.setPartObj(part1Infos);
                        } else if (catalogInfo.getCommonTitle().equals(
                                "\u7b2c\u4e8c\u90e8\u5206")) {
                            catalogInfo.setPartObj(part2Infos);
                        } else if (catalogInfo.getCommonTitle().equals(
                                "\u7b2c\u4e09\u90e8\u5206")) {
                        } else if (catalogInfo.getCommonTitle().equals(
                                "\u7b2c\u56db\u90e8\u5206")) {
                            catalogInfo.setPartObj(part4Infos);
                        } else if (catalogInfo.getCommonTitle().equals(
                                "\u7b2c\u4e94\u90e8\u5206")) {
                        }
                    }
                    // The row is dispatched by its catalog title literal, not by which query
                    // produced it, and that choice fixes which part helper reads the cursor.
                    if (catalogInfo.getCommonTitle().equals(
                            "\u7b2c\u4e00\u90e8\u5206")) {
                        Part1Info part1Info = Part1DBHelper.query(cursor);
                        // The answer_record columns are read from the same joined row by the
                        // private query(Cursor) below.
                        AnswerRecord answerRecord = query(cursor);
                        // Choice sections keep only the chosen answer; scoring later compares it
                        // with the stored correct answer.
                        part1Info.setChooseAnswer(answerRecord.getChoice());
                        part1Infos.add(part1Info);
                    } else if (catalogInfo.getCommonTitle().equals(
                            "\u7b2c\u4e8c\u90e8\u5206")) {
                        Part2Info part2Info = Part2DBHelper.query(cursor);
                        AnswerRecord answerRecord = query(cursor);
                        part2Info.setChooseAnswer(answerRecord.getChoice());
                        part2Infos.add(part2Info);
                    } else if (catalogInfo.getCommonTitle().equals(
                            "\u7b2c\u4e09\u90e8\u5206")) {
                        // Recorded sections carry the recording path plus an AIResult rebuilt from
                        // the four stored score columns.
                        Part3Info part3Info = Part3DBHelper.query(cursor);
                        AnswerRecord answerRecord = query(cursor);
                        part3Info.setRecordPath(answerRecord.getRecordPath());
                        AIResult aiResult = new AIResult();
                        aiResult.setOverall(answerRecord.getOverall());
                        aiResult.setIntegrity(answerRecord.getIntegrity());
                        aiResult.setFluency(answerRecord.getFluency());
                        aiResult.setPron(answerRecord.getPron());
                        part3Info.setAiResult(aiResult);
                        // Replaces the catalog's part object on each row, so with several part3
                        // rows the last one in record_id order is kept.
                        catalogInfo.setPartObj(part3Info);
                    } else if (catalogInfo.getCommonTitle().equals(
                            "\u7b2c\u56db\u90e8\u5206")) {
                        // Unlike part3 and part5, each part4 row is added to the shared list, so
                        // every answered question is kept.
                        Part4Info part4Info = Part4DBHelper.query(cursor);
                        AnswerRecord answerRecord = query(cursor);
                        part4Info.setRecordPath(answerRecord.getRecordPath());
                        AIResult aiResult = new AIResult();
                        aiResult.setOverall(answerRecord.getOverall());
                        aiResult.setIntegrity(answerRecord.getIntegrity());
                        aiResult.setFluency(answerRecord.getFluency());
                        aiResult.setPron(answerRecord.getPron());
                        part4Info.setAiResult(aiResult);
                        part4Infos.add(part4Info);
                    } else if (catalogInfo.getCommonTitle().equals(
                            "\u7b2c\u4e94\u90e8\u5206")) {
                        // Handled like part3: one Part5Info per catalog, with the last row
                        // winning.
                        Part5Info part5Info = Part5DBHelper.query(cursor);
                        AnswerRecord answerRecord = query(cursor);
                        part5Info.setRecordPath(answerRecord.getRecordPath());
                        AIResult aiResult = new AIResult();
                        aiResult.setOverall(answerRecord.getOverall());
                        aiResult.setIntegrity(answerRecord.getIntegrity());
                        aiResult.setFluency(answerRecord.getFluency());
                        aiResult.setPron(answerRecord.getPron());
                        part5Info.setAiResult(aiResult);
                        catalogInfo.setPartObj(part5Info);
                    }
                }
            } finally {
                // Closing in finally frees the cursor even when a read throws, before the next
                // query opens its own cursor.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // A single ID starting with "Oral-" scores only the first catalog, taking its Part3Info
        // score, or otherwise its Part5Info score.
        if (paperSet.length == 1 && paperSet[0].startsWith("Oral-")) {
            // 录音试卷
            CatalogInfo catalogInfo = catalogInfos.get(0);
            if (catalogInfo.getPartObj() instanceof Part3Info) {
                Part3Info part3Info = (Part3Info) catalogInfo.getPartObj();
                AIResult aiResult = part3Info.getAiResult();
                if (aiResult != null) {
                    double score = aiResult.getOverall();
                    catalogInfo.setScore(score);
                }
            } else {
                // The cast expects the part object to be a Part5Info whenever it is not a
                // Part3Info.
                Part5Info part5Info = (Part5Info) catalogInfo.getPartObj();
                AIResult aiResult = part5Info.getAiResult();
                if (aiResult != null) {
                    double score = aiResult.getOverall();
                    catalogInfo.setScore(score);
                }
            }
        } else {
            // The catalogs are read by position 0 to 4, which assumes the five queries each added
            // their catalog in part1 to part5 order.
            double part1Score = 0;
            CatalogInfo catalogInfo = catalogInfos.get(0);
            for (Part1Info part1Info : part1Infos) {
                // A point for each exact match with a non-empty correct answer: 5 questions with 3
                // matches give 3.0; a blank correct answer never scores.
                if (!TextUtils.isEmpty(part1Info.getCurrect())
                        && (part1Info.getCurrect()).equals(part1Info
                        .getChooseAnswer())) {
                    part1Score += 1;
                }
            }
            catalogInfo.setScore(part1Score);

            double part2Score = 0;
            catalogInfo = catalogInfos.get(1);
            for (Part2Info part2Info : part2Infos) {
                if (!TextUtils.isEmpty(part2Info.getCurrect())
                        && part2Info.getCurrect().equals(
                        part2Info.getChooseAnswer())) {
                    part2Score += 1;
                }
            }
            catalogInfo.setScore(part2Score);

            // Part3 contributes one overall score; without an AIResult it adds 0 and the catalog
            // score is left unset.
            double part3Score = 0;
            catalogInfo = catalogInfos.get(2);
            Part3Info part3Info = (Part3Info) catalogInfo.getPartObj();
            AIResult aiResult = part3Info.getAiResult();
            if (aiResult != null) {
                part3Score = aiResult.getOverall();
                catalogInfo.setScore(part3Score);
            }

            double part4Score = 0;
            catalogInfo = catalogInfos.get(3);
            // Part4 sums the overall score of every question: 60 and 75 give 135.
            for (Part4Info part4Info : part4Infos) {
                aiResult = part4Info.getAiResult();
                if (aiResult != null) {
                    part4Score += aiResult.getOverall();
                }
            }
            catalogInfo.setScore(part4Score);

            // Part5 is scored like part3, from its single part object.
            double part5Score = 0;
            catalogInfo = catalogInfos.get(4);
            Part5Info part5Info = (Part5Info) catalogInfo.getPartObj();
            aiResult = part5Info.getAiResult();
            if (aiResult != null) {
                part5Score = aiResult.getOverall();
                catalogInfo.setScore(part5Score);
            }
            // Plain sum of the five sections, e.g. 3 + 4 + 80 + 135 + 70 = 292.
            outlineInfo.setScore(part1Score + part2Score + part3Score
                    + part4Score + part5Score);
        }

        return outlineInfo;
    }

    /**
     * 查询所有的口语记录
     *
     * @return
     */
    public List<OutlineInfo> query() {
        // Lists every part3 question of outlines with P_Flag 1, answered or not: the LEFT JOIN
        // keeps unanswered questions, and the user test sits in ON so it filters answers without
        // dropping questions. COUNT(record_path) counts non-null paths per paper set, catalog and
        // question, so three recordings give RCount 3 and none gives 0.
        String part3Sql = new StringBuffer()
                .append("SELECT o1.*,c1.*,p3.*,")
                .append("a1." + COLUMN_ID + ",")
                .append("a1." + COLUMN_CHOICE + ",")
                .append("a1." + COLUMN_RECORD_PATH + ",")
                .append("a1." + COLUMN_OVERALL + ",")
                .append("a1." + COLUMN_INTEGRITY + ",")
                .append("a1." + COLUMN_FLUENCY + ",")
                .append("a1." + COLUMN_PRON + ",")
                .append("a1." + COLUMN_TIME + ",")
                .append("a1." + COLUMN_FK_PART_ID + ",")
                .append("a1." + COLUMN_FK_CATALOG_ID + ",")
                .append("a1." + COLUMN_FK_PAPER_SET + ",")
                .append("a1." + COLUMN_FK_USER_ID + ",")
                .append("COUNT(" + COLUMN_RECORD_PATH + ") AS RCount")
                .append(" FROM ")
                .append("outline AS o1 JOIN ")
                .append("catalog AS c1 ON ")
                .append("o1.PaperSet" + "=")
                .append("c1.FK_Outline_ID JOIN ")
                .append("part3 AS p3 ON ")
                .append("p3.FK_Catalog_ID=")
                .append("c1._id LEFT JOIN " + TABLE_NAME + " AS a1 ON ")
                .append("a1." + AnswerRecordDBHelper.COLUMN_FK_PART_ID + "=")
                .append("p3.p3_id AND ")
                .append("a1." + COLUMN_FK_CATALOG_ID + "=")
                .append("c1._id AND ")
                .append("a1." + COLUMN_FK_USER_ID + "=?")
                .append(" WHERE o1.P_Flag=? GROUP BY ")
                .append("o1.PaperSet,").append("c1._id,")
                .append("p3.p3_id").toString();

        // Part5 variant of the same grouped count, joined on part5.p5_id.
        String part5Sql = new StringBuffer()
                .append("SELECT o1.*,c1.*,p5.*,")
                .append("a1." + COLUMN_ID + ",")
                .append("a1." + COLUMN_CHOICE + ",")
                .append("a1." + COLUMN_RECORD_PATH + ",")
                .append("a1." + COLUMN_OVERALL + ",")
                .append("a1." + COLUMN_INTEGRITY + ",")
                .append("a1." + COLUMN_FLUENCY + ",")
                .append("a1." + COLUMN_PRON + ",")
                .append("a1." + COLUMN_TIME + ",")
                .append("a1." + COLUMN_FK_PART_ID + ",")
                .append("a1." + COLUMN_FK_CATALOG_ID + ",")
                .append("a1." + COLUMN_FK_PAPER_SET + ",")
                .append("a1." + COLUMN_FK_USER_ID + ",")
                .append("COUNT(" + COLUMN_RECORD_PATH + ") AS RCount")
                .append(" FROM ")
                .append("outline AS o1 JOIN ")
                .append("catalog AS c1 ON ")
                .append("o1.PaperSet" + "=")
                .append("c1.FK_Outline_ID JOIN ")
                .append("part5 AS p5 ON ")
                .append("p5.FK_Catalog_ID=")
                .append("c1._id LEFT JOIN " + TABLE_NAME + " AS a1 ON ")
                .append("a1." + AnswerRecordDBHelper.COLUMN_FK_PART_ID + "=")
                .append("p5.p5_id AND ")
                .append("a1." + COLUMN_FK_CATALOG_ID + "=")
                .append("c1._id AND ")
                .append("a1." + COLUMN_FK_USER_ID + "=?")
                .append(" WHERE o1.P_Flag=? GROUP BY ")
                .append("o1.PaperSet,").append("c1._id,")
                .append("p5.p5_id").toString();

        // Outlines from both queries collect here, deduplicated through OutlineInfo.equals.
        List<OutlineInfo> outlineInfos = new ArrayList<OutlineInfo>();
        String[] sqls = new String[]{part3Sql, part5Sql};
        for (int index = 0; index < sqls.length; index++) {
            String sql = sqls[index];
            Cursor cursor = null;
            try {
                // Bound in order: the user id for the ON clause, then "1" for P_Flag.
                cursor = baseDAO.rawQuery(sql, new String[]{AppDroid.getInstance()
                        .getUserInfo().getId(), String.valueOf(1)});
                while (cursor.moveToNext()) {
                    OutlineInfo outlineInfo = OutlineDBHelper.query(cursor);
                    // Reusing the stored instance lets rows of the part3 and part5 queries for one
                    // paper set land in one outline.
                    if (outlineInfos.contains(outlineInfo)) {
                        int i = outlineInfos.indexOf(outlineInfo);
                        outlineInfo = outlineInfos.get(i);
                    } else {
                        // Each new outline gets its own catalog list, filled as its rows arrive.
                        outlineInfo.setCatalogInfos(new ArrayList<CatalogInfo>());
                        outlineInfos.add(outlineInfo);
                    }
                    List<CatalogInfo> catalogInfos = outlineInfo
                            .getCatalogInfos();
                    CatalogInfo catalogInfo = CatalogDBHelper.query(cursor);
                    if (catalogInfos.contains(catalogInfo)) {
                        int i = catalogInfos.indexOf(catalogInfo);
                        catalogInfo = catalogInfos.get(i);
                    } else {
                        catalogInfos.add(catalogInfo);
                        // These branches attach nothing; the part object is set per row below.
                        if (catalogInfo.getCommonTitle().equals(
                                "\u7b2c\u4e09\u90e8\u5206")) {
                        } else if (catalogInfo.getCommonTitle().equals(
                                "\u7b2c\u4e94\u90e8\u5206")) {
                        }
                    }
                    if (catalogInfo.getCommonTitle().equals(
                            "\u7b2c\u4e09\u90e8\u5206")) {
                        Part3Info part3Info = Part3DBHelper.query(cursor);
                        // The recording count from the grouped row is stored on the question
                        // through setnTime.
                        int count = cursor.getInt(cursor
                                .getColumnIndex("RCount"));
                        part3Info.setnTime(count);
                        // Each row replaces the part object, so a catalog ends up holding its last
                        // question only.
                        catalogInfo.setPartObj(part3Info);
                    } else if (catalogInfo.getCommonTitle().equals(
                            "\u7b2c\u4e94\u90e8\u5206")) {
                        Part5Info part5Info = Part5DBHelper.query(cursor);
                        int count = cursor.getInt(cursor
                                .getColumnIndex("RCount"));
                        part5Info.setnTime(count);
                        catalogInfo.setPartObj(part5Info);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Second pass: a catalog score is set from the overall score wherever its part object
        // carries an AIResult; this method sets no AIResult itself.
        for (OutlineInfo outlineInfo : outlineInfos) {
            List<CatalogInfo> catalogInfos = outlineInfo.getCatalogInfos();
            for (CatalogInfo catalogInfo : catalogInfos) {
                if (catalogInfo.getPartObj() instanceof Part3Info) {
                    Part3Info part3Info = (Part3Info) catalogInfo.getPartObj();
                    AIResult aiResult = part3Info.getAiResult();
                    if (aiResult != null) {
                        double score = aiResult.getOverall();
                        catalogInfo.setScore(score);
                    }
                } else if (catalogInfo.getPartObj() instanceof Part5Info) {
                    Part5Info part5Info = (Part5Info) catalogInfo.getPartObj();
                    AIResult aiResult = part5Info.getAiResult();
                    if (aiResult != null) {
                        double score = aiResult.getOverall();
                        catalogInfo.setScore(score);
                    }
                }
            }
        }

        return outlineInfos;
    }

    /**
     * 某份试卷的答案记录
     *
     * @param cursor
     * @return
     */
    private AnswerRecord query(Cursor cursor) {
        // Maps the answer_record columns of a joined row by name; time_stamp, flag, user id and
        // sync are not read.
        AnswerRecord answerRecord = new AnswerRecord();
        answerRecord.set_id(cursor.getLong(cursor
                .getColumnIndex(AnswerRecordDBHelper.COLUMN_ID)));
        answerRecord.setChoice(cursor.getString(cursor
                .getColumnIndex(AnswerRecordDBHelper.COLUMN_CHOICE)));
        answerRecord.setRecordPath(cursor.getString(cursor
                .getColumnIndex(AnswerRecordDBHelper.COLUMN_RECORD_PATH)));
        // The score columns are stored as TEXT but read here as double for overall and int for the
        // other three, relying on SQLite's conversion.
        answerRecord.setOverall(cursor.getDouble(cursor
                .getColumnIndex(AnswerRecordDBHelper.COLUMN_OVERALL)));
        answerRecord.setIntegrity(cursor.getInt(cursor
                .getColumnIndex(AnswerRecordDBHelper.COLUMN_INTEGRITY)));
        answerRecord.setFluency(cursor.getInt(cursor
                .getColumnIndex(AnswerRecordDBHelper.COLUMN_FLUENCY)));
        answerRecord.setPron(cursor.getInt(cursor
                .getColumnIndex(AnswerRecordDBHelper.COLUMN_PRON)));
        answerRecord.setPartId(cursor.getLong(cursor
                .getColumnIndex(AnswerRecordDBHelper.COLUMN_FK_PART_ID)));
        answerRecord.setCatalogId(cursor.getLong(cursor
                .getColumnIndex(AnswerRecordDBHelper.COLUMN_FK_CATALOG_ID)));
        answerRecord.setPaperSet(cursor.getString(cursor
                .getColumnIndex(AnswerRecordDBHelper.COLUMN_FK_PAPER_SET)));

        return answerRecord;
    }

    /**
     * 查询当前用户未同步的学习记录。
     * 按时间倒序排列
     *
     * @return
     */
    public List<StudyRecord> queryUnsyncRecord() {
        // One StudyRecord per unsynced attempt of the current user.
        List<StudyRecord> records = new ArrayList<StudyRecord>();

        // Rows with flag 0 or 1 on outlines with P_Flag 0 are grouped by paper set and time, so
        // all rows of one attempt collapse to one record, newest first.
        String sql = new StringBuffer()
                .append("SELECT o1.PaperName,")
                .append("a1.FK_Outline_ID,")
                .append("a1." + COLUMN_FLAG + ",")
                .append("a1." + COLUMN_TIME + " FROM ")
                .append("outline o1,")
                .append(TABLE_NAME + " a1 WHERE (")
                .append("a1." + COLUMN_FLAG + "=? OR ")
                .append("a1." + COLUMN_FLAG + "=?) AND ")
                .append("o1.P_Flag=? AND ")
                .append("a1." + COLUMN_FK_USER_ID + "=? AND ")
                .append("a1." + COLUMN_SYNC + "=? AND ")
                .append("a1.FK_Outline_ID=o1.PaperSet GROUP BY ")
                .append("FK_Outline_ID,").append(COLUMN_TIME)
                .append(" ORDER BY " + COLUMN_TIME + " DESC").toString();

        Cursor cursor = null;
        try {
            // Bound in order: flags "0" and "1", P_Flag "0", the user id, then sync "0".
            cursor = baseDAO.rawQuery(sql, new String[]{String.valueOf(0),
                    String.valueOf(1), String.valueOf(0), AppDroid.getInstance()
                    .getUserInfo().getId(), String.valueOf(0)});
            while (cursor.moveToNext()) {
                StudyRecord record = new StudyRecord();
                // COLUMN_FK_PAPER_SET is the name FK_Outline_ID, which the SELECT lists
                // explicitly, so the lookup finds it.
                record.setPaperSet(cursor.getString(cursor
                        .getColumnIndex(COLUMN_FK_PAPER_SET)));
                record.setPaperName(cursor.getString(cursor
                        .getColumnIndex("PaperName")));
                record.setTimeStamp(cursor.getLong(cursor
                        .getColumnIndex(COLUMN_TIME)));
                record.setFlag(cursor.getInt(cursor
                        .getColumnIndex(COLUMN_FLAG)));
                records.add(record);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }

    /**
     * 查询当前用户的学习记录。
     * 按时间倒序排列
     *
     * @return
     */
    public List<StudyRecord> queryStudyRecord() {
        List<StudyRecord> records = new ArrayList<StudyRecord>();

        // Same grouping as queryUnsyncRecord but with no sync filter and without selecting flag,
        // so the records carry no flag.
        String sql = new StringBuffer()
                .append("SELECT o1.PaperName,")
                .append("a1.FK_Outline_ID,")
                .append("a1." + COLUMN_TIME + " FROM ")
                .append("outline o1,")
                .append(TABLE_NAME + " a1 WHERE (")
                .append("a1." + COLUMN_FLAG + "=? OR ")
                .append("a1." + COLUMN_FLAG + "=?) AND ")
                .append("o1.P_Flag=? AND ")
                .append("a1." + COLUMN_FK_USER_ID + "=? AND ")
                .append("a1.FK_Outline_ID=o1.PaperSet GROUP BY ")
                .append("FK_Outline_ID,").append(COLUMN_TIME)
                .append(" ORDER BY " + COLUMN_TIME + " DESC").toString();

        Cursor cursor = null;
        try {
            // Bound in order: flags "0" and "1", P_Flag "0", then the user id.
            cursor = baseDAO.rawQuery(sql, new String[]{String.valueOf(0),
                    String.valueOf(1), String.valueOf(0), AppDroid.getInstance()
                    .getUserInfo().getId()});
            while (cursor.moveToNext()) {
                StudyRecord record = new StudyRecord();
                record.setPaperSet(cursor.getString(cursor
                        .getColumnIndex(COLUMN_FK_PAPER_SET)));
                record.setPaperName(cursor.getString(cursor
                        .getColumnIndex("PaperName")));
                record.setTimeStamp(cursor.getLong(cursor
                        .getColumnIndex(COLUMN_TIME)));
                records.add(record);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }

    /**
     * 查询用户最近做错的第一部分选择题，按照answer表中时间戳降序排序
     *
     * @return List<Part1Info>
     */
    public List<Part1Info> queryWrongFromPart1(int pageIndex, int pageSize) {
        List<Part1Info> data = new ArrayList<Part1Info>();

        // The row tests sit inside the subquery: an answer row survives only if its time equals
        // the newest time among the user's rows for the same question and catalog while its own
        // choice is null or differs from Currect, its flag is 0 or 1, and the catalog title
        // matches. When any test fails, MAX yields NULL and IN fails. LIMIT uses a zero-based
        // page, so page 2 of size 10 gives LIMIT 20,10.
        String sql = new StringBuffer()
                .append("SELECT p1.*,a1.*,c1.* FROM ")
                .append("catalog c1,")
                .append("part1 p1,")
                .append("answer_record a1 WHERE ")
                .append("a1." + COLUMN_TIME + " IN(")
                .append("SELECT MAX (" + COLUMN_TIME + ") FROM " + TABLE_NAME)
                .append(" WHERE " + COLUMN_FK_USER_ID + "=? AND ")
                .append(COLUMN_FK_PART_ID + "=a1." + COLUMN_FK_PART_ID + " AND ")
                .append(COLUMN_FK_CATALOG_ID + "=a1." + COLUMN_FK_CATALOG_ID + " AND ")
                .append("((a1." + COLUMN_CHOICE + " IS NULL) OR ")
                .append("(a1." + COLUMN_CHOICE + "!=")
                .append("p1.Currect)) AND (")
                .append("a1." + COLUMN_FLAG + "=? OR ")
                .append("a1." + COLUMN_FLAG + "=?) AND ")
                .append("a1.FK_Catalog_ID=c1._id AND ")
                .append("c1.CommonTitle=? AND ")
                .append("a1.FK_Part_ID=p1.p1_id")
                .append(") ORDER BY a1." + COLUMN_TIME + " DESC LIMIT "
                        + (pageIndex * pageSize) + ","
                        + pageSize).toString();

        Cursor cursor = null;
        try {
            // Bound in order: the user id, flags "0" and "1", then the part1 title literal.
            cursor = baseDAO.rawQuery(sql, new String[]{AppDroid.getInstance()
                    .getUserInfo().getId(), String.valueOf(0), String.valueOf(1),
                    "\u7b2c\u4e00\u90e8\u5206"});
            while (cursor.moveToNext()) {
                Part1Info part1Info = Part1DBHelper.query(cursor);
                // The wrong answer the user chose is taken from the same row, next to the
                // question's stored correct answer.
                part1Info.setChooseAnswer(cursor.getString(cursor
                        .getColumnIndex(COLUMN_CHOICE)));
                data.add(part1Info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Default page of 10: page 0 returns the newest ten wrong answers.
     */
    public List<Part1Info> queryWrongFromPart1(int pageIndex) {
        return queryWrongFromPart1(pageIndex, 10);
    }

    /**
     * 查询用户最近做错的第二部分题目，按照answer表中时间戳降序排序
     *
     * @return List<Part2Info>
     */
    public List<Part2Info> queryWrongFromPart2(int pageIndex, int pageSize) {
        List<Part2Info> data = new ArrayList<Part2Info>();

        // Part2 copy of the part1 wrong-answer query, comparing against p2.Currect and joining on
        // p2.p2_id.
        String sql = new StringBuffer()
                .append("SELECT p2.*,a1.*,c1.* FROM ")
                .append("catalog c1,")
                .append("part2 p2,")
                .append("answer_record a1 WHERE ")
                .append("a1." + COLUMN_TIME + " IN(")
                .append("SELECT MAX (" + COLUMN_TIME + ") FROM " + TABLE_NAME)
                .append(" WHERE " + COLUMN_FK_USER_ID + "=? AND ")
                .append(COLUMN_FK_PART_ID + "=a1." + COLUMN_FK_PART_ID + " AND ")
                .append(COLUMN_FK_CATALOG_ID + "=a1." + COLUMN_FK_CATALOG_ID + " AND ")
                .append("((a1." + COLUMN_CHOICE + " IS NULL) OR ")
                .append("(a1." + COLUMN_CHOICE + "!=")
                .append("p2.Currect)) AND (")
                .append("a1." + COLUMN_FLAG + "=? OR ")
                .append("a1." + COLUMN_FLAG + "=?) AND ")
                .append("a1.FK_Catalog_ID=c1._id AND ")
                .append("c1.CommonTitle=? AND ")
                .append("a1.FK_Part_ID=p2.p2_id")
                .append(") ORDER BY a1." + COLUMN_TIME + " DESC LIMIT "
                        + (pageIndex * pageSize) + ","
                        + pageSize).toString();

        Cursor cursor = null;
        try {
            // Same binding as part1, but with the part2 title literal.
            cursor = baseDAO.rawQuery(sql, new String[]{AppDroid.getInstance()
                    .getUserInfo().getId(), String.valueOf(0), String.valueOf(1),
                    "\u7b2c\u4e8c\u90e8\u5206"});
            while (cursor.moveToNext()) {
                Part2Info part2Info = Part2DBHelper.query(cursor);
                part2Info.setChooseAnswer(cursor.getString(cursor
                        .getColumnIndex(COLUMN_CHOICE)));
                data.add(part2Info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Default page of 10 for the part2 query.
     */
    public List<Part2Info> queryWrongFromPart2(int pageIndex) {
        return queryWrongFromPart2(pageIndex, 10);
    }

    /**
     * 计算当前用户练习过的口语题目数
     *
     * @return
     */
    public int computeOralCount() {
        int count = 0;
        // Counts distinct catalog ids among the user's rows with flag 3; repeated attempts at one
        // catalog count once, and rows with a null catalog are skipped.
        String sql = "SELECT COUNT(DISTINCT " + COLUMN_FK_CATALOG_ID + ") AS "
                + "ORAL_COUNT FROM " + TABLE_NAME + " WHERE "
                + COLUMN_FLAG + "=? AND " + COLUMN_FK_USER_ID + "=?";

        Cursor cursor = null;
        try {
            cursor = baseDAO.rawQuery(sql, new String[]{String.valueOf(3),
                    AppDroid.getInstance().getUserInfo().getId()});
            // An aggregate without GROUP BY returns one row; the guard keeps 0 if the cursor is
            // empty.
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("ORAL_COUNT"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 清空answer_record表中的所有记录
     */
    public void deleteAll() {
        // A null where clause deletes every row of the table, for all users and sync states.
        baseDAO.delete(TABLE_NAME, null, null);
    }

}
