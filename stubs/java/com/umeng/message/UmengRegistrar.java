package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Umeng push registrar (no registry serves it): a device id made once and kept
 * in the app's preferences, in place of the id the push service would hand out.
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			// This id is made at once, whereas Umeng's is empty until registration completes.
			id = UUID.randomUUID().toString();
			prefs.edit().putString("registration_id", id).apply();
		}
		return id;
	}
}
