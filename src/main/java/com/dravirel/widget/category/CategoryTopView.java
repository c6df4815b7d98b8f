/*
 * Inflates a title and a container, then addButton fills the container with rows of up to COLUMNS
 * buttons. Each button keeps its item map as tag for whoever handles its click.
 */
package com.dravirel.widget.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravirel.products.sannong.R;

import java.util.HashMap;

/**
 * One top-level category of the category panel: its name as a title over its sub-categories, one
 * button each, four to a row. Each button carries its item map as tag.
 */
public class CategoryTopView extends LinearLayout {

	public interface CategoryChangeListener {
		void onCategoryChange(String idString);
	}

	private static final int COLUMNS = 4;

	private final LinearLayout container;

	/**
	 * A null title hides the title line.
	 */
	public CategoryTopView(Context context, String title) {
		super(context);
		setOrientation(VERTICAL);
		// The layout is inflated into this view and must provide the title and container ids.
		LayoutInflater.from(context).inflate(R.layout.view_category_top, this);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		titleView.setVisibility(title == null ? GONE : VISIBLE);
		container = (LinearLayout) findViewById(R.id.container);
	}

	/**
	 * Adds a button labelled with the item's label, in the last row or a new one when that is full.
	 */
	public Button addButton(HashMap<String, Object> item, String labelKey, View.OnClickListener listener) {
		// getChildAt returns null for an empty container (index -1), which starts the first row.
		LinearLayout row = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
		if (row == null || row.getChildCount() == COLUMNS) {
			row = new LinearLayout(getContext());
			// Each button has width 0 and weight 1 out of 4, so a partial row keeps quarter-width
			// buttons: six items give a row of four and a row of two, half empty.
			row.setWeightSum(COLUMNS);
			container.addView(row);
		}
		Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.cell_top_category, row, false);
		button.setText(String.valueOf(item.get(labelKey)));
		button.setTag(item);
		button.setOnClickListener(listener);
		row.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return button;
	}
}
