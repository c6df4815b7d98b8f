/*
 * Runs a two-step password reset. The SMS button asks the SMS SDK to send a code to the phone and
 * starts the button's countdown; the confirm button checks phone, code and the new password pair
 * before sending a reset request with id 7. SDK events reach UserForgotPswdSmsEventHandler only
 * while the activity is resumed. A success reply shows a confirm dialog handled by
 * UserForgotPswdExitClickListener.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.Constants;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.widget.TimingTextView;

import org.json.JSONObject;

/**
 * Sets a new password for a phone number after an SMS code, as RegistActivity does for a new
 * account.
 */
public class UserForgotPswdActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText smsCodeInput;
    private EditText pwdInput;
    private EditText confirmPwdInput;
    private TimingTextView smsButton;
    /**
     * Made once in onCreate and reused, so registering and unregistering always act on the same
     * object.
     */
    private EventHandler smsEventHandler;

    /**
     * Built on the main thread at field initialisation, so messages sent to it from the SMS SDK
     * run on the UI thread. arg1 1 shows obj as a toast.
     */
    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
            case 1:
                showToast(msg.obj.toString());
                break;
            }
            // Other arg1 values are ignored; only the super call runs for them.
            super.handleMessage(msg);
        }
    }

    Handler resultHandler = new ResultHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be initialised before the event handler is registered in onResume.
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        setContentView(R.layout.activity_forgot_pswd);

        phoneInput = (EditText) findViewById(R.id.userPhone);
        smsCodeInput = (EditText) findViewById(R.id.smsCode);
        pwdInput = (EditText) findViewById(R.id.userPWD);
        confirmPwdInput = (EditText) findViewById(R.id.userRePWD);

        smsButton = (TimingTextView) findViewById(R.id.btnRetriveSMS);
        smsButton.setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);

        smsEventHandler = new UserForgotPswdSmsEventHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so no SDK event reaches the handler while
        // the screen is in the background.
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnRetriveSMS:
            sendSmsCode();
            break;
        case R.id.btnConfirm:
            submitPassword();
            break;
        }
    }

    /**
     * The phone must be exactly 11 characters.
     */
    private void sendSmsCode() {
        String phone = phoneInput.getText().toString();
        // Here a 12-character entry gets the error toast, while submitPassword would accept
        // lengths from 11 to 16.
        if (!FormatUtil.isEmpty(phone) && phone.length() == 11) {
            // The country code comes from the device, not from user input.
            SMSSDK.getVerificationCode(DeviceUtils.getCountryCode(context), phone);
            // The countdown starts as soon as the request is made, not when the SDK reports a
            // result.
            smsButton.startCountdown();
        } else {
            showToast(Constants.MESSAGE_13);
        }
    }

    private void submitPassword() {
        String phone = phoneInput.getText().toString();
        // Lengths 11 to 16 pass: 11 and 16 are accepted, 10 and 17 show the toast.
        if (FormatUtil.isEmpty(phone) || phone.length() < 11 || phone.length() > 16) {
            showToast(Constants.MESSAGE_13);
            return;
        }

        String smsCode = smsCodeInput.getText().toString();
        // The code must be 1 to 6 characters; its content is not checked on the device.
        if (FormatUtil.isEmpty(smsCode) || smsCode.length() > 6) {
            showToast(Constants.MESSAGE_15);
            return;
        }

        String pwd = pwdInput.getText().toString();
        if (!checkNewPassword(pwd, confirmPwdInput.getText().toString())) {
            return;
        }

        // Phone, SMS code and new password travel together in one request.
        ApiRequest request = SnplatApi.getInstance().resetPassword(phone, smsCode, pwd)
                .setRequestId(7);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
    }

    @Override
    public void onSuccess(int requestId, JSONObject response) {
        dismissDialog();
        // Only request 7 shows the dialog; other ids just close the progress dialog.
        if (requestId == 7) {
            showConfirmDialog(Constants.MESSAGE_25, new UserForgotPswdExitClickListener(this));
        }
    }
}
