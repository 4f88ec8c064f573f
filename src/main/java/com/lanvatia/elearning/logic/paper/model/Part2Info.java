/*
 * Holds one question built from hint text, problem text, question text, audio references, a table
 * image and three answers, plus the correct answer, the user's choice and a playing flag. Fields
 * keep capitalised names while accessors use bean names, so setProblemtext writes Problemtext and
 * so on. Equality rests only on _id.
 */
package com.lanvatia.elearning.logic.paper.model;

public class Part2Info {
    private long _id;
    /**
     * A String id separate from the long _id; it plays no part in equals or hashCode.
     */
    private String id;
    private String text;        //提示信息
    private String Problemtext;
    private String QuestionsAudio;
    private String NormalAudio;        //题目语音
    private String TableImg;
    private String Answer1;
    private String Answer2;
    private String Answer3;
    /**
     * Answer1 to Answer3 hold the three options and Currect the right one; this class never checks
     * Currect against them.
     */
    private String Currect;                //正确答案
    private String chooseAnswer; //用户选择的答案
    private String QuestionsText;
    /**
     * Starts false and is changed through setPlaying; it is answering state, not question content.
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

    public String getProblemtext() {
        return Problemtext;
    }

    public void setProblemtext(String problemtext) {
        Problemtext = problemtext;
    }

    public String getNormalAudio() {
        return NormalAudio;
    }

    public void setNormalAudio(String normalAudio) {
        NormalAudio = normalAudio;
    }


    public String getTableImg() {
        return TableImg;
    }

    public void setTableImg(String tableImg) {
        TableImg = tableImg;
    }


    public String getAnswer1() {
        return Answer1;
    }

    public void setAnswer1(String answer1) {
        Answer1 = answer1;
    }

    public String getAnswer2() {
        return Answer2;
    }

    public void setAnswer2(String answer2) {
        Answer2 = answer2;
    }

    public String getAnswer3() {
        return Answer3;
    }

    public void setAnswer3(String answer3) {
        Answer3 = answer3;
    }

    public String getCurrect() {
        return Currect;
    }

    public void setCurrect(String currect) {
        Currect = currect;
    }

    public String getQuestionsText() {
        return QuestionsText;
    }

    public void setQuestionsText(String questionsText) {
        QuestionsText = questionsText;
    }

    public String getQuestionsAudio() {
        return QuestionsAudio;
    }

    public void setQuestionsAudio(String questionsAudio) {
        QuestionsAudio = questionsAudio;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Part2Info) {
            Part2Info temp = (Part2Info) o;
            // Only _id is compared, so changes to chooseAnswer or isPlaying leave equality and
            // hash unchanged; instances never given an _id all match at 0.
            return this._id == temp.get_id();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the long _id into an int by XOR of its upper and lower 32 bits: _id 4294967298
        // shifts to 1, and 4294967298 ^ 1 = 4294967299, which casts to 3.
        return (int) (_id ^ (_id >>> 32));
    }
}
