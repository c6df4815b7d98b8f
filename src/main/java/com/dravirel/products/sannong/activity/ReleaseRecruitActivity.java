/*
 * Lets the user post a job offer. A click on the confirm button reads every field, derives the
 * title from the content, checks the required fields and sends an insertJob request. onSuccess
 * then shows the server's message in a dialog whose listener leaves the screen.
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

import org.json.JSONObject;

public class ReleaseRecruitActivity extends BaseActivity implements View.OnClickListener {
	private EditText workInput;
	private EditText contentInput;
	private EditText countInput;
	private EditText payInput;
	private EditText contactNameInput;
	private EditText contactPhoneInput;
	private EditText companyInput;
	private EditText addressInput;
	private JSONObject responseJson;
	private Button submitButton;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_recruit);
		workInput = (EditText) findViewById(R.id.recruit_work);
		contentInput = (EditText) findViewById(R.id.recruit_content);
		countInput = (EditText) findViewById(R.id.recruit_count);
		payInput = (EditText) findViewById(R.id.recruit_pay);
		contactNameInput = (EditText) findViewById(R.id.release_contact_name);
		contactPhoneInput = (EditText) findViewById(R.id.release_contact_phone);
		companyInput = (EditText) findViewById(R.id.recruit_company);
		addressInput = (EditText) findViewById(R.id.recruit_address);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			submitRecruit();
			break;
		}
	}
	
	private void submitRecruit() {
		String content = contentInput.getText().toString();
		// The title is the first 30 characters of the content
		String title = content.substring(0, Math.min(30, content.length()));
		String work = workInput.getText().toString();
		String count = countInput.getText().toString();
		String pay = payInput.getText().toString();
		String contactName = contactNameInput.getText().toString();
		String contactPhone = contactPhoneInput.getText().toString();
		String company = companyInput.getText().toString();
		String address = addressInput.getText().toString();
		
		// Only the first failing check shows a message. Work, count, pay, company and address are
		// sent as typed, even when empty, and count and pay stay strings rather than being parsed.
		if (FormatUtil.isEmpty(title)) {
			showToast(Constants.MESSAGE_10);
		} else if (FormatUtil.isEmpty(content)) {
			showToast(Constants.MESSAGE_11);
		} else if (FormatUtil.isEmpty(contactName)) {
			showToast(Constants.MESSAGE_12);
		} else if (FormatUtil.isEmpty(contactPhone)) {
			showToast(Constants.MESSAGE_13);
		}
		else {
			// Request id 42 tags this call, and the activity itself fills all three callback
			// positions of the JsonApiRequest.
			ApiRequest req = SnplatApi.getInstance().insertJob(title, content, work, count, pay,
					contactName, contactPhone, company, address).setRequestId(
					42);
			sendRequest(req,
					new JsonApiRequest(req.getRequestId(), this, this, this));
		}
	}
	
	@Override
	public void onSuccess(int requestId, JSONObject data) {
		super.onSuccess(requestId, data);
		// Dismisses the current dialog first, then shows the reply's "msg" field, read with
		// getStringOrEmpty, with a listener that exits the screen.
		dismissDialog();
		String msg = JsonUtils.getStringOrEmpty(data, "msg");
		showConfirmDialog(msg, new ReleaseRecruitExitClickListener(this));
	}
}
