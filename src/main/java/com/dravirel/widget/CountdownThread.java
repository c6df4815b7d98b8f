package com.dravirel.widget;

import android.os.Message;

/**
 * Posts the remaining whole seconds to the view's handler about once a second, then message 1.
 */
class CountdownThread extends Thread {

	final TimingTextView view;
	private final int seconds;

	CountdownThread(TimingTextView tv, int seconds) {

		super();
		view = tv;
		this.seconds = seconds;
	}

	@Override
	public void run() {

		long now = System.currentTimeMillis();
		long endTime = now + seconds * 1000;

		while ((now = System.currentTimeMillis()) <= endTime) {

			// Rounded up: 60000 ms left gives 60 and 900 ms left gives 1; the loop ends once
			// endTime has passed.
			final int sec = (int) ((endTime - now + 999) / 1000);

			if (sec <= 0)
				break;

			// what 0: remaining time update
			Message msg = Message.obtain();
			msg.what = TimingTextView.MSG_TICK;
			msg.arg1 = sec;
			view.handler.sendMessage(msg);

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}

		// what 1: countdown finished
		view.handler.sendEmptyMessage(TimingTextView.MSG_FINISHED);
	}
}
