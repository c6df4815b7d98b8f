/*
 * Sends the click on to CommentActivity.submitComment; any input checks and the request happen
 * there, not here.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * The comment form's send button.
 */
class CommentSubmitListener implements View.OnClickListener
{
	final CommentActivity activity;

	CommentSubmitListener(CommentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.submitComment();
	}
}
