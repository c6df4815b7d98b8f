/*
 * Holds what a category cell shows (background color, icon and title resource ids) together with a
 * position index and an Intent.
 */
package com.dravirel.widget;

import android.content.Intent;

public class CategoryItem {
	private int backgroundColor;
	private int index;
	private int iconRes;
	private int titleRes;
	private Intent intent;

	public CategoryItem(int backgroundColor) {
		this(backgroundColor, false);
	}

	public CategoryItem(int backgroundColor, boolean offline) {
		this.backgroundColor = backgroundColor;
		// The index stays -1 until setIndex is called, and the icon and title ids stay 0 until
		// they are set.
		index = -1;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setTitleRes(int titleRes) {
		this.titleRes = titleRes;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
