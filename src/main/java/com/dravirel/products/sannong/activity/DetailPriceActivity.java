/*
 * Shows the price detail layout, then runs BaseDetailActivity's bindViews once the content view
 * has been set.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;

import com.dravirel.products.sannong.R;

public class DetailPriceActivity extends BaseDetailActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_price);
		bindViews();
	}
}
