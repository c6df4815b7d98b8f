/*
 * Lets a user submit a legal-aid request and offers a tappable hotline. onCreate binds the form,
 * underlines the hotline text, and routes taps on it and on the confirm button to onClick. onClick
 * either opens the dialer or calls submit. submit checks the required fields and sends an
 * insertLegalAid request. onSuccess then shows the server's msg in a dialog handled by
 * ReleaseLawExitClickListener.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.Constants;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ReleaseLawActivity extends BaseActivity implements View.OnClickListener {

	private EditText titleInput;
	private EditText contentInput;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText qqInput;
	private TextView servicePhoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_law);

		titleInput = (EditText) findViewById(R.id.release_title);
		contentInput = (EditText) findViewById(R.id.release_content);
		nameInput = (EditText) findViewById(R.id.release_contact_name);
		phoneInput = (EditText) findViewById(R.id.release_contact_phone);
		qqInput = (EditText) findViewById(R.id.release_contact_QQ);

		servicePhoneView = (TextView) findViewById(R.id.servPhone);
		// Html.fromHtml turns the u tag into underline styling so the hotline looks tappable. The
		// number is written literally here and again in the dial intent in onClick, so changing it
		// means editing both.
		servicePhoneView.setText(Html.fromHtml("<u>免费服务热线"+"12348"+"</u>"));
		servicePhoneView.setOnClickListener(this);

		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnConfirm) {
			submit();
		} else if (v.getId() == R.id.servPhone) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call, so no call permission is needed.
			Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+"12348"));
			startActivity(intent);
		}
	}

	/**
	 * Returns silently on a repeated tap within 500 ms. Title, content, contact name and phone are
	 * required in that order, and the first empty one shows its toast. QQ is optional.
	 */
	private void submit() {

		if (NetworkUtil.isDoubleClick()) {
			return;
		}
		String title = titleInput.getText().toString(); // 标题
		String content = contentInput.getText().toString(); // 内容
		String name = nameInput.getText().toString(); // 联系人
		String phone = phoneInput.getText().toString(); // 联系电话
		// The form has no address field, so insertLegalAid receives only title, content, name,
		// phone and QQ.
		String qq = qqInput.getText().toString(); // qq

		if (FormatUtil.isEmpty(title)) {
			showToast(Constants.MESSAGE_10);
		} else if (FormatUtil.isEmpty(content)) {
			showToast(Constants.MESSAGE_11);
		} else if (FormatUtil.isEmpty(name)) {
			showToast(Constants.MESSAGE_12);
		} else if (FormatUtil.isEmpty(phone)) {
			showToast(Constants.MESSAGE_13);
		} else {
			// 请求网络
			ApiRequest request = SnplatApi.getInstance()
					.insertLegalAid(title, content, name, phone, qq)
					.setRequestId(28);
			// The JsonApiRequest reuses the request's id and sends its callbacks to this activity,
			// which is how onSuccess gets the reply.
			sendRequest(request, new JsonApiRequest(request.getRequestId(),
					this, this, this));

			// Runs only after a valid submit and records the "rlegal" event without attributes.
			FormatUtil.trackEvent(context, "rlegal",
					new HashMap<String, String>());
		}
	}

	@Override
	public void onSuccess(int requestId, JSONObject response) {
		super.onSuccess(requestId, response);
		// Closing the progress dialog first keeps it from covering the confirmation message.
		dismissDialog();
		// 弹出提示对话框
		showConfirmDialog(JsonUtils.getStringOrEmpty(response, "msg"),
				new ReleaseLawExitClickListener(this));
	}

}
