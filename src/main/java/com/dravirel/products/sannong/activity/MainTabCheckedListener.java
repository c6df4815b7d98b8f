/*
 * Swaps MainActivity's content area to a fresh fragment from TabFragmentFactory whenever the
 * bottom tab changes.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.dravirel.api.SessionStore;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.fragment.TabFragmentFactory;

class MainTabCheckedListener implements RadioGroup.OnCheckedChangeListener
{
	final MainActivity activity;

	MainTabCheckedListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
	{
		FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
		// Each change builds a new fragment instead of reusing one, so tab state is not kept
		// across switches.
		transaction.replace(R.id.content, TabFragmentFactory.createFragment(checkedId));
		transaction.commit();

		// The mine tab is still shown when the user is logged out, and the login screen is opened
		// on top of it.
		if (checkedId == R.id.tab_mine && !SessionStore.getInstance().isLoggedIn())
		{
			Intent intent = new Intent(activity.context, LoginActivity.class);
			activity.startActivity(intent);
		}
	}
}
