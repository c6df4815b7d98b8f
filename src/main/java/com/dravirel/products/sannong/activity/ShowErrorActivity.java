/*
 * Shows an error screen whose message comes from the ERR_MSG extra.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dravirel.products.sannong.R;

public class ShowErrorActivity extends BaseActivity {

	public static final String	TRADE_TYPE		= "TRADETYPE";
	public static final String	ERR_MSG	= "ERR_MSG";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_error);

		Intent intent = getIntent();

		TextView tvErrMsg = (TextView) findViewById(R.id.tv_err_msg);
		String errMsg = intent.getStringExtra(ERR_MSG);
		// A missing view, or a null or empty message, leaves the layout's default text in place.
		if (tvErrMsg != null && !TextUtils.isEmpty(errMsg)) {
			tvErrMsg.setText(errMsg);
		}
	}

	
}
