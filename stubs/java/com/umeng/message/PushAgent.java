package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK (no registry serves it): it keeps whether push is enabled; no
 * push service is reached.
 */
public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private boolean enabled;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void enable() {
		enabled = true;
	}

	public void onAppStart() {
		if (enabled) {
			UmengRegistrar.getRegistrationId(context);
		}
	}
}
