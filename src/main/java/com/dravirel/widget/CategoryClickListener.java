/*
 * Keeps one button selected within CategoryListView: a click on another button deselects the
 * previous one, marks the clicked one, and then forwards the click to the list's own listener.
 */
package com.dravirel.widget;

import android.view.View;
import android.widget.Button;

class CategoryClickListener implements View.OnClickListener {

	final CategoryListView list;

	CategoryClickListener(CategoryListView categoryListView) {

		list = categoryListView;
	}

	@Override
	public void onClick(View selected) {

		if (list.selectedButton != selected) {
			list.selectedButton.setSelected(false);
			list.selectedButton = (Button) selected;
		}

		list.selectedButton.setSelected(true);

		list.clickListener.onClick(list.selectedButton);
	}

}
