package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Ping++ payment screen (a billing SDK no registry serves). It takes no payment: it
 * finishes at once with RESULT_OK and the extras the real SDK returns ("pay_result", "error_msg",
 * "extra_msg"). The answer is "cancel" (unpaid), "invalid" without a charge, or the result a test
 * set with setNextResult, which is used once.
 */
public class PaymentActivity extends Activity {

	private static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	private static String nextResult;

	/** For tests only: the pay_result ("success", "fail", "cancel") the next payment answers. */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String charge = getIntent().getStringExtra(EXTRA_CHARGE);
		if (PingppLog.DEBUG) {
			Log.d("PING++", "charge: " + charge);
		}
		String result = nextResult != null ? nextResult : "cancel";
		nextResult = null;
		String errorMsg = "success".equals(result) ? "" : "cancel".equals(result) ? "user_cancelled" : "channel_returns_fail";
		if (charge == null || charge.length() == 0) {
			result = "invalid";
			errorMsg = "invalid_charge_no_charge";
		}
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		data.putExtra("error_msg", errorMsg);
		data.putExtra("extra_msg", "");
		setResult(RESULT_OK, data);
		finish();
	}
}
