// Stand-in for the speech-scoring engine binding com.lanvatia.AIEngine (a cloud service behind a native
// library in the real app). Plain Java: it scores the fed 16-bit PCM by how much of it is voiced
// (share of 20 ms frames above a silence threshold) and answers in the engine's JSON result shape.
package com.lanvatia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AIEngine {

	public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;

	public interface aiengine_callback {
		int run(byte[] id, int type, byte[] data, int size);
	}

	/** 20 ms at 16 kHz, 16-bit mono. */
	private static final int FRAME_BYTES = 640;
	/** RMS above this (of 32767) counts a frame as voiced. */
	private static final double SILENCE_RMS = 300;

	private static class Session {
		JSONObject request;
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		byte[] id;
		aiengine_callback callback;
	}

	private static final Map<Long, Session> engines = new HashMap<Long, Session>();
	private static long nextHandle = 1;
	private static long nextId = 1;

	/** Creates an engine from its JSON config; 0 when the config is not JSON. */
	public static synchronized long aiengine_new(String cfg, Object context) {
		try {
			new JSONObject(cfg);
		} catch (Exception e) {
			return 0;
		}
		long handle = nextHandle++;
		engines.put(handle, new Session());
		return handle;
	}

	public static synchronized int aiengine_delete(long engine) {
		return engines.remove(engine) != null ? 0 : -1;
	}

	/** Starts a request; writes its id into id. Returns 0, or -1 for an unknown engine or bad params. */
	public static synchronized int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback,
			Object context) {
		Session s = engines.get(engine);
		if (s == null) {
			return -1;
		}
		s.request = null;
		s.pcm.reset();
		s.callback = callback;
		byte[] reqId = String.format("%032x", nextId++).getBytes();
		System.arraycopy(reqId, 0, id, 0, Math.min(reqId.length, id.length));
		s.id = id;
		try {
			s.request = new JSONObject(param).getJSONObject("request");
		} catch (JSONException e) {
			return -1;
		}
		return 0;
	}

	public static synchronized int aiengine_feed(long engine, byte[] data, int size) {
		Session s = engines.get(engine);
		if (s == null || s.request == null) {
			return -1;
		}
		s.pcm.write(data, 0, size);
		return 0;
	}

	/** Ends the request and answers its result (or an error) to the callback on a new thread. */
	public static synchronized int aiengine_stop(long engine) {
		final Session s = engines.get(engine);
		if (s == null || s.callback == null) {
			return -1;
		}
		String json;
		if (s.request == null) {
			json = error("60001", "no request started");
		} else if (s.pcm.size() < FRAME_BYTES) {
			json = error("60002", "no audio");
		} else {
			json = score(s.request, s.pcm.toByteArray());
		}
		s.request = null;
		s.pcm.reset();
		final byte[] data = json.getBytes();
		final byte[] id = s.id != null ? s.id : new byte[64];
		final aiengine_callback cb = s.callback;
		new Thread(new Runnable() {
			public void run() {
				cb.run(id, AIENGINE_MESSAGE_TYPE_JSON, data, data.length);
			}
		}, "aiengine").start();
		return 0;
	}

	private static String error(String errId, String error) {
		try {
			return new JSONObject().put("errId", errId).put("error", error).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static String score(JSONObject request, byte[] pcm) {
		int frames = pcm.length / FRAME_BYTES;
		boolean[] voiced = new boolean[frames];
		int voicedCount = 0;
		for (int f = 0; f < frames; f++) {
			double sum = 0;
			for (int i = f * FRAME_BYTES; i < (f + 1) * FRAME_BYTES; i += 2) {
				int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
				sum += (double) sample * sample;
			}
			voiced[f] = Math.sqrt(sum / (FRAME_BYTES / 2)) > SILENCE_RMS;
			if (voiced[f]) {
				voicedCount++;
			}
		}
		double share = (double) voicedCount / frames;
		int rank = request.optInt("rank", 100);
		double precision = request.optDouble("precision", 1);
		double overall = Math.round(share * rank / precision) * precision;
		int level = (int) Math.round(share * 4);
		try {
			// One detail per reference text, each scored (0..100) on its equal slice of the audio.
			JSONArray details = new JSONArray();
			JSONObject refText = request.optJSONObject("refText");
			Object lm = refText != null ? refText.opt("lm") : null;
			JSONArray texts = new JSONArray();
			if (lm instanceof JSONArray) {
				for (int i = 0; i < ((JSONArray) lm).length(); i++) {
					JSONObject item = ((JSONArray) lm).optJSONObject(i);
					if (item != null && item.has("text")) {
						texts.put(item.optString("text"));
					}
				}
			} else if (lm != null) {
				texts.put(lm.toString());
			}
			for (int i = 0; i < texts.length(); i++) {
				int from = frames * i / texts.length();
				int to = frames * (i + 1) / texts.length();
				int count = 0;
				for (int f = from; f < to; f++) {
					if (voiced[f]) {
						count++;
					}
				}
				int partScore = to > from ? (int) Math.round(100.0 * count / (to - from)) : 0;
				details.put(new JSONObject().put("text", texts.getString(i)).put("score", partScore));
			}
			JSONObject result = new JSONObject();
			result.put("overall", overall);
			result.put("integrity", level);
			result.put("fluency", level);
			result.put("pron", level);
			result.put("details", details);
			result.put("info", new JSONObject().put("tipId", voicedCount == 0 ? "10001" : "0"));
			return new JSONObject().put("result", result).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
