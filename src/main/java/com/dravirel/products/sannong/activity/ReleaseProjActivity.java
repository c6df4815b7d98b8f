/*
 * Lets a user post a project listing through an insertProject request. onCreate binds the form and
 * routes confirm taps through onClick to submit. submit checks the required fields in order and
 * sends the request. onSuccess closes the progress dialog and shows the server's msg in a dialog
 * handled by ReleaseProjExitClickListener. Unlike the other release forms, this one records no
 * analytics event after sending.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.Constants;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.util.NetworkUtil;

import org.json.JSONObject;

public class ReleaseProjActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText titleInput;
	private EditText contentInput;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText qqInput;
	private EditText extraInput;
	private EditText addressInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_proj);

		titleInput = (EditText) findViewById(R.id.release_title);
		contentInput = (EditText) findViewById(R.id.release_content);
		addressInput = (EditText) findViewById(R.id.release_contact_address);
		nameInput = (EditText) findViewById(R.id.release_contact_name);
		phoneInput = (EditText) findViewById(R.id.release_contact_phone);
		qqInput = (EditText) findViewById(R.id.release_contact_QQ);

		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnConfirm) {
			submit();
		}
	}

	/**
	 * Returns silently on a repeated tap within 500 ms. Title, content, contact name and phone are
	 * required in that order, and the first empty one stops the submit with its toast. QQ may be
	 * empty.
	 */
	private void submit() {
		if (NetworkUtil.isDoubleClick()) {
			return;
		}
		// Only these five values are read; insertProject receives title, content, name, phone and
		// QQ.
		String title = titleInput.getText().toString(); // 标题
		String content = contentInput.getText().toString(); // 内容
		String name = nameInput.getText().toString(); // 联系人
		String phone = phoneInput.getText().toString(); // 联系电话
		String qq = qqInput.getText().toString(); // qq

		// The order of these checks sets which toast appears when several fields are empty: an
		// empty title is reported before an empty phone.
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
					.insertProject(title, content, name, phone, qq)
					.setRequestId(77);
			// The JsonApiRequest carries the request's own id and names this activity for all
			// three listener arguments, so the reply arrives in onSuccess.
			sendRequest(request, new JsonApiRequest(request.getRequestId(),
					this, this, this));
		}
	}

	private JSONObject pendingResponse;

	@Override
	public void onSuccess(int requestId, JSONObject response) {
		super.onSuccess(requestId, response);
		// Closing the progress dialog before showing the server message keeps the two dialogs from
		// stacking.
		dismissDialog();
		// 弹出提示对话框
		showConfirmDialog(JsonUtils.getStringOrEmpty(response, "msg"),
				new ReleaseProjExitClickListener(this));
	}

}
