/*
 * Confirms the password dialog opened by PayClickListener. It reads the dialog's input,
 * RSA-encrypts it into the activity's extraInfo and submits the order.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;
import android.widget.EditText;

import com.dravirel.products.sannong.R;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.RsaUtil;

class PayPasswordConfirmListener implements View.OnClickListener
{
	final PayClickListener payClickListener;

	PayPasswordConfirmListener(PayClickListener payClickListener)
	{
		this.payClickListener = payClickListener;
	}

	@Override
	public void onClick(View view)
	{
		EditText inputView = (EditText)payClickListener.activity.dialog.findViewById(R.id.dialog_input);

		// An empty password only shows a toast and leaves the dialog open.
		if (FormatUtil.isEmpty(inputView.getText().toString()))
			payClickListener.activity.showToast("登录密码不能为空。");
		else
		{
			try
			{
				// If encryption throws, submitOrder is never called and the stack trace is
				// printed.
				payClickListener.activity.extraInfo = RsaUtil.encrypt(inputView.getText().toString());
				payClickListener.activity.submitOrder();
				// extraInfo is cleared right after submitting, so the encrypted password is set
				// only for that one call.
				payClickListener.activity.extraInfo = "";
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}
}
