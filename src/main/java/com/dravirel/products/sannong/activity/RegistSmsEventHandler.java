/*
 * Turns callbacks from the SMS SDK's EventHandler into messages on the registration activity's
 * handler, so the text to show is handled there and not here.
 */
package com.dravirel.products.sannong.activity;

import android.os.Message;
import android.util.Log;

import cn.smssdk.EventHandler;

class RegistSmsEventHandler extends EventHandler {
    final RegistActivity activity;

    RegistSmsEventHandler(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        // Any result other than -1 counts as failure, whatever the event; with result -1 only
        // event 2 sends a message.
        if (result == -1) {
            // sms complete
            if (event == 3) {
            } else if (event == 2) {
                // verification code sent
                Message msg = activity.handler.obtainMessage();
                // Both branches set arg1 to 1 and put the text in obj, so the handler reads them
                // the same way.
                msg.arg1 = 1;
                msg.obj = "验证码发送成功";
                activity.handler.sendMessage(msg);
            }
        } else {
            // The failure log and message both append data.toString(), so data must be non-null on
            // this path.
            Log.e("sannong:", "sms errormsg:" + data.toString());
            Message msg = activity.handler.obtainMessage();
            msg.arg1 = 1;
            msg.obj = "验证码发送失败:" + data.toString();
            activity.handler.sendMessage(msg);
        }
    }
}
