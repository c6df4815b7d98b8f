/*
 * Lets the user edit a search text and choose a distance filter before searching. The incoming
 * "search" and "distance" extras prefill the input and the checked segment. The back and search
 * buttons are handled by separate listener classes given this activity, and the search listener
 * also receives the "from" extra. getDistance and selectDistance convert between distance strings
 * and segment ids.
 */
package com.dravirel.products.sannong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dravirel.products.sannong.R;
import com.dravirel.widget.SegmentedGroup;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	EditText searchInput;
	private SegmentedGroup distanceGroup;
	String searchText;
	String distanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);

		searchInput = (EditText) findViewById(R.id.search_content);

		distanceGroup = (SegmentedGroup) findViewById(R.id.segmented_nearby);
		// Sets the checked, unchecked and text colors of the distance segments.
		distanceGroup.setAllColors(Color.rgb(0x5d, 0xcb, 0xc9), Color.WHITE,
				R.color.color_gray_normal);

		final String from = getIntent().getStringExtra("from");
		// Clicks on these buttons go to the listener objects set here, not to this activity's
		// empty onClick.
		findViewById(R.id.nav_left_btn).setOnClickListener(
				new SearchBackClickListener(this));
		findViewById(R.id.btnSearch).setOnClickListener(
				new SearchSubmitClickListener(this, from));

		searchText = getIntent().getStringExtra("search");
		distanceText = getIntent().getStringExtra("distance");

		searchInput.setText(searchText);
		selectDistance(distanceText);
	}

	/**
	 * Maps the checked segment to a distance string. The first segment, or a group with nothing
	 * checked, gives ""; the others give "5", "10", "30" or "50".
	 */
	public String getDistance() {
		final int id = distanceGroup.getCheckedRadioButtonId();
		String distanceStr = "";
		switch (id) {
		case R.id.nearby_distance_0:
			distanceStr = "";
			break;
		case R.id.nearby_distance_1:
			distanceStr = "5";
			break;
		case R.id.nearby_distance_2:
			distanceStr = "10";
			break;
		case R.id.nearby_distance_3:
			distanceStr = "30";
			break;
		case R.id.nearby_distance_4:
			distanceStr = "50";
			break;
		}
		return distanceStr;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * Inverse of getDistance: null or any unlisted string checks the first segment. For example,
	 * "10" checks nearby_distance_2, which getDistance turns back into "10".
	 */
	public void selectDistance(String distanceStr) {
		int id = R.id.nearby_distance_0;
		if ("5".equals(distanceStr)) {
			id = R.id.nearby_distance_1;
		} else if ("10".equals(distanceStr)) {
			id = R.id.nearby_distance_2;
		} else if ("30".equals(distanceStr)) {
			id = R.id.nearby_distance_3;
		} else if ("50".equals(distanceStr)) {
			id = R.id.nearby_distance_4;
		}
		distanceGroup.check(id);
	}
}
