/*
 * Asks for confirmation before logging out. The confirm listener reaches MineActivity through this
 * listener's activity field.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class LogoutClickListener implements View.OnClickListener
{
	final MineActivity activity;

	LogoutClickListener(MineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.showDialogWithListener("您确认要退出吗？", new LogoutConfirmClickListener(this));
	}
}
