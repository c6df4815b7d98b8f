/*
 * Refreshes the SectionListView header each time the observed adapter reports that its data has
 * changed or been invalidated.
 */
package com.dravirel.widget;

import android.database.DataSetObserver;

class SectionDataObserver extends DataSetObserver {

	final SectionListView list;

	SectionDataObserver(SectionListView sectionListView) {

		super();
		list = sectionListView;
	}

	@Override
	public void onChanged() {

		list.refreshHeader();
	}

	@Override
	public void onInvalidated() {

		list.refreshHeader();
	}
}
