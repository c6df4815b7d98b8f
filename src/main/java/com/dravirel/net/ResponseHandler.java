/*
 * Serves as both Volley success and error listener, as NetworkManager.send needs; both callbacks
 * do nothing unless a subclass overrides them.
 */
package com.dravirel.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class ResponseHandler<T> implements Response.ErrorListener,Response.Listener<T>{

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public void onResponse(T response) {

	}
}
