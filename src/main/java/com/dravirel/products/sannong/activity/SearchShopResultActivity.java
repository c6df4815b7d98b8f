/*
 * Shows a shop search screen whose input is prefilled from the "search" extra, with back and
 * search clicks handled by listener classes given this activity. The "distance" extra is also
 * stored in distanceText.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dravirel.products.sannong.R;
import com.dravirel.widget.SegmentedGroup;

public class SearchShopResultActivity extends BaseActivity implements View.OnClickListener {

	EditText searchInput;
	private SegmentedGroup distanceGroup;
	String searchText;
	String distanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_shop);

		searchInput = (EditText) findViewById(R.id.search_content);

		// Clicks go to these listener objects, not to this activity's empty onClick.
		findViewById(R.id.nav_left_btn).setOnClickListener(
				new SearchShopResultBackClickListener(this));
		findViewById(R.id.btnSearch).setOnClickListener(
				new SearchShopResultSubmitClickListener(this));

		searchText = getIntent().getStringExtra("search");
		distanceText = getIntent().getStringExtra("distance");

		searchInput.setText(searchText);
	}

	@Override
	public void onClick(View v) {
	}
}
