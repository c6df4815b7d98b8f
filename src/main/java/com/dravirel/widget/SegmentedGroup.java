/*
 * Styles the radio buttons inside a radio group as one joined segmented bar. updateChildStyles
 * gives the first and last child end-shaped drawables and the middle ones plain drawables, tints
 * them with the selected color, and overlaps neighbors by one stroke width. It runs after
 * inflation and after each color setter; children added later in code are styled only when it is
 * called again.
 */
package com.dravirel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dravirel.products.sannong.R;

public class SegmentedGroup extends RadioGroup {

	private int checkedTextColor = Color.WHITE;
	private int uncheckedTextColor = Color.WHITE;

	private Resources resources = getResources();
	private int selectedColor = resources.getColor(R.color.radio_button_selected_color);
	/**
	 * One density-independent pixel in whole pixels, truncated: a density of 1.5 gives 1.5, stored
	 * as 1; a density of 2 gives 2.
	 */
	private int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());

	public SegmentedGroup(Context context) {
		super(context);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		updateChildStyles();
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
		updateChildStyles();
	}

	public void setSelectedAndTextColors(int selectedColor, int textColor) {
		this.selectedColor = selectedColor;
		// Unchecked text takes the selected color, so unchecked segments show colored text on an
		// outlined background while checked ones show textColor on a filled one.
		this.uncheckedTextColor = this.selectedColor;
		this.checkedTextColor = textColor;
		updateChildStyles();
	}

	public void setAllColors(int selectedColor, int checkedTextColor, int unCheckedTextColorRes) {
		this.selectedColor = selectedColor;
		// The unchecked text color comes as a color resource id.
		this.uncheckedTextColor = resources.getColor(unCheckedTextColorRes);
		this.checkedTextColor = checkedTextColor;
		updateChildStyles();
	}

	public void updateChildStyles() {
		int rowCount = super.getChildCount();
		// more than 1 button
		if (rowCount > 1) {
			View btnTemp = getChildAt(0);
			// Every child must be a Button with RadioGroup layout params, or the casts here and in
			// styleButton throw.
			LayoutParams layoutParams = (LayoutParams)btnTemp.getLayoutParams();
			LayoutParams newLayoutParams = new LayoutParams(layoutParams.width, layoutParams.height, layoutParams.weight);
			if (getOrientation() == HORIZONTAL) {
				// A negative end margin of one stroke width pulls the next child back so the two
				// borders overlap into one line, e.g. with a 2 px stroke each following segment
				// sits 2 px earlier.
				newLayoutParams.setMargins(0, 0, -strokeWidth, 0);
			} else {
				newLayoutParams.setMargins(0, 0, 0, -strokeWidth);
			}
			btnTemp.setLayoutParams(newLayoutParams);
			// first button
			if (getOrientation() == HORIZONTAL) {
				styleButton(getChildAt(0), R.drawable.radio_checked_left, R.drawable.radio_unchecked_left);
			} else {
				styleButton(getChildAt(0), R.drawable.radio_checked_top, R.drawable.radio_unchecked_top);
			}
			// all middle buttons
			for (int i = 1; i < rowCount - 1; i++) {
				if (getOrientation() == HORIZONTAL) {
					styleButton(getChildAt(i), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle);
				} else {
					styleButton(getChildAt(i), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle_vertical);
				}
				btnTemp = getChildAt(i);
				layoutParams = (LayoutParams)btnTemp.getLayoutParams();
				newLayoutParams = new LayoutParams(layoutParams.width, layoutParams.height, layoutParams.weight);
				if (getOrientation() == HORIZONTAL) {
					newLayoutParams.setMargins(0, 0, -strokeWidth, 0);
				} else {
					newLayoutParams.setMargins(0, 0, 0, -strokeWidth);
				}
				btnTemp.setLayoutParams(newLayoutParams);
			}
			// last button
			if (getOrientation() == HORIZONTAL) {
				styleButton(getChildAt(rowCount - 1), R.drawable.radio_checked_right, R.drawable.radio_unchecked_right);
			} else {
				styleButton(getChildAt(rowCount - 1), R.drawable.radio_checked_bottom, R.drawable.radio_unchecked_bottom);
			}
		} else if (rowCount == 1) {
			// A lone child gets the drawables for a single standalone segment and no margin
			// change.
			styleButton(getChildAt(0), R.drawable.radio_checked_default, R.drawable.radio_unchecked_default);
		}
	}

	@SuppressLint("NewApi")
	private void styleButton(View v, int drawableCheckedId, int drawableUnCheckedId) {
		// text colors for pressed, unchecked and checked states
		ColorStateList colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { -android.R.attr.state_pressed, -android.R.attr.state_checked },
				new int[] { -android.R.attr.state_pressed, android.R.attr.state_checked } }, new int[] {
						Color.GRAY,
						uncheckedTextColor,
						checkedTextColor });

		Button button = (Button) v;
		button.setTextColor(colorStateList);
		Drawable background;
		// mutate gives this button its own drawable state, so recoloring does not change other
		// users of the same resource; the resources must be GradientDrawable shapes for the casts
		// below.
		Drawable drawableChecked = resources.getDrawable(drawableCheckedId).mutate();
		Drawable drawableNormal = resources.getDrawable(drawableUnCheckedId).mutate();
		((GradientDrawable) drawableChecked).setColor(selectedColor);
		((GradientDrawable) drawableNormal).setStroke(strokeWidth, selectedColor);
		// The two state sets exclude each other, so exactly one drawable matches whatever the
		// order of adding.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { -android.R.attr.state_checked }, drawableNormal);
		sld.addState(new int[] { android.R.attr.state_checked }, drawableChecked);
		background = sld;
		//Use different method to add background according to OS version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			button.setBackground(background);
		else
			button.setBackgroundDrawable(background);
	}
}
