/*
 * Wraps a Volley string request for the app's endpoints. The URL is resolved at construction,
 * headers come from the supplied ClientInfo when the request is sent, and the raw body is decoded
 * into a String that is handed to the listener.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.ClientInfo;

public class MyStringRequest extends Request<String> {
	private final Response.Listener<String> mListener;
	ClientInfo clientInfo;

	// Relative paths are resolved against the base URL
	static String geturl(String url) {
		 String head;
		if (!url.startsWith("http")) {
			head = MyVolley.getBaseUrl() + url;
		} else {
			head = url;
		}
		return head;
	}
	public MyStringRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener,
			ClientInfo clientInfo) {
		// geturl runs inside the super call, so Volley stores the full URL; for example
		// "user/mobile" becomes the base URL followed by "user/mobile". Any URL starting with
		// "http", including "https", is kept as is.
		super(method, MyStringRequest.geturl(url), errorListener);
		mListener = listener;
		setShouldCache(false);
		this.clientInfo = clientInfo;
	}
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return clientInfo.getHeadMap();
	}
	public MyStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, ClientInfo clientInfo) {
		this(Method.GET, url, listener, errorListener, clientInfo);
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the response headers; if the runtime rejects that name, the
			// bytes are decoded with the platform default charset instead.
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed,
				HttpHeaderParser.parseCacheHeaders(response));
	}
}
