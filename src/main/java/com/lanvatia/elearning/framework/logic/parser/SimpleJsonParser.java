package com.lanvatia.elearning.framework.logic.parser;

import com.lanvatia.elearning.framework.logic.InfoResult;

import org.json.JSONObject;

/**
 * Reads the envelope only; the payload, if any, is kept under the given key as the extra object.
 */
public class SimpleJsonParser extends JsonParser {
	private final String dataKey;

	public SimpleJsonParser(String dataKey) {
		this.dataKey = dataKey;
	}

	@Override
	public void parseResponse(InfoResult infoResult, JSONObject jsonObject) {
		if (dataKey != null) {
			infoResult.setExtraObj(jsonObject.opt(dataKey));
		}
	}
}
