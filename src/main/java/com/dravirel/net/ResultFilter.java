/*
 * Declares a boolean check that takes a request code and a JSON object.
 */
package com.dravirel.net;

import org.json.JSONObject;

public interface ResultFilter {
	
	public boolean check(int requestCode,JSONObject data);
}
