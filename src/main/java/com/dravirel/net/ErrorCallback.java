/*
 * Callback that receives a request code together with the Volley error.
 */
package com.dravirel.net;

import com.android.volley.VolleyError;

public interface ErrorCallback {
	
	public void onError(int requestCode,VolleyError error);
}
