/*
 * Flips CartActivity.editMode, labels the button 完成 while editing and 编辑 otherwise, then redraws
 * every row so each picks its icon from the new mode.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * Switches the cart rows between the check icon and the delete button.
 */
class CartEditToggleListener implements View.OnClickListener
{
	final CartActivity activity;

	CartEditToggleListener(CartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.editMode = !activity.editMode;
		activity.editButton.setText(activity.editMode ? "完成" : "编辑");
		activity.sectionAdapter.notifyDataSetChanged();
	}
}
