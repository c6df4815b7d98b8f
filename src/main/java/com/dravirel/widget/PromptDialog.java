/*
 * A borderless, untitled dialog, non-cancelable at first, whose content layout is chosen once in
 * the constructor by mode: progress, info, alert, toast or input. Each inflate method sets a
 * layout and puts the message into its label, or into the field's hint for input. Where the layout
 * has buttons, it also attaches the caller's click listener. The button-text setters edit that
 * inflated view directly, while setMessage only stores text.
 */
package com.dravirel.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravirel.products.sannong.R;

public class PromptDialog extends Dialog {

	/**
	 * Read by setConfirmText and setCancelText; changing it later does not swap the layout.
	 */
	private int mode;
	private String message;

	private Context context;
	private View.OnClickListener listener;
	/**
	 * Mirrors the value passed to Dialog.setCancelable, which this class overrides to keep the two
	 * in step.
	 */
	private boolean cancelable = true;
	private View contentView;

	public static final int MODE_PROGRESS = 0;
	public static final int MODE_INFO = 1;
	public static final int MODE_ALERT = 2;
	public static final int MODE_TOAST = 3;
	public static final int MODE_INPUT = 4;

	public PromptDialog(Context context, int mode, String message,
			View.OnClickListener listener) {
		super(context);
		this.context = context;

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Android requires window features to be requested before any content view is set, so this
		// must stay ahead of the inflate calls below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		this.mode = mode;
		this.message = message;
		this.listener = listener;
		// Dialogs start non-cancelable whatever the field's default; a mode outside 0 to 4 matches
		// no case and leaves no content view.
		setCancelable(false);
		switch (mode) {
			case MODE_PROGRESS:
				inflateProgress();
				break;
			case MODE_INFO:
				inflateInfo();
				break;
			case MODE_ALERT:
				inflateAlert();
				break;
			case MODE_TOAST:
				inflateToast();
				break;
			case MODE_INPUT:
				inflateInput();
				break;
		}

	}

	private void inflateProgress() {
		contentView = View.inflate(context, R.layout.cup_dialog_progress, null);
		// The context must be an Activity or this cast throws.
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		// Ninety percent of the screen width, e.g. 1080 pixels gives 972.
		int dialogWidth = (int) (screenWidth * 0.9);

		setContentView(contentView, new LinearLayout.LayoutParams(dialogWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// findViewById searches the content just set, so it must follow setContentView.
		TextView infoLabel = (TextView) findViewById(R.id.dialog_info);
		infoLabel.setText(this.message);
	}

	private void inflateToast() {
		contentView = View.inflate(context, R.layout.cup_dialog_toast, null);
		// Unlike the other modes, the toast layout keeps its own size.
		setContentView(contentView);
		TextView infoLabel = (TextView) findViewById(R.id.dialog_info);
		infoLabel.setText(this.message);
	}

	private void inflateInfo() {
		contentView = View.inflate(context, R.layout.cup_dialog_info, null);
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		int dialogWidth = (int) (screenWidth * 0.9);

		setContentView(contentView, new LinearLayout.LayoutParams(dialogWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Button button = (Button) findViewById(R.id.confirmation);
		TextView infoLabel = (TextView) findViewById(R.id.dialog_info);
		infoLabel.setText(this.message);
		button.setOnClickListener(listener);
		setCancelable(false);
	}

	private void inflateInput() {
		contentView = View.inflate(context, R.layout.cup_dialog_input, null);
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		int dialogWidth = (int) (screenWidth * 0.9);
		setContentView(contentView, new LinearLayout.LayoutParams(dialogWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Button button = (Button) findViewById(R.id.confirmation);
		EditText input = (EditText) findViewById(R.id.dialog_input);
		// The message becomes the hint, not the text; the caller reads what was typed from
		// R.id.dialog_input.
		input.setHint(this.message);
		button.setOnClickListener(listener);
		setCancelable(false);
	}

	private void inflateAlert() {
		contentView = View.inflate(context, R.layout.cup_dialog_alert, null);
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		int dialogWidth = (int) (screenWidth * 0.9);
		setContentView(contentView, new LinearLayout.LayoutParams(dialogWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView infoLabel = (TextView) findViewById(R.id.dialog_info);
		infoLabel.setText(this.message);
		Button btnConfirm = (Button) findViewById(R.id.confirmation);
		// Confirm and cancel share the listener, which can tell them apart by view id.
		btnConfirm.setOnClickListener(listener);
		Button btnCancel = (Button) findViewById(R.id.cancel);
		btnCancel.setOnClickListener(listener);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		super.setCancelable(cancelable);
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Only stores the text; labels filled in the constructor keep the old message.
	 */
	public PromptDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public PromptDialog setTitle(String title) {
		// No title is set for any mode.
		if (mode != MODE_PROGRESS) {
		}
		return this;
	}

	public PromptDialog setConfirmText(String text) {
		// Progress mode and any mode without inflated content are ignored; a layout lacking the
		// button yields null and is skipped.
		if (mode != MODE_PROGRESS && contentView != null) {
			TextView txt = (TextView) contentView
					.findViewById(R.id.confirmation);
			if (txt != null)
				txt.setText(text);

		}
		return this;
	}

	public PromptDialog setCancelText(String text) {
		if (mode != MODE_PROGRESS && contentView != null) {
			TextView txt = (TextView) contentView.findViewById(R.id.cancel);
			if (txt != null)
				txt.setText(text);

		}
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
