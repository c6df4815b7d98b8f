/*
 * Forwards the click to CommentOrderActivity.submitComment, which does the checking and sending;
 * this listener holds no state.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

/**
 * The order comment form's send button.
 */
class CommentConfirmListener implements View.OnClickListener
{
	final CommentOrderActivity activity;

	CommentConfirmListener(CommentOrderActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.submitComment();
	}
}
