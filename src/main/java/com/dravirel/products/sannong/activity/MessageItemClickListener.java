/*
 * Receives taps on MyMessageActivity's list rows; the handler body is empty, so a tap changes
 * nothing.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;
import android.widget.AdapterView;

class MessageItemClickListener implements AdapterView.OnItemClickListener
{
	final MyMessageActivity activity;

	MessageItemClickListener(MyMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
	}
}
