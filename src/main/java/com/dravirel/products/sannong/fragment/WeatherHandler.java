/*
 * Runs on the main looper, so the reply sent from WeatherRequestTask's background thread updates
 * rightText on the UI thread.
 */
package com.dravirel.products.sannong.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/**
 * Shows the weather reply (city, weather, temperature) on the fragment's right nav button.
 */
class WeatherHandler extends Handler {

	private final FragmentNewsAll fragment;

	WeatherHandler(FragmentNewsAll fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		JSONObject weather = (JSONObject) msg.obj;
		// A null obj means queryWeather failed, so the label falls back to its fixed text;
		// optString gives an empty string for a missing key.
		if (weather == null) {
			fragment.rightText.setText("天气");
			return;
		}
		fragment.rightText.setText(fragment.formatWeather(weather.optString("city"),
				weather.optString("weather"), weather.optString("temp")));
	}
}
