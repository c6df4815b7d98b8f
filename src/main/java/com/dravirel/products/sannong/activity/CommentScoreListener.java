/*
 * Turns the checked radio button id into a star count through starsForSegment, stores it in
 * starScore, and redraws starContainer from that stored value, so the shown stars always equal the
 * score.
 */
package com.dravirel.products.sannong.activity;

import android.widget.RadioGroup;

import com.dravirel.util.CommentUtil;

/**
 * The star segment picked sets the score and redraws the stars.
 */
class CommentScoreListener implements RadioGroup.OnCheckedChangeListener
{
	final CommentOrderActivity activity;

	CommentScoreListener(CommentOrderActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		activity.starScore = activity.starsForSegment(checkedId);
		CommentUtil.setStarRating(activity.starContainer, activity.starScore);
	}
}
