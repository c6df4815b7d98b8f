/*
 * Wires two image buttons and a number field into a quantity picker: the buttons step the number,
 * a watcher guards typed input, and refreshButtons keeps the value at least 1. The click listeners
 * and the watcher all call back through the shared listener field, which may be null.
 */
package com.dravirel.widget;

import android.widget.EditText;
import android.widget.ImageView;

public class QuantityStepper {
	
    public interface OnQuantityChangeListener {
        void onQuantityChanged(int newQuantity);
    }    

    private ImageView decrementButton;
    private ImageView incrementButton;
    private EditText quantityField;
    OnQuantityChangeListener listener;
    
    public QuantityStepper(ImageView decrementButton, ImageView incrementButton, EditText quantityField, final OnQuantityChangeListener listener) {
        this.decrementButton = decrementButton;
        this.incrementButton = incrementButton;
        this.quantityField = quantityField;
        this.listener = listener;
        
        // Runs before the text watcher is attached, so a reset to "1" here reports nothing; the
        // field must already hold an integer or parseInt throws.
        refreshButtons();
        decrementButton.setOnClickListener(new DecrementClickListener(this, quantityField));
        incrementButton.setOnClickListener(new IncrementClickListener(this, quantityField));
        quantityField.addTextChangedListener(new QuantityTextWatcher(this, quantityField));
    }
    
    // Keeps the quantity at least 1 and disables decrementing at the minimum
    final void refreshButtons() {
        int value = Integer.parseInt(quantityField.getText().toString());
        
        // Example: 0 or -3 is rewritten to "1" and decrement is disabled; 1 only disables it; 2 or
        // more enables it.
        if (value < 2) {
            if (value != 1) {
                quantityField.setText("1");
            }
            decrementButton.setEnabled(false);
        }
        else {
            decrementButton.setEnabled(true);
        }
    }
}
