/*
 * A Runnable whose only job is to refresh the given SectionListView's header.
 */
package com.dravirel.widget;

class SectionRefreshTask implements Runnable {

	final SectionListView list;

	SectionRefreshTask(SectionListView sectionListView) {

		list = sectionListView;
	}

	@Override
	public void run() {

		list.refreshHeader();
	}
}
