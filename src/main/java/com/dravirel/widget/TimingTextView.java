/*
 * Turns a text view into a countdown label: starting a countdown greys and disables it and shows
 * the count, and messages posted to its handler update the number, then restore the saved text and
 * enable it again.
 */
package com.dravirel.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimingTextView extends TextView implements Handler.Callback {

	private static final int DEFAULT_DURATION = 60;
	// handler message types
	static final int MSG_TICK = 0;
	static final int MSG_FINISHED = 1;

	private int duration = DEFAULT_DURATION;
	private String originalText;

	/**
	 * Set when a countdown starts and cleared when MSG_FINISHED arrives.
	 */
	Handler handler;

	public TimingTextView(Context context) {
		this(context, null);
		duration = DEFAULT_DURATION;
	}

	public TimingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void startCountdown() {
		beginCountdown(duration);
	}

	public void beginCountdown(int duration) {
		// Zero or negative durations do nothing; for 60 the label shows "60" at once, greyed and
		// disabled.
		if (duration > 0) {
			originalText = getText().toString();
			// Uses the looper of the calling thread, so this must be called from a thread with a
			// looper, normally the UI thread, where the messages then run.
			handler = new Handler(this);
			Thread counterThread = new CountdownThread(this, duration);
			updateDisplay(false, String.format("%d", duration));
			counterThread.start();
		}
	}

	public void updateDisplay(boolean enabled, String text) {
		if (enabled) {
			setTextColor(Color.WHITE);
		} else {
			setTextColor(Color.GRAY);
		}
		setText(text);
		setEnabled(enabled);
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean systemHandled = false;
		switch (msg.what) {
			case MSG_TICK:
				/* Update button with time left */
				updateDisplay(false, String.format("%d", msg.arg1));
				systemHandled = true;
				break;

			case MSG_FINISHED:
				/* Change button back to normal */
				updateDisplay(true, originalText);
				handler = null;
				systemHandled = true;
				break;
			default:
				break;
		}
		// Returning false for other message types leaves them to the handler's own handleMessage.
		return systemHandled;
	}
}
