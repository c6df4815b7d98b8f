/*
 * Lets a user post a farmland listing on the same form screen used for vehicles, with its own
 * hints. onCreate binds the fields and onClick passes confirm taps to submit. submit checks the
 * required fields and sends an insertFarmland request. onSuccess shows the server's msg in a
 * dialog handled by ReleaseFarmlandExitClickListener.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class ReleaseFarmlandActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText titleInput;
	private EditText contentInput;
	private EditText addressInput;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText qqInput;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the vehicle form's layout, so the field ids below match those ReleaseCarActivity
		// binds. Only the title and content hints are replaced to suit land listings.
		setContentView(R.layout.activity_release_car);

		titleInput = (EditText) findViewById(R.id.release_title);
		titleInput.setHint("简单描述土地的信息");
		contentInput = (EditText) findViewById(R.id.release_content);
		contentInput.setHint("请输入土地的具体情况及价格");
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
	 * checked in that order, and the first empty one stops the submit with a toast. Address and QQ
	 * are optional.
	 */
	private void submit() {

		if (NetworkUtil.isDoubleClick()) {
			return;
		}
		String title = titleInput.getText().toString(); // 标题
		String content = contentInput.getText().toString(); // 内容
		String address = addressInput.getText().toString(); // 联系地址
		String name = nameInput.getText().toString(); // 联系人
		String phone = phoneInput.getText().toString(); // 联系电话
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
					.insertFarmland(title, content, address, name, phone, qq)
					.setRequestId(59);
			// The request id is read back from the request so the JsonApiRequest carries the same
			// value. With this activity as every listener argument, the reply is delivered to
			// onSuccess here.
			sendRequest(request, new JsonApiRequest(request.getRequestId(),
					this, this, this));

			// Runs only on the send branch, so a submit rejected by a toast logs no "rfarmerland"
			// event.
			FormatUtil.trackEvent(context, "rfarmerland",
					new HashMap<String, String>());
		}
	}

	@Override
	public void onSuccess(int requestId, JSONObject response) {
		super.onSuccess(requestId, response);
		// Closing the progress dialog before the confirmation dialog keeps the message from
		// opening over it.
		dismissDialog();
		// 弹出提示对话框
		showConfirmDialog(JsonUtils.getStringOrEmpty(response, "msg"),
				new ReleaseFarmlandExitClickListener(this));
	}

}
