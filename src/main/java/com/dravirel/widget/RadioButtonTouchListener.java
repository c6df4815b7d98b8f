/*
 * On every touch event (down, move or up) this checks the stored radio button, records it as the
 * group's checked button, passes its id to any group listener and consumes the event.
 */
package com.dravirel.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

class RadioButtonTouchListener implements View.OnTouchListener {

	final MultiLineRadioGroup group;
	private final RadioButton button;

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		button.setChecked(true);
		group.setCheckedButton(button);
		if (group.listener != null) {
			group.listener.onCheckedChanged(group, button.getId());
		}
		return true;
	}

	RadioButtonTouchListener(MultiLineRadioGroup multilineradiogroup,
			RadioButton radiobutton) {
		group = multilineradiogroup;
		button = radiobutton;
	}
}
