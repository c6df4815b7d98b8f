/*
 * Runs phone registration. The SMS button first asks the server whether the number is taken, and
 * only when the result is 0 does it send a verification code through SMSSDK and start the button's
 * countdown. The register button checks phone, password, confirmation, SMS code, the picked
 * location and an optional referrer phone, then posts the registration and shows the reply's
 * message in a confirm dialog. The location comes from LocationActivity, started for a result. The
 * SMS event handler is registered only between onResume and onPause.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.Constants;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.TimingTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneInput;
	private EventHandler smsEventHandler;
	private EditText pwdInput;
	private EditText confirmPwdInput;
	private EditText smsCodeInput;
	private EditText addressInput;
	private EditText recommendInput;
	private TimingTextView smsButton;

	private TextView addressButton;

	private Button registButton;

	private String[] location;
	private String locationCode;
	/**
	 * A message with arg1 of 1 carries text in obj, which is shown as a toast; any other arg1 only
	 * reaches the base Handler.
	 */
	class RegistHandler extends Handler{
		private RegistHandler() {}

		@Override
		public void handleMessage(Message msg){
			switch(msg.arg1){
			case 1:
				showToast(msg.obj.toString());
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Created along with the activity, so it is bound to the looper of the thread that constructs
	 * it, which for activities is the main thread.
	 */
	RegistHandler handler = new RegistHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		setContentView(R.layout.activity_regist);
		
		phoneInput = (EditText)findViewById(R.id.userPhone);
		pwdInput = (EditText)findViewById(R.id.userPWD);
		confirmPwdInput = (EditText) findViewById(R.id.userRePWD);
		smsCodeInput = (EditText) findViewById(R.id.smsCode);
		addressInput = (EditText) findViewById(R.id.userAddress);
		recommendInput = (EditText) findViewById(R.id.recommendPhone);

		smsButton = (TimingTextView) findViewById(R.id.btnRetriveSMS);
		smsButton.setOnClickListener(this);

		addressButton = (TextView) findViewById(R.id.address_btn);
		addressButton.setOnClickListener(this);
		
		registButton = (Button) findViewById(R.id.btnRegist);
		registButton.setOnClickListener(this);
		
		
		// 创建EventHandler对象 
		smsEventHandler = new RegistSmsEventHandler(this);
		
	}
	

	@Override
	public void onResume(){
		super.onResume();
		// Registering here and unregistering in onPause limits SMS callbacks to the time the
		// screen is in front.
		SMSSDK.registerEventHandler(smsEventHandler);		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		SMSSDK.unregisterEventHandler(smsEventHandler);
	}

	
	private void sendSmsCode(){
		String phone = phoneInput.getText().toString();
		// Only an 11-character phone gets a code, and the country code comes from the device.
		if(!FormatUtil.isEmpty(phone) && phone.length()==11){
			SMSSDK.getVerificationCode(DeviceUtils.getCountryCode(context),
					phoneInput.getText().toString());		
			this.smsButton.startCountdown();
		}
		else{
			showToast(Constants.MESSAGE_13);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.address_btn:
			openLocationPicker();
			break;
		case R.id.btnRetriveSMS:
			requestSmsCode();
			break;
		case R.id.btnRegist:
			submitRegistration();
			break;
		}
	}

	private void openLocationPicker(){
		Intent intent = new Intent(this, LocationActivity.class);
		// The caller's class name is passed as from, and the last pick, if any, is passed along as
		// location and code extras.
		intent.putExtra("from", "com.dravirel.products.sannong.activity.RegistActivity");
		if(location != null){
			intent.putExtra("location", location);
		}
		if(locationCode != null){
			intent.putExtra("code", locationCode);
		}
		this.startActivityForResult(intent, 0);	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pick returns with request and result codes both 0. The location array is shown joined
		// by spaces, and its code is kept for registration.
		if(requestCode == 0 && resultCode == 0 && data!=null){
			this.location = (String[]) data.getCharSequenceArrayExtra("location");
			addressInput.setText(FormatUtil.join(this.location, " "));
			this.locationCode = data.getStringExtra("code");
		}
	}
		
	private void requestSmsCode(){
		String phone = phoneInput.getText().toString();
		// Uses the same 11-character rule as sendSmsCode. The existence check comes first, and its
		// reply under request id 6 decides whether a code is sent.
		if(!FormatUtil.isEmpty(phone) && phone.length()==11){
			ApiRequest request = SnplatApi.getInstance().isUserExist(phone).setRequestId(
					6);
			sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
		}
		else{
			showToast(Constants.MESSAGE_13);
		}
	}
	
	private void submitRegistration(){
		String phone = phoneInput.getText().toString();
		// Registration accepts 11 to 16 characters, while a code can only be requested for exactly
		// 11.
		if(FormatUtil.isEmpty(phone) || phone.length()<11 || phone.length()>16){
			showToast(Constants.MESSAGE_13);
			return;
		}
		
		String pwd = pwdInput.getText().toString();
		if(FormatUtil.isEmpty(pwd) || pwd.length()<6){
			showToast(Constants.MESSAGE_20);
			return;
		}
		
		String smsCode = smsCodeInput.getText().toString();
		// The code must be non-empty and at most 6 characters, with no other lower bound.
		if(FormatUtil.isEmpty(smsCode) || smsCode.length()>6){
			showToast(Constants.MESSAGE_15);
			return;
		}
		
		String rePwd = confirmPwdInput.getText().toString();
		if(FormatUtil.isEmpty(rePwd) || rePwd.length()<6){
			showToast(Constants.MESSAGE_21);
			return;
		}
		if(!pwd.equals(rePwd)){
			showToast(Constants.MESSAGE_22);
			return;
		}
		
		String addressCode = this.locationCode;
		// A location counts only if it has a code and at least five levels in its array.
		if(FormatUtil.isEmpty(addressCode) || this.location.length<5){
			showToast(Constants.MESSAGE_26);
			return;
		}

		String recommendPhone = recommendInput.getText().toString();
		// The referrer phone is optional; when it is given, it must meet the same 11 to 16 rule as
		// the user's phone.
		if (recommendPhone.length() > 0 && (recommendPhone.length() < 11 || recommendPhone.length() > 16)) {
			showToast(Constants.MESSAGE_18);
			return;
		}
		
		ApiRequest request = snplatApi.register(phone, smsCode, pwd, addressCode, recommendInput.getText().toString()).setRequestId(1);
		sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
	}
	
	@Override
	public void onSuccess(int requestId, JSONObject response) {
		super.onSuccess(requestId, response);
		dismissDialog();
		if (requestId == 6){
			try {
				// Only a result of "0" under attrMap leads on to sending the code; any other value
				// shows the server's msg.
				if(JsonUtils.getStringOrEmpty(response.getJSONObject("attrMap"), "result").equals("0")){
					sendSmsCode();
				}
				else{
					showToast(JsonUtils.getStringOrEmpty(response, "msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(requestId == 1){
			// Whatever the outcome, the reply's msg is shown in a confirm dialog whose button is
			// handled by RegistExitClickListener.
			showConfirmDialog(JsonUtils.getStringOrEmpty(response, "msg"), new RegistExitClickListener(this));
		}
	}

}
