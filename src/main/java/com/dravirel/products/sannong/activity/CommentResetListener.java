/*
 * Resets CommentActivity after a post. Clearing focus as well as text leaves the input idle, and
 * loadPage(0) fetches the comment list again from its first page.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * After a comment is posted: close the message, empty the field and reload the comments.
 */
class CommentResetListener implements View.OnClickListener
{
	final CommentActivity activity;

	CommentResetListener(CommentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.dismissDialog();
		activity.contentInput.setText("");
		activity.contentInput.clearFocus();
		activity.loadPage(0);
	}
}
