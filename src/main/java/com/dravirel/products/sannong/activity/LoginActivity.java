/*
 * Collects a phone number and password, checks them locally, sends a login request, and on success
 * records the session and can remember the phone number. onCreate wires the login, register and
 * forgot-password views to onClick and pre-fills the phone field from the saved "usrid"
 * preference. login() validates the input and sends request id 2. onSuccess then marks the session
 * logged in and copies address and merchant fields from attrMap. It also sets
 * FragmentMine.needReload so the profile screen fetches again, and closes the screen.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.fragment.FragmentMine;
import com.dravirel.util.Constants;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.util.SharedPrefs;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText userNameInput, passwordInput;
	private CheckBox rememberCheckBox;
	/**
	 * Set in login() before the request is sent and read back in onSuccess; if it is empty there,
	 * the reply is treated as an error and only a toast is shown.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		View loginView = findViewById(R.id.btnLogin);
		if (loginView != null) {
			loginView.setOnClickListener(this);
		}

		TextView registView = (TextView) findViewById(R.id.nar_right);
		registView.setText("注册");
		if (registView != null) {
			registView.setOnClickListener(this);
		}
		registView.setVisibility(View.VISIBLE);

		View forgetView = findViewById(R.id.btnForgetPWD);
		if (forgetView != null) {
			forgetView.setOnClickListener(this);
		}

		userNameInput = (EditText) findViewById(R.id.userName);
		passwordInput = (EditText) findViewById(R.id.userPWD);

		SharedPrefs settings = SharedPrefs.getInstance();
		String usrid = settings.getString("usrid");
		// The stored value is written only by onSuccess when the remember box is checked, so a
		// first launch leaves the field empty.
		if (!FormatUtil.isEmpty(usrid)) {
			userNameInput.setText(usrid);
		}
		rememberCheckBox = (CheckBox) findViewById(R.id.chkbox_remember);

		setNavTitle("登录");
	}

	@Override
	protected int getTitleLayoutId() {
		return R.layout.login_layout_title;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			login();
			break;
		case R.id.btnForgetPWD:
			Intent intent = new Intent(this, UserForgotPswdActivity.class);
			startActivity(intent);
			break;
		case R.id.nar_right:
			Intent regist = new Intent(this, RegistActivity.class);
			startActivity(regist);

		}
	}

	private void login() {
		if (userNameInput == null
				|| userNameInput.getText().toString().length() <= 0) {
			showToast(Constants.MESSAGE_04);
			return;
		}
		if (passwordInput == null
				|| passwordInput.getText().toString().length() <= 0) {
			showToast(Constants.MESSAGE_04);
			return;
		}

		phoneNumber = userNameInput.getText().toString();
		String pwdString = passwordInput.getText().toString();

		// Checks run in this order: empty fields, then a password of 6 to 16 characters inclusive,
		// then a phone of at least 11 characters. For example, a 5-character password fails with
		// MESSAGE_27 before the phone length is ever checked.
		if (pwdString.length() < 6 || pwdString.length() > 16) {
			showToast(Constants.MESSAGE_27);
			return;
		}

		if (phoneNumber.length() < 11) {
			showToast(Constants.MESSAGE_06);
			return;
		}

		// The user id goes into the session before any reply arrives; onSuccess writes it again
		// together with the logged-in flag.
		SessionStore.getInstance().setUserId(phoneNumber);
		ApiRequest request = SnplatApi.getInstance().login(phoneNumber,
				pwdString).setRequestId(2);
		sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
		
		HashMap params = new HashMap();
		params.put("id", phoneNumber);
		// The login event is recorded as soon as the request is queued, whatever the server
		// answers, so it counts attempts rather than successful logins.
		FormatUtil.trackEvent(context, "login", params);
	}

	private void saveSetting(String key, String value) {

		SharedPrefs.getInstance().putString(key, value);
	}

	/**
	 * Empty keys and keys that are not stored are ignored, so removing the same key twice does
	 * nothing the second time.
	 */
	private void removeSetting(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		SharedPrefs settings = SharedPrefs.getInstance();
		if (settings.contains(key)) {
			settings.remove(key);
		}
	}

	private void closeActivity() {
		finish();
	}

	@Override
	protected String getLoadingMessage() {
		return Constants.MESSAGE_03;
	}

	@Override
	public void onSuccess(int action, JSONObject data) {
		super.onSuccess(action, data);
		dismissDialog();
		if (FormatUtil.isEmpty(phoneNumber)) {
			showToast(Constants.MESSAGE_02);
			return;
		}

		// The checkbox decides on each successful login whether the phone number is kept for the
		// next launch or erased.
		if (rememberCheckBox.isChecked()) {
			saveSetting("usrid", phoneNumber);
		} else {
			removeSetting("usrid");
		}

		// Setting this shared flag makes MineActivity call loadData on its next onResume.
		FragmentMine.needReload = true;

		// 登录成功的情况
		SessionStore.getInstance().setLoggedIn(true);
		SessionStore.getInstance().setUserId(phoneNumber);
		
		JSONObject map = JsonUtils.getJsonObject(data, "attrMap");
		// When attrMap is absent, the session keeps whatever address and merchant id it already
		// held.
		if(map!=null){
			String addr = JsonUtils.getStringOrEmpty(map, "addr");
			String addrCname = JsonUtils.getStringOrEmpty(map, "addrCname");
			SessionStore.getInstance().setAddressCode(addr);
			SessionStore.getInstance().setAddress(addrCname);
			SessionStore.getInstance().putValue("merchantId", JsonUtils.getStringOrEmpty(map, "merchantId") );
		}

		closeActivity();
	}

}
