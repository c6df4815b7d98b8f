/*
 * Drives ListKnowledgeActivity's keyword filter: submitting sets the keyword and reloads from page
 * 0.
 */
package com.dravirel.products.sannong.activity;

import android.widget.SearchView;

import com.dravirel.util.FormatUtil;

class KnowledgeSearchListener implements SearchView.OnQueryTextListener
{
	final ListKnowledgeActivity activity;

	KnowledgeSearchListener(ListKnowledgeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		activity.keyword = query;
		activity.loadPage(0);

		return true;
	}

	@Override
	public boolean onQueryTextChange(String query)
	{
		// Only an emptied box reloads while typing, resetting the keyword to "" to restore the
		// unfiltered list; other edits wait for submit.
		if (FormatUtil.isEmpty(query))
		{
			activity.keyword = "";
			activity.loadPage(0);
		}

		return true;
	}
}
