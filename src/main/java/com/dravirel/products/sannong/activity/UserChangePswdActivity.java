/*
 * A form activity. onCreate binds the three password fields and the confirm button, a click runs
 * local checks, and a valid form sends one password-update request with id 8. The reply reaches
 * onSuccess, which closes the progress dialog and shows a confirm dialog whose button is handled
 * by UserChangePswdExitClickListener.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.Constants;
import com.dravirel.util.FormatUtil;

import org.json.JSONObject;

/**
 * Changes the password of the logged-in user: old password, new password twice.
 */
public class UserChangePswdActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdInput;
    private EditText pwdInput;
    private EditText confirmPwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pswd);

        oldPwdInput = (EditText) findViewById(R.id.userOldPWD);
        pwdInput = (EditText) findViewById(R.id.userPWD);
        confirmPwdInput = (EditText) findViewById(R.id.userRePWD);

        findViewById(R.id.btnConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            submitPassword();
        }
    }

    private void submitPassword() {
        String oldPwd = oldPwdInput.getText().toString();
        // An empty old password stops here with a toast, before the new pair is checked.
        if (FormatUtil.isEmpty(oldPwd)) {
            showToast(Constants.MESSAGE_19);
            return;
        }

        String pwd = pwdInput.getText().toString();
        // checkNewPassword is inherited and judges the new password together with its repeat; on
        // false nothing is sent.
        if (!checkNewPassword(pwd, confirmPwdInput.getText().toString())) {
            return;
        }

        ApiRequest request = SnplatApi.getInstance()
                .updatePassword(SessionStore.getInstance().getUserId(), oldPwd, pwd)
                .setRequestId(8);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
    }

    @Override
    public void onSuccess(int requestId, JSONObject response) {
        dismissDialog();
        // Only request 8 leads to the dialog; any other id just closes the progress dialog.
        if (requestId == 8) {
            showConfirmDialog(Constants.MESSAGE_24, new UserChangePswdExitClickListener(this));
        }
    }
}
