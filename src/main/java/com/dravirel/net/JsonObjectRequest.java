/*
 * Volley request that sends form parameters and optional headers and delivers the reply as a
 * JSONObject. parseNetworkResponse runs on a Volley worker thread, decodes the bytes with the
 * charset from the response headers and parses them; a reply that is not a JSON object becomes a
 * ParseError for the error listener, while a parsed object reaches deliverResponse and then the
 * success listener.
 */
package com.dravirel.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends  Request{

	private Map<String, String> headers;
	
	private Map<String, String> params;
	
	private Response.Listener<JSONObject> listener;
	
    /**
     * Volley does not add getParams to the URL, so with this GET constructor any query must
     * already be in url.
     */
    public JsonObjectRequest(String url, Map<String, String> params,Response.Listener<JSONObject> listener ,Response.ErrorListener errorListener) {
    	super(Method.GET, url, errorListener);
    	this.listener = listener;
    	this.params = params;
    }

    public JsonObjectRequest(int method, String url, Map<String, String> params,Map<String, String> headers,Response.Listener<JSONObject> listener ,Response.ErrorListener errorListener) {
    	super(method, url, errorListener);
    	this.listener = listener;
    	this.params = params;
    	this.headers = headers;
    }
    
	@Override
	protected Map<String, String> getParams() throws AuthFailureError{
        return params;
    }
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Null headers fall back to Volley's default, an empty map.
		if(headers!=null){
			return headers;
		}
		return super.getHeaders();
	}
	
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    protected void onResponse(JSONObject response) {
    	listener.onResponse(response);
    }

	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse only produces JSONObject results; the raw
		// Request supertype is why a cast is needed.
		this.onResponse((JSONObject) response);
	}
	
}
