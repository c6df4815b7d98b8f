/*
 * Callback pair that receives a request code and a JSON response, split into success and failure
 * paths.
 */
package com.dravirel.net;

import org.json.JSONObject;

public interface JsonCallback {
	
	public void onSuccess(int requestCode,JSONObject respObject);
	public void onFailure(int requestCode,JSONObject respObject);

}
