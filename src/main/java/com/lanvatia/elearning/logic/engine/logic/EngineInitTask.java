/*
 * Builds the engine's JSON config, with the cloud server taken from Constants.getIp(), and creates
 * the engine with it on the task thread.
 */
package com.lanvatia.elearning.logic.engine.logic;

import com.lanvatia.AIEngine;
import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the scoring engine. The result is the engine handle (Long), or -1 on failure.
 */
public class EngineInitTask extends Task {

	public EngineInitTask(int taskId, Object subscriber) {
		super(taskId, subscriber);
	}

	@Override
	public Object doInBackground() {
		String cfg;
		try {
			cfg = new JSONObject()
					.put("appKey", "")
					.put("secretKey", "")
					.put("provision", "")
					.put("cloud", new JSONObject().put("server", Constants.getIp()))
					.toString();
		} catch (JSONException e) {
			// A config that cannot be built gives the same -1L as a zero engine handle, so the
			// subscriber checks for a single failure value.
			return -1L;
		}
		long engine = AIEngine.aiengine_new(cfg, AppDroid.getInstance());
		Logger.d("EngineInitTask", "engine created: " + engine);
		return engine == 0 ? -1L : engine;
	}
}
