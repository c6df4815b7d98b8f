/*
 * onCreate shows the layout and starts WelcomeDelayTask on a new thread with this activity. A
 * message with what 0 on callbackHandler then opens MainActivity and finishes the splash.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dravirel.products.sannong.R;

/**
 * Launcher splash: shows the welcome picture while WelcomeDelayTask waits on its own thread, then
 * opens MainActivity and closes.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Built on the main thread at field initialisation, so the task's message runs on the UI
     * thread.
     */
    class WelcomeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if (msg.what == 0) {
                startActivity(new Intent(context, MainActivity.class));
                // Finishing after startActivity removes the splash from the back stack, so Back
                // from MainActivity does not show it again.
                finish();
            }
            super.handleMessage(msg);
        }
    }

    Handler callbackHandler = new WelcomeHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        new Thread(new WelcomeDelayTask(this)).start();
    }

    /**
     * The splash has no title bar.
     */
    @Override
    protected int getTitleLayoutId() {
        return 0;
    }
}
