/*
 * Lowers the stepper's number by one on each click, then refreshes the stepper's buttons and
 * reports the new value.
 */
package com.dravirel.widget;

import android.view.View;
import android.widget.EditText;

class DecrementClickListener implements View.OnClickListener {
    
    final QuantityStepper owner;

    private final EditText field;
    
    DecrementClickListener(QuantityStepper owner, EditText field) {
    	this.owner = owner;
        this.field = field;
    }
    
    @Override
    public void onClick(View v) {
        int value = Integer.parseInt(field.getText().toString());
        // This setText also runs the stepper's text watcher, which reports the same number, so the
        // listener is called twice per click.
        field.setText(String.valueOf(value - 1));
        owner.refreshButtons();
        if (owner.listener != null)
            owner.listener.onQuantityChanged(value - 1);
    }
}
