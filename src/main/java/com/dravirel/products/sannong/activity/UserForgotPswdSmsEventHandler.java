/*
 * Turns SMS SDK callbacks for the forgotten password screen into messages on
 * activity.resultHandler, each with arg1 set to 1 and the text to show in obj.
 */
package com.dravirel.products.sannong.activity;

import android.os.Message;

import cn.smssdk.EventHandler;

class UserForgotPswdSmsEventHandler extends EventHandler {
    final UserForgotPswdActivity activity;

    UserForgotPswdSmsEventHandler(UserForgotPswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        // With result -1, only event 2 sends a message; event 3 and any other event send nothing.
        if (result == -1) {
            // sms complete
            if (event == 3) {
            } else if (event == 2) {
                // verification code sent
                Message msg = activity.resultHandler.obtainMessage();
                msg.arg1 = 1;
                msg.obj = "验证码发送成功";
                activity.resultHandler.sendMessage(msg);
            }
        } else {
            // Any result other than -1 sends a fixed failure text; unlike RegistSmsEventHandler,
            // data is neither logged nor appended.
            Message msg = activity.resultHandler.obtainMessage();
            msg.arg1 = 1;
            msg.obj = "验证码发送失败";
            activity.resultHandler.sendMessage(msg);
        }
    }
}
