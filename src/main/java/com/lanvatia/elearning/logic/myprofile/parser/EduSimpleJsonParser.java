/*
 * Parses the plain status reply of the edu web service into an InfoResult: success only when "ret"
 * equals "0", with "ret" kept as the error code and "msg" as the description.
 */
package com.lanvatia.elearning.logic.myprofile.parser;

import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.logic.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class EduSimpleJsonParser extends JsonParser {

	@Override
	public InfoResult doParse(String result) throws JSONException {
		// getString throws JSONException when "ret" is absent, so such a reply fails the whole
		// parse. optString gives an empty string for an absent msg.
		JSONObject jsonObject = new JSONObject(result);
		InfoResult infoResult = new InfoResult.Builder()
				.success("0".equals(jsonObject.getString("ret")))
				.errorCode(jsonObject.optString("ret"))
				.desc(jsonObject.optString("msg")).build();
		parseResponse(infoResult, jsonObject);

		return infoResult;
	}

	/**
	 * Left empty, so nothing beyond ret and msg is read.
	 */
	@Override
	public void parseResponse(InfoResult infoResult, JSONObject jsonObject) {
	}

}
