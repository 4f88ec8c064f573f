/*
 * Holds one task made of background text, video and audio, a stem with text and audio, a closing
 * problem audio with its ProblemTxID, a reference answer, and the learner's answer as text and as
 * a file URL. recordPath and aiResult carry the local recording and its scoring result. Unlike
 * Part3Info and Part5Info it has no countdown or outline field. Equality rests only on _id.
 */
package com.lanvatia.elearning.logic.paper.model;

import com.lanvatia.elearning.logic.engine.model.AIResult;

public class Part4Info {
    private long _id;
    private String BackgroundText;
    private String BackgroundVideo;
    private String BackgroundAudio;
    private String StemText;
    private String StemAudio;
    private String ReferenceAnswer; //参考答案
    private String AnswerText;      //回答的文本
    /**
     * Holds a URL, while recordPath below holds a local path; the two are separate fields and
     * neither is derived from the other here.
     */
    private String AnswerAudio;     //回答的文件URL


    private String ProblemAudio;     //最后问题的音频
    /**
     * Kept as a plain String; nothing in this class reads or validates it.
     */
    private String ProblemTxID;

    private String recordPath;      //录音本地路径
    /**
     * Stays null until setAiResult is called, so readers must handle a missing result.
     */
    private AIResult aiResult;      //测评后的返回结果

    public String getProblemAudio() {
        return ProblemAudio;
    }

    public void setProblemAudio(String problemAudio) {
        ProblemAudio = problemAudio;
    }

    public String getProblemTxID() {
        return ProblemTxID;
    }

    public void setProblemTxID(String problemTxID) {
        ProblemTxID = problemTxID;
    }

    public AIResult getAiResult() {
        return aiResult;
    }

    public void setAiResult(AIResult aiResult) {
        this.aiResult = aiResult;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getBackgroundText() {
        return BackgroundText;
    }

    public void setBackgroundText(String backgroundText) {
        BackgroundText = backgroundText;
    }

    public String getBackgroundVideo() {
        return BackgroundVideo;
    }

    public void setBackgroundVideo(String backgroundVideo) {
        BackgroundVideo = backgroundVideo;
    }

    public String getBackgroundAudio() {
        return BackgroundAudio;
    }

    public void setBackgroundAudio(String backgroundAudio) {
        BackgroundAudio = backgroundAudio;
    }

    public String getStemText() {
        return StemText;
    }

    public void setStemText(String stemText) {
        StemText = stemText;
    }

    public String getStemAudio() {
        return StemAudio;
    }

    public void setStemAudio(String stemAudio) {
        StemAudio = stemAudio;
    }

    public String getAnswerText() {
        return AnswerText;
    }

    public void setAnswerText(String answerText) {
        AnswerText = answerText;
    }

    public String getAnswerAudio() {
        return AnswerAudio;
    }

    public void setAnswerAudio(String answerAudio) {
        AnswerAudio = answerAudio;
    }

    public String getReferenceAnswer() {
        return ReferenceAnswer;
    }

    public void setReferenceAnswer(String referenceAnswer) {
        ReferenceAnswer = referenceAnswer;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Part4Info) {
            Part4Info temp = (Part4Info) o;
            // Only _id decides equality; answers, recordings and results never affect it, and
            // instances left at _id 0 all compare equal.
            return this._id == temp.get_id();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Long-to-int fold matching the _id-only equals: for _id -1 the unsigned shift gives
        // 4294967295, and XOR leaves only the upper 32 bits set, so the int cast yields 0.
        return (int) (_id ^ (_id >>> 32));
    }
}
