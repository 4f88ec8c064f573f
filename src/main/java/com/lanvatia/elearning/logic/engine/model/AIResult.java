package com.lanvatia.elearning.logic.engine.model;

import java.util.List;

/**
 * One speech-scoring result, from the engine or rebuilt from answer_record.
 */
public class AIResult {
	private double overall;
	private int integrity;
	private int fluency;
	private int pron;
	private List<PartResult> partResults;
	private String tipId;
	private String errID;
	private String error;

	/**
	 * Score of one detail (word or sentence) of the result. Inner (not static): the parser creates
	 * it from the result it fills, as result.new PartResult().
	 */
	public class PartResult {
		private String part;
		private int score;

		public void setPart(String part) {
			this.part = part;
		}

		public void setScore(int score) {
			this.score = score;
		}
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

	public void setPartResults(List<PartResult> partResults) {
		this.partResults = partResults;
	}

	public void setTipId(String tipId) {
		this.tipId = tipId;
	}

	public void setErrID(String errID) {
		this.errID = errID;
	}

	public void setError(String error) {
		this.error = error;
	}
}
