/*
 * Confirms the address picked in LocationActivity. It checks that enough levels were chosen, then
 * returns the space-split display names and the last level's code to the caller and finishes.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class LocationConfirmClickListener implements View.OnClickListener
{
	final LocationActivity activity;
	private final String className;

	LocationConfirmClickListener(LocationActivity activity, String className)
	{
		this.activity = activity;
		this.className = className;
	}

	@Override
	public void onClick(View view)
	{
		try
		{
			// The target class is resolved by name; if it is not found, the stack trace is printed
			// and the screen stays open.
			Class clazz = Class.forName(className);
			Intent intent = new Intent(activity, clazz);

			activity.locationNames = activity.changedAddressView.getText().toString().split(" ");
			ArrayList<LocationSelectorBar.LocationItemView> items = activity.selector.getItems();

			// At least minLevel + 1 items are needed. For example, with minLevel 2 and two items,
			// 1 < 2 shows the toast and nothing is returned.
			if (items.size()-1 < activity.minLevel)
				activity.showToast("请至少选择 " + activity.minLevel + " 层地址");
			else
			{
				activity.code = items.get(items.size()-1).getData().get("code").toString();

				if (null != activity.locationNames)
					intent.putExtra("location", activity.locationNames);
				if (null != activity.code)
					intent.putExtra("code", activity.code);

				// The result code is 0, the same value as RESULT_CANCELED, so the caller must read
				// the data without filtering on RESULT_OK.
				activity.setResult(0, intent);
				activity.finish();
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
