/*
 * Sends a server call through Volley and routes the outcome into a BaseLogic. parseNetworkResponse
 * runs the JsonParser on the network thread, then Volley hands either the InfoResult to
 * deliverResponse or the error to the constructor's listener. Both paths end in logic.onResult
 * under the same requestId, so a subscriber tells success from failure by the type of msg.obj.
 */
package com.lanvatia.elearning.framework.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.logic.parser.JsonParser;

import java.util.Map;

/**
 * A Volley request whose answer the parser turns into an InfoResult (on the network thread). The
 * InfoResult, or the VolleyError of a failure, goes to the logic under the request id.
 */
public class InfoResultRequest extends Request<InfoResult> {
	private final int requestId;
	private final Map<String, String> params;
	private final JsonParser parser;
	private final BaseLogic logic;

	public InfoResultRequest(int requestId, String url, int method, Map<String, String> params,
			JsonParser parser, final BaseLogic logic) {
		// The error listener is created before the fields are set, so it uses the constructor's
		// requestId and logic parameters.
		super(method, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				logic.onResult(requestId, error);
			}
		});
		this.requestId = requestId;
		this.params = params;
		this.parser = parser;
		this.logic = logic;
		setShouldCache(false);
	}

	public InfoResultRequest(int requestId, String url, Map<String, String> params,
			JsonParser parser, BaseLogic logic) {
		// The POST form sends params through getParams; the GET form passes null params.
		this(requestId, url, Method.POST, params, parser, logic);
	}

	public InfoResultRequest(int requestId, String url, JsonParser parser, BaseLogic logic) {
		this(requestId, url, Method.GET, null, parser, logic);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<InfoResult> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, with UTF-8 used when the header
			// names none.
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(parser.doParse(body), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(InfoResult response) {
		logic.onResult(requestId, response);
	}
}
