package com.dravirel.widget.zbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the ZBar camera barcode scanner (a device no registry serves): a plain screen where
 * the code is typed into a field (android.R.id.edit). OK (android.R.id.button1) returns it as
 * "SCAN_RESULT" with RESULT_OK; Back returns RESULT_CANCELED without data.
 */
public class ZBarScannerActivity extends Activity {

	private static final String SCAN_RESULT = "SCAN_RESULT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText codeInput = new EditText(this);
		codeInput.setId(android.R.id.edit);
		Button okButton = new Button(this);
		okButton.setId(android.R.id.button1);
		okButton.setText(android.R.string.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(SCAN_RESULT, codeInput.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(codeInput);
		layout.addView(okButton);
		setContentView(layout);
	}
}
