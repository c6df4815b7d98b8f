/*
 * Closes the dialog, brings ListOrderActivity to the front and closes CommentOrderActivity.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

/**
 * After the order comments are sent: back to the order list.
 */
class OrderListOpenListener implements View.OnClickListener
{
	final CommentOrderActivity activity;

	OrderListOpenListener(CommentOrderActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.dismissDialog();
		Intent intent = new Intent(activity.context, ListOrderActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing ListOrderActivity in
		// the task rather than stacking a second list on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
