package com.lanvatia.elearning.framework.logic.parser;

import com.lanvatia.elearning.framework.logic.InfoResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the server's envelope {"success", "errorCode", "desc", "data"} and hands the object on to
 * parseResponse for the payload.
 */
public abstract class JsonParser {

	public InfoResult doParse(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		InfoResult infoResult = new InfoResult.Builder()
				.success(jsonObject.optBoolean("success"))
				.errorCode(jsonObject.optString("errorCode"))
				.desc(jsonObject.optString("desc")).build();
		parseResponse(infoResult, jsonObject);
		return infoResult;
	}

	public abstract void parseResponse(InfoResult infoResult, JSONObject jsonObject);
}
