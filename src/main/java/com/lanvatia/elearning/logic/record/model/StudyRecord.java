/*
 * Plain mutable holder for one study record: an int flag, a paper set, a paper name and a long
 * timestamp, each read and written only through its own getter and setter, with no checks or
 * logic.
 */
package com.lanvatia.elearning.logic.record.model;

public class StudyRecord {
    private int flag;
    private String paperSet;
    private String paperName;
    private long timeStamp;

    public int getFlag() {
        return flag;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    public String getPaperSet() {
        return paperSet;
    }
    public void setPaperSet(String paperSet) {
        this.paperSet = paperSet;
    }
    public String getPaperName() {
        return paperName;
    }
    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }
    public long getTimeStamp() {
        return timeStamp;
    }
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
