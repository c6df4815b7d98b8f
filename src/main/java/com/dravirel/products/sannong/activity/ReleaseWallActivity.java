/*
 * Lets the user post a wall listing, reusing the activity_release_car layout with its hints
 * rewritten for this kind of post. The confirm button reads every field, checks title, content,
 * contact name and phone in that order, and sends an insertWall request. onSuccess then shows the
 * server's message in a dialog whose listener leaves the screen.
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

import java.util.HashMap;

import org.json.JSONObject;

public class ReleaseWallActivity extends BaseActivity implements View.OnClickListener {
	private EditText titleInput;
	private EditText contentInput;
	private EditText contactNameInput;
	private EditText contactPhoneInput;
	private EditText contactAddressInput;
	private EditText contactQqInput;
	private Button submitButton;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_car);
		titleInput = (EditText) findViewById(R.id.release_title);
		// Hints set in code override those of the shared layout, so the same screen reads as a
		// wall post.
		titleInput.setHint("简单描述墙的信息");
		contentInput = (EditText) findViewById(R.id.release_content);
		contentInput.setHint("请输入墙的具体情况及价格");
		contactAddressInput = (EditText) findViewById(R.id.release_contact_address);
		contactNameInput = (EditText) findViewById(R.id.release_contact_name);
		contactPhoneInput = (EditText) findViewById(R.id.release_contact_phone);
		contactQqInput = (EditText) findViewById(R.id.release_contact_QQ);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			submitWall();
			break;
		}
	}

	private void submitWall() {
		String title = titleInput.getText().toString();
		String content = contentInput.getText().toString();
		String contactAddress = contactAddressInput.getText().toString();
		String contactName = contactNameInput.getText().toString();
		String contactPhone = contactPhoneInput.getText().toString();
		String contactQq = contactQqInput.getText().toString();

		// Only the first failing check shows its message. Address and QQ may be empty and are sent
		// as typed.
		if (FormatUtil.isEmpty(title)) {
			showToast(Constants.MESSAGE_10);
		} else if (FormatUtil.isEmpty(content)) {
			showToast(Constants.MESSAGE_11);
		} else if (FormatUtil.isEmpty(contactName)) {
			showToast(Constants.MESSAGE_12);
		} else if (FormatUtil.isEmpty(contactPhone)) {
			showToast(Constants.MESSAGE_13);
		} else {
			// Request id 54 tags the call and the activity fills all three callback positions. The
			// "rwall" event is tracked right after the request is handed off, whether or not it
			// later succeeds.
			ApiRequest req = SnplatApi.getInstance()
					.insertWall(title, content, contactAddress, contactName,
							contactPhone, contactQq)
					.setRequestId(54);
			sendRequest(req,
					new JsonApiRequest(req.getRequestId(), this, this, this));
			FormatUtil.trackEvent(context, "rwall", new HashMap<String, String>());
		}
	}

	@Override
	public void onSuccess(int requestId, JSONObject data) {
		super.onSuccess(requestId, data);
		// Dismisses the current dialog first, then shows the reply's "msg" field, read with
		// getStringOrEmpty, with a listener that exits the screen.
		dismissDialog();
		String msg = JsonUtils.getStringOrEmpty(data, "msg");
		showConfirmDialog(msg, new ReleaseWallExitClickListener(this));
	}
}
