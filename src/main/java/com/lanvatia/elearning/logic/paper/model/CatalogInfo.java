/*
 * Holds one catalog entry of a paper: titles, a description, an audio reference, a score and an
 * untyped part object, with identity decided by the numeric _id alone.
 */
package com.lanvatia.elearning.logic.paper.model;

public class CatalogInfo {
    private long _id;
    private String commonTitle;
    private String questionTitle;
    private String questionDesc;
    private String audio;
    /**
     * Typed as Object, so readers must cast it back to whatever type was stored; nothing here
     * checks that type.
     */
    private Object partObj;
    private double score;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getCommonTitle() {
        return commonTitle;
    }

    public void setCommonTitle(String commonTitle) {
        this.commonTitle = commonTitle;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public Object getPartObj() {
        return partObj;
    }

    public void setPartObj(Object partObj) {
        this.partObj = partObj;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CatalogInfo) {
            CatalogInfo temp = (CatalogInfo) o;
            // Only _id is compared, so entries with different titles or scores but the same _id
            // are equal; null fails instanceof and returns false.
            return this._id == temp.get_id();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit _id into 32 bits so equal ids give equal hashes: for _id 4294967297 the
        // shift gives 1, and 4294967297 ^ 1 = 4294967296, which casts to 0.
        return (int) (_id ^ (_id >>> 32));
    }
}
