/*
 * Opens MyCommentActivity from MineActivity on click, with no extras and without waiting for a
 * result.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

class MyCommentClickListener implements View.OnClickListener
{
	final MineActivity activity;

	MyCommentClickListener(MineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity.context, MyCommentActivity.class);
		activity.startActivity(intent);
	}
}
