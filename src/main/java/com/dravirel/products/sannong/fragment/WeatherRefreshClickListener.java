/*
 * The label returns to its fixed text, then a new WeatherRequestTask starts its own thread; the
 * reply later replaces the label through the handler.
 */
package com.dravirel.products.sannong.fragment;

import android.view.View;

/**
 * Asks for the weather again.
 */
class WeatherRefreshClickListener implements View.OnClickListener {

	private final FragmentNewsAll fragment;

	WeatherRefreshClickListener(FragmentNewsAll fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.rightText.setText("天气");
		new WeatherRequestTask(fragment);
	}
}
