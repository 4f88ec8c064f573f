/*
 * Holds one spoken task built around an article, a reference answer, a video and audio references,
 * and the learner's side of it: a local recording path, an AIResult with the scoring result and a
 * countdown value. An OutlineInfo can be attached alongside. Equality rests only on _id.
 */
package com.lanvatia.elearning.logic.paper.model;

import com.lanvatia.elearning.logic.engine.model.AIResult;

public class Part3Info {
    private long _id;
    private String ArticleText;
    private String ReferenceAnswer; //参考答案
    private String AnswerAudio;     //回答的音频文件URL
    private String Video;           //视频
    private String ReadAudio;       //录音文件URL

    /**
     * A local file path, kept in a separate field from the URL fields AnswerAudio and ReadAudio.
     */
    private String recordPath;      //录音本地路径
    private AIResult aiResult;      //测评后的返回结果
    /**
     * Defaults to 0 until setnTime is called; this class fixes no unit for it.
     */
    private int nTime;              //答题倒计时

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

    public String getArticleText() {
        return ArticleText;
    }

    public void setArticleText(String articleText) {
        ArticleText = articleText;
    }

    public String getReferenceAnswer() {
        return ReferenceAnswer;
    }

    public void setReferenceAnswer(String referenceAnswer) {
        ReferenceAnswer = referenceAnswer;
    }

    public String getVideo() {
        return Video;
    }

    public void setVideo(String video) {
        Video = video;
    }

    public String getReadAudio() {
        return ReadAudio;
    }

    public void setReadAudio(String readAudio) {
        ReadAudio = readAudio;
    }

    public String getAnswerAudio() {
        return AnswerAudio;
    }

    public void setAnswerAudio(String answerAudio) {
        AnswerAudio = answerAudio;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Part3Info) {
            Part3Info temp = (Part3Info) o;
            // Only _id is compared, so setting aiResult or recordPath on an instance already
            // stored in a set changes neither its equality nor its hash.
            return this._id == temp.get_id();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the long _id to an int the way Long.hashCode does, so equal ids always hash alike.
        return (int) (_id ^ (_id >>> 32));
    }
}
