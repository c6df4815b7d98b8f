/*
 * Raises the stepper's number by one on each click, refreshing the buttons so decrement is enabled
 * again once the value reaches 2.
 */
package com.dravirel.widget;

import android.view.View;
import android.widget.EditText;

class IncrementClickListener implements View.OnClickListener {
    
    final QuantityStepper owner;

    private final EditText field;
    
    IncrementClickListener(QuantityStepper owner, EditText field) {
    	this.owner = owner;
        this.field = field;
    }
    
    @Override
    public void onClick(View v) {
        int value = Integer.parseInt(field.getText().toString());
        // As with decrement, setText first triggers the text watcher's report of the new number,
        // and the call below reports it again.
        field.setText(String.valueOf(value + 1));
        owner.refreshButtons();
        if (owner.listener != null)
            owner.listener.onQuantityChanged(value + 1);
    }
}
