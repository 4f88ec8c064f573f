/*
 * Carries one answered item between the database and the rest of the app. It holds the choice or
 * recording path given, four numeric results, and the paper set, catalog and part ids that place
 * the item.
 */
package com.lanvatia.elearning.logic.record.model;

/**
 * One answered item: a row of table answer_record.
 */
public class AnswerRecord {
	private long _id;
	private String choice;
	private String recordPath;
	/**
	 * overall is a double while integrity, fluency and pron are ints, so only overall keeps
	 * fractions.
	 */
	private double overall;
	private int integrity;
	private int fluency;
	private int pron;
	/**
	 * partId and catalogId are longs and paperSet is a String; together they tie the record to its
	 * place in a paper.
	 */
	private long partId;
	private long catalogId;
	private String paperSet;

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getChoice() {
		return choice;
	}

	public void setChoice(String choice) {
		this.choice = choice;
	}

	public String getRecordPath() {
		return recordPath;
	}

	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}

	public double getOverall() {
		return overall;
	}

	public void setOverall(double overall) {
		this.overall = overall;
	}

	public int getIntegrity() {
		return integrity;
	}

	public void setIntegrity(int integrity) {
		this.integrity = integrity;
	}

	public int getFluency() {
		return fluency;
	}

	public void setFluency(int fluency) {
		this.fluency = fluency;
	}

	public int getPron() {
		return pron;
	}

	public void setPron(int pron) {
		this.pron = pron;
	}

	public long getPartId() {
		return partId;
	}

	public void setPartId(long partId) {
		this.partId = partId;
	}

	public long getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(long catalogId) {
		this.catalogId = catalogId;
	}

	public String getPaperSet() {
		return paperSet;
	}

	public void setPaperSet(String paperSet) {
		this.paperSet = paperSet;
	}
}
