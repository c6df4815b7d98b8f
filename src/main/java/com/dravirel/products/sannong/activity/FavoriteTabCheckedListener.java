/*
 * Any tab change in MyFavoriteActivity's radio group reloads from page 0. The checked id is not
 * read here, so loadPage must work out the tab itself.
 */
package com.dravirel.products.sannong.activity;

import android.widget.RadioGroup;

class FavoriteTabCheckedListener implements RadioGroup.OnCheckedChangeListener
{
	final MyFavoriteActivity activity;

	FavoriteTabCheckedListener(MyFavoriteActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		activity.loadPage(0);
	}
}
