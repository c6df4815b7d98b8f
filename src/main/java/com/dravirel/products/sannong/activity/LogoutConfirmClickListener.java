/*
 * Handles both buttons of the logout dialog. On confirmation it sends the logout request, clears
 * the session store and lets MineActivity update itself.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;

class LogoutConfirmClickListener implements View.OnClickListener
{
	final LogoutClickListener logoutListener;

	LogoutConfirmClickListener(LogoutClickListener logoutListener)
	{
		this.logoutListener = logoutListener;
	}

	@Override
	public void onClick(View v)
	{
		// The dialog closes for every button; only the confirmation button goes on to log out.
		logoutListener.activity.dismissDialog();

		if (v.getId() == R.id.confirmation)
		{
			// The request is queued with id 3 first, then the session is cleared, then the
			// activity's logout runs.
			ApiRequest request = SnplatApi.getInstance().logout().setRequestId(3);
			SessionStore.getInstance().execute(request, new JsonApiRequest(request.getRequestId()));
			SessionStore.getInstance().clearAll();
			logoutListener.activity.logout();
		}
	}
}
