/*
 * On every touch event (down, move or up alike) this checks the stored view, records it as the
 * group's checked button, notifies any group listener and consumes the event; the view must be a
 * RadioButton or the casts throw.
 */
package com.dravirel.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

class ButtonTouchListener implements View.OnTouchListener {

	final MultiLineRadioGroup group;
	private final View button;

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		((RadioButton) button).setChecked(true);
		group.setCheckedButton((RadioButton) button);
		if (group.listener != null) {
			group.listener.onCheckedChanged(group, button.getId());
		}
		return true;
	}

	ButtonTouchListener(MultiLineRadioGroup multilineradiogroup, View view) {
		group = multilineradiogroup;
		button = view;
	}
}
