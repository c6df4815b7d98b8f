/*
 * Checks each change to the quantity field, replacing text that is not an integer with "1" and
 * passing the parsed number to the stepper's listener.
 */
package com.dravirel.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class QuantityTextWatcher implements TextWatcher {
    
    final QuantityStepper owner;
    
    private final EditText field;

    QuantityTextWatcher(QuantityStepper owner, EditText field) {
    	this.owner = owner;
        this.field = field;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String editTextString = field.getText().toString();
        // Example: clearing the field makes parseInt throw, setText("1") re-enters this method
        // which reports 1, then this outer call also reports the default 1.
        int value = 1;
        try {
            value = Integer.parseInt(editTextString);
        } catch (Exception ex) {
            field.setText("1");
        }
        if (owner.listener != null)
            owner.listener.onQuantityChanged(value);
    }

}
