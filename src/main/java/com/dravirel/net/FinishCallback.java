/*
 * Declares a single no-argument onFinish hook for listeners.
 */
package com.dravirel.net;

public interface FinishCallback {
	
	public void onFinish();

}
