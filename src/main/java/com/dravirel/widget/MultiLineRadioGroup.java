/*
 * Collects every RadioButton under this layout, at any depth, once inflation finishes, and gives
 * each a RadioButtonTouchListener tied to this group. setCheckedButton keeps the one-checked rule
 * over that list.
 */
package com.dravirel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose RadioButtons may sit in nested rows (a RadioGroup only groups its direct
 * children). Touching a button checks it, unchecks every other button of the group and tells the
 * listener.
 */
public class MultiLineRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MultiLineRadioGroup group, int checkedId);
	}

	OnCheckedChangeListener listener;
	/**
	 * Filled only in onFinishInflate; buttons added later, or a group built in code and never
	 * inflated, are not in it.
	 */
	private final List<RadioButton> buttons = new ArrayList<RadioButton>();

	public MultiLineRadioGroup(Context context) {
		super(context);
	}

	public MultiLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Checks button and unchecks the group's other buttons.
	 */
	void setCheckedButton(RadioButton button) {
		// A button not in the list leaves every listed button unchecked; the listener is not
		// called here.
		for (RadioButton other : buttons) {
			other.setChecked(other == button);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addButtons(this);
	}

	/**
	 * Depth-first in child order, descending into any ViewGroup that is not itself a RadioButton.
	 */
	private void addButtons(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof RadioButton) {
				buttons.add((RadioButton) child);
				child.setOnTouchListener(new RadioButtonTouchListener(this, (RadioButton) child));
			} else if (child instanceof ViewGroup) {
				addButtons((ViewGroup) child);
			}
		}
	}
}
