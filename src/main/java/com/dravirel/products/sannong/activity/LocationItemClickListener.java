/*
 * Tapping a location row makes its data map the activity's currentLevel. It then requests the
 * child locations under that row's code, drilling one level deeper.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class LocationItemClickListener implements AdapterView.OnItemClickListener
{
	final LocationActivity activity;

	LocationItemClickListener(LocationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
		HashMap<String, Object> map = activity.adapter.getItemMap(i);
		activity.currentLevel = map;
		activity.requestLocations((String)activity.currentLevel.get("code"));
	}
}
