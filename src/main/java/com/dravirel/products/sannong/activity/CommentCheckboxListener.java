/*
 * Flips the tag on CommentOrderActivity.anonymousView between "0" and "1" and swaps its left
 * drawable to the matching checkbox icon.
 */
package com.dravirel.products.sannong.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dravirel.products.sannong.R;

/**
 * Toggles the anonymity flag of the order comment. The flag is the view tag, "0" or "1", and the
 * checkbox icon follows it.
 */
class CommentCheckboxListener implements View.OnClickListener
{
	final CommentOrderActivity activity;

	CommentCheckboxListener(CommentOrderActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// A null or unknown tag counts as not anonymous, so the first click stores "1".
		boolean anonymous = !"1".equals(activity.anonymousView.getTag());
		activity.anonymousView.setTag(anonymous ? "1" : "0");
		Drawable img = activity.context.getResources().getDrawable(anonymous ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
		// setCompoundDrawables uses the bounds already set on the drawable, so without this line
		// the icon would have no size.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		activity.anonymousView.setCompoundDrawables(img, null, null, null);
	}
}
