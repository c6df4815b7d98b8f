/*
 * The constructor starts the thread, so creating the object is the whole call; run queries off the
 * UI thread and sends the result, null on failure, as obj of a what-0 message.
 */
package com.dravirel.products.sannong.fragment;

import com.dravirel.util.WeatherUtils;

/**
 * Asks the weather service on a background thread and hands the reply to the fragment's handler.
 */
class WeatherRequestTask extends Thread {

	static final String CITY_CODE = "101010100";

	private final FragmentNewsAll fragment;

	WeatherRequestTask(FragmentNewsAll fragment) {
		this.fragment = fragment;
		start();
	}

	@Override
	public void run() {
		fragment.weatherHandler.obtainMessage(0, WeatherUtils.queryWeather(CITY_CODE)).sendToTarget();
	}
}
