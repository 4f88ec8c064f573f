package com.lanvatia.elearning.framework.logic.parser;

import com.lanvatia.elearning.framework.logic.InfoResult;

import org.json.JSONObject;

/**
 * Reads the envelope only. Every caller passes null: these answers carry no payload.
 */
public class SimpleJsonParser extends JsonParser {

	public SimpleJsonParser(String dataKey) {
	}

	@Override
	public void parseResponse(InfoResult infoResult, JSONObject jsonObject) {
	}
}
