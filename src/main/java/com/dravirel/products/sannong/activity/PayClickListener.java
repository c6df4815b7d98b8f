/*
 * Starts payment in PayActivity.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayClickListener implements View.OnClickListener
{
	final PayActivity activity;

	PayClickListener(PayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The password prompt appears only when paying with a balance above 1e-7, so a balance of
		// 0.0 submits directly.
		if (activity.useBalance && activity.balance > 0.0000001)
		{
			activity.showOptionDialog("请输入登录密码", new PayPasswordConfirmListener(this));
		}
		else activity.submitOrder();
	}
}
