/*
 * Builds the category panel from the caller's list of maps: setup keeps the list and listener, and
 * notifyChangeSet clears and rebuilds every CategoryTopView. The selection lives in selectedButton
 * and survives a rebuild through the code in its tag.
 */
package com.dravirel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dravirel.widget.category.CategoryTopView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Category panel: an "all" button (code "0") over one CategoryTopView per root category, whose
 * "items" are the sub-categories. Each item map has a label "name" and a code "value"; a tap selects
 * the button and hands its code to the listener.
 */
public class CategoryListView extends LinearLayout {

	private static final String LABEL = "name";
	private static final String CODE = "value";
	private static final String ALL_CODE = "0";

	Button selectedButton;
	View.OnClickListener clickListener;
	private ArrayList<Object> categories;

	public CategoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Keeps the list, which the caller fills later and announces with notifyChangeSet.
	 */
	public void setup(ArrayList<Object> data, final CategoryTopView.CategoryChangeListener listener) {
		// setup must run before any other notifyChangeSet call, since the rebuild loops over this
		// list.
		categories = data;
		// Wraps listener so a click passes the tapped view's code.
		clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCategoryChange(codeOf(v));
			}
		};
		notifyChangeSet();
	}

	/**
	 * Rebuilds the buttons; the selected code stays selected when it is still there, else "all".
	 */
	public void notifyChangeSet() {
		String selectedCode = selectedButton == null ? ALL_CODE : codeOf(selectedButton);
		removeAllViews();

		HashMap<String, Object> all = new HashMap<String, Object>();
		all.put(LABEL, "全部");
		all.put(CODE, ALL_CODE);
		CategoryTopView allView = new CategoryTopView(getContext(), null);
		// The "all" button starts as selected; a matching item replaces it below.
		selectedButton = allView.addButton(all, LABEL, new CategoryClickListener(this));
		addView(allView);

		for (Object category : categories) {
			HashMap<String, Object> root = (HashMap<String, Object>) category;
			CategoryTopView topView = new CategoryTopView(getContext(), String.valueOf(root.get(LABEL)));
			ArrayList<Object> items = (ArrayList<Object>) root.get("items");
			// A root without "items" gets only its title line.
			for (int i = 0; items != null && i < items.size(); i++) {
				Button button = topView.addButton((HashMap<String, Object>) items.get(i), LABEL, new CategoryClickListener(this));
				// Every item is compared, so a code listed twice selects the last match; a
				// selected "12" still listed keeps its button selected, otherwise "all" is.
				if (selectedCode.equals(codeOf(button))) {
					selectedButton = button;
				}
			}
			addView(topView);
		}
		// All buttons are new, so only this one is marked selected.
		selectedButton.setSelected(true);
	}

	private static String codeOf(View button) {
		// The tag is the item map; String.valueOf gives "null" when it has no code.
		return String.valueOf(((HashMap<String, Object>) button.getTag()).get(CODE));
	}
}
