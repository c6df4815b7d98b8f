/*
 * One watcher is built per order group in PayOrderActivity, tied to that group's map and
 * description field. Only afterTextChanged acts; the other two callbacks are empty.
 */
package com.dravirel.products.sannong.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.HashMap;

/**
 * Keeps an order group's "remark" equal to the text of its description field, so submitOrder
 * sends what the buyer typed.
 */
class PayOrderDescWatcher implements TextWatcher {

	final PayOrderActivity activity;

	private final HashMap ordGroup;

	private final EditText descInput;

	PayOrderDescWatcher(PayOrderActivity activity, HashMap ordGroup, EditText descInput) {
		this.activity = activity;
		this.ordGroup = ordGroup;
		this.descInput = descInput;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The whole field text is copied on every change, so the stored remark always equals the
		// field, and an emptied field stores an empty string.
		ordGroup.put("remark", descInput.getText().toString());
	}
}
