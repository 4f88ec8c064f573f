/*
 * Holds one question with prompt text and audio, three options that each have text and an image,
 * the correct answer, the user's chosen answer and a playing flag. The answering state
 * (chooseAnswer, isPlaying) sits beside the question content, so one instance carries both.
 * Equality rests only on _id.
 */
package com.lanvatia.elearning.logic.paper.model;

public class Part1Info {
    private long _id;
    /**
     * A String id kept apart from the long _id; equals and hashCode ignore it.
     */
    private String id;
    private String text;
    private String normalAudio;        //题目语音
    private String question;
    private String titleAudio;
    private String aitemText;
    private String bitemText;
    private String citemText;
    private String aitemImg;               //选项图片
    private String bitemImg;
    private String citemImg;
    /**
     * Stays null until set; nothing in this class compares it with currect, so callers do any
     * marking.
     */
    private String chooseAnswer; //用户选择的答案
    private String currect;                //正确答案
    /**
     * Starts false; setPlaying writes it and isPlaying reads it, so it is per-instance state
     * rather than question content.
     */
    private boolean isPlaying;


    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getChooseAnswer() {
        return chooseAnswer;
    }

    public void setChooseAnswer(String chooseAnswer) {
        this.chooseAnswer = chooseAnswer;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNormalAudio() {
        return normalAudio;
    }

    public void setNormalAudio(String normalAudio) {
        this.normalAudio = normalAudio;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAitemText() {
        return aitemText;
    }

    public void setAitemText(String aitemText) {
        this.aitemText = aitemText;
    }

    public String getBitemText() {
        return bitemText;
    }

    public void setBitemText(String bitemText) {
        this.bitemText = bitemText;
    }

    public String getCitemText() {
        return citemText;
    }

    public void setCitemText(String citemText) {
        this.citemText = citemText;
    }

    public String getAitemImg() {
        return aitemImg;
    }

    public void setAitemImg(String aitemImg) {
        this.aitemImg = aitemImg;
    }

    public String getBitemImg() {
        return bitemImg;
    }

    public void setBitemImg(String bitemImg) {
        this.bitemImg = bitemImg;
    }

    public String getCitemImg() {
        return citemImg;
    }

    public void setCitemImg(String citemImg) {
        this.citemImg = citemImg;
    }

    public String getCurrect() {
        return currect;
    }

    public void setCurrect(String currect) {
        this.currect = currect;
    }

    public String getTitleAudio() {
        return titleAudio;
    }

    public void setTitleAudio(String titleAudio) {
        this.titleAudio = titleAudio;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Part1Info) {
            Part1Info temp = (Part1Info) o;
            // Only _id counts, so an instance whose chooseAnswer or isPlaying changes stays equal
            // to its earlier self and can remain in a hash set while being answered. Instances
            // left at _id 0 all compare equal.
            return this._id == temp.get_id();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same 64-bit fold as Long.hashCode, keeping the hash consistent with the _id-only equals;
        // _id 7 gives 7.
        return (int) (_id ^ (_id >>> 32));
    }
}
