/*
 * Lets a user post a heartfelt message through an insertHeartfelt request, with or without contact
 * details. onCreate shows a 匿名发布 item in the navigation bar's right slot and binds the inputs.
 * submit reads the contact fields only while contactLayout is visible, so whatever changes that
 * visibility decides whether the post carries them. Confirm taps go through onClick to submit. The
 * reply is shown by onSuccess in a dialog handled by ReleaseHeartExitClickListener.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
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

public class ReleaseHeartActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText titleInput;
	private EditText contentInput;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText qqInput;
	/**
	 * Its visibility at submit time decides whether the name, phone and QQ fields are read at all.
	 */
	LinearLayout contactLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_heart);

		TextView rightView = (TextView) findViewById(R.id.nar_right);
		rightView.setVisibility(View.VISIBLE);
		if (rightView != null) {
			rightView.setText("匿名发布");
			// The listener is given both this activity and the nav view, so it can act on the
			// screen and on its own label.
			rightView.setOnClickListener(new AnonymousToggleClickListener(this, rightView));
			rightView.setVisibility(View.VISIBLE);
		}

		titleInput = (EditText) findViewById(R.id.release_title);
		contentInput = (EditText) findViewById(R.id.release_content);
		nameInput = (EditText) findViewById(R.id.release_contact_name);
		phoneInput = (EditText) findViewById(R.id.release_contact_phone);
		qqInput = (EditText) findViewById(R.id.release_contact_QQ);

		contactLayout = (LinearLayout) findViewById(R.id.bottom_contact);

		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnConfirm) {
			submit();
		}
	}

	/**
	 * Returns silently on a repeated tap within 500 ms. Only title and content are required;
	 * contact details are never checked here.
	 */
	private void submit() {

		if (NetworkUtil.isDoubleClick()) {
			return;
		}
		String title = titleInput.getText().toString(); // 标题
		String content = contentInput.getText().toString(); // 内容
		// Contact values start as empty strings, so a hidden contact block sends "" for name,
		// phone and QQ rather than whatever text the fields still hold.
		String name = "";
		String phone = "";
		String qq = "";

		// Nothing in the contact block is validated, even when visible; an empty name or phone is
		// sent as typed.
		if (contactLayout.getVisibility() == View.VISIBLE) {
			name = nameInput.getText().toString(); // 联系人
			phone = phoneInput.getText().toString(); // 联系电话
			qq = qqInput.getText().toString(); // qq
		}
		if (FormatUtil.isEmpty(title)) {
			showToast(Constants.MESSAGE_10);
		} else if (FormatUtil.isEmpty(content)) {
			showToast(Constants.MESSAGE_11);
		} else {
			// 请求网络
			ApiRequest request = SnplatApi.getInstance()
					.insertHeartfelt(title, content, name, phone, qq)
					.setRequestId(72);
			// Unlike the other forms here, the request goes straight to the SessionStore singleton
			// instead of through sendRequest. The JsonApiRequest still carries the request's id
			// and points back at this activity.
			SessionStore.getInstance().execute(request,
					new JsonApiRequest(request.getRequestId(), this, this, this));

			// Logged only on the send branch, with no attributes.
			FormatUtil.trackEvent(context, "rheart",
					new HashMap<String, String>());
		}
	}

	@Override
	public void onSuccess(int requestId, JSONObject response) {
		super.onSuccess(requestId, response);
		// The progress dialog is dismissed before the message dialog appears.
		dismissDialog();
		// 弹出提示对话框
		showConfirmDialog(JsonUtils.getStringOrEmpty(response, "msg"),
				new ReleaseHeartExitClickListener(this));
	}

}
