/*
 * Gives the app's fragments a shared frame. onCreateView inflates a layout with a navigation bar
 * and a content area, then hands the content area to onCreateContent for subclasses to fill.
 * Subclasses steer the frame through the showNavBar and getTitle hooks, which are read during
 * onCreateView. The dialog field holds the one prompt currently shown, and every show method
 * dismisses it before making the next. Toasts and dialogs use the context captured in
 * onCreateView, so they need the view to exist first.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravirel.api.SessionStore;
import com.dravirel.products.sannong.R;
import com.dravirel.widget.PromptDialog;

public abstract class FragmentBase extends Fragment {
	protected Context context;
	protected RelativeLayout navBar;
	protected RelativeLayout contentView;
	protected PromptDialog dialog;
	protected LayoutInflater inflater;
	protected SessionStore apiClient;

	public FragmentBase() {
		// The session singleton is taken at construction, so apiClient is ready before any
		// lifecycle callback.
		apiClient = SessionStore.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The context comes from the container, so this fragment expects to be added into a parent
		// view; a null container fails here.
		context = container.getContext();
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.layout_fragment, null);
		navBar = (RelativeLayout) view.findViewById(R.id.nav_bar);
		contentView = (RelativeLayout) view.findViewById(R.id.content);
		if (!showNavBar()) {
			navBar.setVisibility(View.GONE);
		} else {
			navBar.setVisibility(View.VISIBLE);
			// page title
			TextView titleView = (TextView) navBar.findViewById(R.id.nav_title);
			if (titleView != null) {
				titleView.setText(getTitle());
			}
		}
		// onCreateContent runs last, after context, inflater, navBar and contentView are all set,
		// so subclasses can use each of them.
		onCreateContent(contentView);
		return view;
	}

	protected void onCreateContent(RelativeLayout contentView) {
	};

	public boolean showNavBar() {
		return true;
	}

	public String getTitle() {
		return "";
	}

	protected final void showToast(String message) {

		Toast toast = new Toast(context);
		View view = View.inflate(context, R.layout.view_custom_toast, null);
		toast.setView(view);
		TextView textView = (TextView) (view.findViewById(R.id.toast_text));
		textView.setText(message);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public final void showInfoDialog(String message) {
		// When isDetached() is true nothing is shown and the current dialog is left as it is.
		if (isDetached()) {
			return;
		}
		dismissDialog();
		dialog = new PromptDialog(context, PromptDialog.MODE_PROGRESS, message,
				null).setMessage(getProgressMessage());
		dialog.show();
	}

	public final void showProgressDialog(String message) {
		if (isDetached()) {
			return;
		}
		dismissDialog();
		dialog = new PromptDialog(context, PromptDialog.MODE_TOAST, message,
				null).setMessage(getProgressMessage());
		dialog.show();
	}

	protected String getProgressMessage() {
		return "处理中,请稍后...";
	}

	public final void showRetryDialog(String message) {
		// The old prompt is dismissed before showActionDialog checks isDetached, so a retry
		// request closes it even when no new prompt follows.
		dismissDialog();
		showActionDialog(message, new RetryClickListener(this));
	}

	protected final void showActionDialog(String message,
			View.OnClickListener listener) {
		if (isDetached()) {
			return;
		}
		dismissDialog();
		dialog = new PromptDialog(context, PromptDialog.MODE_ALERT, message,
				listener);
		dialog.show();
	}

	protected final void showConfirmDialog(String message) {
		showChoiceDialog(message, new ConfirmClickListener(this));
	}

	protected final void showChoiceDialog(String message,
			View.OnClickListener listener) {
		if (isDetached()) {
			return;
		}
		dismissDialog();
		dialog = new PromptDialog(context, PromptDialog.MODE_INFO, message,
				listener).setTitle(getDialogTitle()).setConfirmText(getConfirmText());
		dialog.show();
	}

	protected String getDialogTitle() {
		return "提示";
	}

	protected String getConfirmText() {
		return "确定";
	}

	public final void dismissDialog() {
		// The null check covers calls made before any dialog was created, and isShowing makes
		// repeated calls harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
