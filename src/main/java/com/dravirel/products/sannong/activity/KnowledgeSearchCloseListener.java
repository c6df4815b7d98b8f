/*
 * Returning true from onClose tells SearchView the close was handled, so its default clearing and
 * collapsing is skipped.
 */
package com.dravirel.products.sannong.activity;

import android.widget.SearchView;

class KnowledgeSearchCloseListener implements SearchView.OnCloseListener
{
	final ListKnowledgeActivity activity;

	KnowledgeSearchCloseListener(ListKnowledgeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onClose()
	{
		return true;
	}
}
