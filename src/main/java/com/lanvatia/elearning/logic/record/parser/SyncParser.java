/*
 * Response parser that, when a sync request reports success, passes its paper set and timestamp to
 * AnswerRecordDBHelper.updateSync; a failed result leaves the database untouched and the JSON body
 * is never read.
 */
package com.lanvatia.elearning.logic.record.parser;

import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.logic.parser.JsonParser;
import com.lanvatia.elearning.logic.record.db.AnswerRecordDBHelper;

import org.json.JSONObject;

public class SyncParser extends JsonParser {

    private long timeStamp;
    String paperSet;

    /**
     * The timestamp is fixed when the request is built, so the database gets that value rather
     * than the response time.
     */
    public SyncParser(String paperSet, long timestamp) {
        this.paperSet = paperSet;
        this.timeStamp = timestamp;
    }

    @Override
    public void parseResponse(InfoResult infoResult, JSONObject jsonObject) {
        // 失败时不更新数据库。
        if (infoResult.isSuccess()) {
            new AnswerRecordDBHelper().updateSync(paperSet, timeStamp);
        }
    }

}
