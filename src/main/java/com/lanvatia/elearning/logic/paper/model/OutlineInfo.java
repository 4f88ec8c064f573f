package com.lanvatia.elearning.logic.paper.model;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.List;

/**
 * One paper set: a row of table outline, an entry of the server paper list (fastjson bean:
 * PaperSet, PaperName, FilePath), the root of a loaded paper and the download state of a list row.
 */
public class OutlineInfo {

	/**
	 * Download / import state of a paper list row.
	 */
	public enum State {
		INIT, WAITING, DOWNLOADING, PAUSED, SUCCESS, FAILURE, UNZIP_FAILURED, IMPORT_FAILURED, IMPROTING
	}

	private String paperSet;
	private String paperName;
	private String filePath;
	private boolean download;
	private List<CatalogInfo> catalogInfos;
	private State state = State.INIT;
	private int progress;
	private HttpHandler<File> httpHandler;
	private String downloadPath;
	private int flag;
	private double score;
	private long timeStamp;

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

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public List<CatalogInfo> getCatalogInfos() {
		return catalogInfos;
	}

	/**
	 * Keeps the list by reference: callers add catalogs after setting it.
	 */
	public void setCatalogInfos(List<CatalogInfo> catalogInfos) {
		this.catalogInfos = catalogInfos;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public HttpHandler<File> getHttpHandler() {
		return httpHandler;
	}

	public void setHttpHandler(HttpHandler<File> httpHandler) {
		this.httpHandler = httpHandler;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	/**
	 * Attempt type: 0 exam, 1 practice, 2 review.
	 */
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	/**
	 * Milliseconds; the key of a saved answer batch.
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Equal when the paper sets are equal (AnswerRecordDBHelper merges outlines through this).
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof OutlineInfo) {
			String other = ((OutlineInfo) o).getPaperSet();
			return paperSet == null ? other == null : paperSet.equals(other);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return paperSet == null ? 0 : paperSet.hashCode();
	}
}
