/*
 * Shows the today-price layout. onCreate only sets the content view and binds no views or
 * listeners, so the price fields and priceData are not assigned by this class.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dravirel.products.sannong.R;

import org.json.JSONObject;

public class TodayPriceActivity extends BaseActivity implements View.OnClickListener  {
	private EditText priceInput1;
	private EditText priceInput2;
	private EditText priceInput3;
	private EditText priceInput4;
	private EditText priceInput5;
	private EditText priceInput6;
	private EditText priceInput7;
	private JSONObject priceData;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_price);
	}

	@Override
	public void onClick(View v) {
		// The switch has no cases, so any click delivered here does nothing.
		switch (v.getId()) {
		}
		
	}
}
