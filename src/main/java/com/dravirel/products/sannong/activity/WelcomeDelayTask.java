/*
 * Waits two seconds on whatever thread runs it, then sends empty message 0 to
 * activity.callbackHandler; an interrupt skips the message.
 */
package com.dravirel.products.sannong.activity;

class WelcomeDelayTask implements Runnable {
    final WelcomeActivity activity;

    WelcomeDelayTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The 2000 passed to Thread.sleep is in milliseconds, and the call blocks the caller,
            // so this task must run off the main thread.
            Thread.sleep(2000);
            // send callback
            activity.callbackHandler.sendEmptyMessage(0);
        } catch (InterruptedException e) {
        }
    }
}
