/*
 * Deletes one cart line. It sends the delete request for the line's id, then drops the row at its
 * stored position and refreshes the list and total right after sending, without a reply-dependent
 * step.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;

/**
 * Removes one line from the cart on the server and from the list.
 */
class CartItemDeleteListener implements View.OnClickListener
{
	final CartActivity.CartItemAdapter adapter;
	private final String id;
	private final int position;

	CartItemDeleteListener(CartActivity.CartItemAdapter adapter, String id, int position)
	{
		this.adapter = adapter;
		this.id = id;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		CartActivity activity = adapter.getActivity();
		// Tagging the request with id 108 is what lets replies be matched to this deletion by id.
		ApiRequest request = SnplatApi.getInstance().deleteFromCart(id).setRequestId(108);
		activity.sendRequest(request, new JsonApiRequest(request.getRequestId(), activity));
		adapter.items.remove(position);
		activity.sectionAdapter.notifyDataSetChanged();
		activity.updateTotal();
	}
}
