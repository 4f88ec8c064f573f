/*
 * Holds one task with background text, video and audio, a stem with text and audio, key points
 * text, a reference answer and the learner's answer as text and as a file URL. It also carries a
 * local recording path, an AIResult scoring result, a countdown value and an attached OutlineInfo,
 * joining the answer-text fields of Part4Info with the timing and outline fields of Part3Info.
 * Equality rests only on _id.
 */
package com.lanvatia.elearning.logic.paper.model;

import com.lanvatia.elearning.logic.engine.model.AIResult;

public class Part5Info {

    private long _id;
    private String BackgroundText;
    private String BackgroundVideo;
    private String BackgroundAudio;
    private String StemText;
    private String StemAudio;
    /**
     * Key points are stored as a single String; this class does not split it into items.
     */
    private String KeypointsText;
    private String AnswerText;          //回答的文本
    private String AnswerAudio;         //回答的文件URL
    private String ReferenceAnswer;     //参考答案


    private String recordPath;      //录音本地路径
    private AIResult aiResult;      //测评后的返回结果
    /**
     * The int default of 0 stands until setnTime is called; no unit is fixed here.
     */
    private int nTime;              //答题倒计时

    /**
     * Null until setOutlineInfo; the setter stores the given reference itself, so later changes
     * made through that same OutlineInfo object show here too.
     */
    private OutlineInfo outlineInfo;      //大纲

    public OutlineInfo getOutlineInfo() {
        return outlineInfo;
    }

    public void setOutlineInfo(OutlineInfo outlineInfo) {
        this.outlineInfo = outlineInfo;
    }

    public int getnTime() {
        return nTime;
    }

    public void setnTime(int nTime) {
        this.nTime = nTime;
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

    public String getKeypointsText() {
        return KeypointsText;
    }

    public void setKeypointsText(String keypointsText) {
        KeypointsText = keypointsText;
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
        if (o instanceof Part5Info) {
            Part5Info temp = (Part5Info) o;
            // Only _id is compared, so two objects with different answers or results are equal
            // when their ids match; null fails instanceof and yields false.
            return this._id == temp.get_id();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same long fold as the other models: _id 4294967296 shifts to 1, and 4294967296 ^ 1 =
        // 4294967297, which casts to 1.
        return (int) (_id ^ (_id >>> 32));
    }
}
