/*
 * Flips useCoupon, updates the coupon view with the new flag and the deduction as a string, and
 * recomputes the amount only after the flag is set.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

class PayCouponToggleListener implements View.OnClickListener
{
	final PayActivity activity;

	PayCouponToggleListener(PayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.useCoupon = !activity.useCoupon;
		activity.updateCouponView(activity.useCoupon, "" + activity.deduction);
		activity.refreshPayAmount();
	}
}
