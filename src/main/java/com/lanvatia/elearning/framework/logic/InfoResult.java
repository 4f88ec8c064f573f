/*
 * Holds one parsed server answer. The envelope fields are set only through Builder, and the
 * payload is added later through setExtraObj.
 */
package com.lanvatia.elearning.framework.logic;

/**
 * The parsed answer of a server request: the envelope (success, errorCode, desc) and the payload.
 */
public class InfoResult {
	private boolean success;
	private String errorCode;
	private String desc;
	private Object extraObj;

	public boolean isSuccess() {
		return success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getDesc() {
		return desc;
	}

	public Object getExtraObj() {
		return extraObj;
	}

	public void setExtraObj(Object extraObj) {
		this.extraObj = extraObj;
	}

	/**
	 * Builder fills a single instance and build returns that same object, so setting values after
	 * build changes the result that was already handed out.
	 */
	public static class Builder {
		private final InfoResult result = new InfoResult();

		public Builder success(boolean success) {
			result.success = success;
			return this;
		}

		public Builder errorCode(String errorCode) {
			result.errorCode = errorCode;
			return this;
		}

		public Builder desc(String desc) {
			result.desc = desc;
			return this;
		}

		public InfoResult build() {
			return result;
		}
	}
}
