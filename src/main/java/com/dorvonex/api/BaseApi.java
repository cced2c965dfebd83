/*
 * Gives every server call one request path. Subclasses build form parameters and call post with an
 * endpoint name and a Reply, and the shared Volley queue sends the request. A successful answer's
 * data reaches the Reply, and a refusal or network failure reaches onError. send turns either
 * outcome into a Message on the caller's Handler. fetch offers the same exchange synchronously.
 */
package com.dorvonex.api;

import android.app.Application;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.MyApplication;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the server calls. A call posts form parameters to <server>api/<name> through the
 * application's request queue; the server answers {"code":0,"data":...} or {"code":1,"msg":...}.
 * The data goes to the call's Reply on the main thread; an error, or no answer, goes to onError,
 * which by default hands the caller's Handler what 2 with the message.
 */
public abstract class BaseApi {
	/** The server's address: the system property "dorvonex.server", which the host sets. */
	public static String getServer() {
		// Falls back to a local address when the property is unset. The value must end with a
		// slash because "api/" is appended directly.
		return System.getProperty("dorvonex.server", "http://localhost:8080/");
	}

	protected static final Gson gson = new Gson();
	protected final Handler handler;
	protected final Application application;

	/**
	 * Receives only the "data" member of a successful answer; refusals never reach it.
	 */
	protected interface Reply {
		void onData(JsonElement data);
	}

	protected BaseApi(Handler handler, Application application) {
		this.handler = handler;
		this.application = application;
	}

	/**
	 * Builds a Volley POST to <server>api/<name>. The params map is returned as is from getParams
	 * when Volley asks for the form body.
	 */
	protected void post(String name, final Map<String, String> params, final Reply reply) {
		StringRequest request = new StringRequest(Request.Method.POST, getServer() + "api/" + name,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JsonObject answer = JsonParser.parseString(response).getAsJsonObject();
						// A code of 0 means success, e.g. {"code":0,"data":[...]} passes the array
						// on. Any other code is a refusal, and its "msg" goes to onError.
						if (answer.get("code").getAsInt() == 0) {
							reply.onData(answer.get("data"));
						} else {
							onError(answer.get("msg").getAsString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Timeouts, lost connections and HTTP errors all end here with one fixed
						// message, not the server's text.
						onError("网络异常，请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.instance.getRequestQueue().add(request);
	}

	/** Form parameters holding the logged-in user's id as "accountid". */
	protected Map<String, String> loginParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The stored login id is read each time this runs, so each call sends the id current when
		// its getData builds the parameters.
		params.put("accountid", String.valueOf(SharedPreferencesUtils.getLoginId(application)));
		return params;
	}

	/** A Reply that hands the caller what with the data read as type (no object where type is null). */
	protected Reply reply(final int what, final Type type) {
		return new Reply() {
			@Override
			public void onData(JsonElement data) {
				// A null type sends a bare acknowledgement: the Message's obj is null and the data
				// is ignored.
				send(what, type == null ? null : gson.fromJson(data, type));
			}
		};
	}

	/**
	 * Subclasses may override this to handle refusals themselves; by default the caller sees what
	 * 2.
	 */
	protected void onError(String message) {
		send(2, message);
	}

	protected void send(int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/**
	 * The same call made from a worker thread, waiting for the answer: its data, or null when the
	 * server refuses or cannot be reached.
	 */
	public static JsonElement fetch(String name, final Map<String, String> params) {
		RequestFuture<String> future = RequestFuture.newFuture();
		// The future serves as both listener and error listener, so get() either returns the body
		// or throws.
		StringRequest request = new StringRequest(Request.Method.POST, getServer() + "api/" + name, future, future) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		// setRequest ties the future to the queued request, so cancelling one cancels the other.
		future.setRequest(MyApplication.instance.getRequestQueue().add(request));
		try {
			// get() waits with no timeout. Any failure, including a malformed answer, is turned
			// into null by the catch.
			JsonObject answer = JsonParser.parseString(future.get()).getAsJsonObject();
			return answer.get("code").getAsInt() == 0 ? answer.get("data") : null;
		} catch (Exception e) {
			return null;
		}
	}
}
