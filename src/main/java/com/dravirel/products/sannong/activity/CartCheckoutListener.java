/*
 * Moves from the cart to payment. collectCheckedItems gathers the checked lines and reports
 * whether any exist, and only then is PayOrderActivity opened; otherwise a toast asks the user to
 * choose goods to buy.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

/**
 * Hands the checked lines to PayOrderActivity (through its static pendingGoods).
 */
class CartCheckoutListener implements View.OnClickListener
{
	final CartActivity activity;

	CartCheckoutListener(CartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.collectCheckedItems()) {
			Intent intent = new Intent(activity.context, PayOrderActivity.class);
			activity.startActivity(intent);
		} else {
			activity.showToast("请选择要购买的商品");
		}
	}
}
