/*
 * Gives the list footer its load-more look by inflating the pull_to_load_footer layout as the
 * loading view. Each state change first hides the spinner and hint, then the matching hook shows
 * what that state needs and sets the hint text. Child views are found after the super constructor
 * has added the inflated layout, and the state is then set to RESET, which differs from the
 * initial NONE so the hooks run once.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravirel.products.sannong.R;

public class LoadingLayoutFooter extends LoadingLayout {

	private ProgressBar progressBar;
	private TextView hintText;

	public LoadingLayoutFooter(Context context) {
		super(context);
		initViews(context);
	}

	public LoadingLayoutFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		progressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		hintText = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		setState(LoadingState.RESET);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		return LayoutInflater.from(context).inflate(
				R.layout.pull_to_load_footer, null);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
	}

	@Override
	public int getContentSize() {
		// Reports the content height, or 40 dp if the content view is missing, e.g. 80 px at
		// density 2. Before layout, getHeight returns 0.
		View view = findViewById(R.id.pull_to_load_footer_content);
		if (null != view) {
			return view.getHeight();
		}
		return (int) (getResources().getDisplayMetrics().density * 40);
	}

	@Override
	protected void onStateChanged(LoadingState state, LoadingState oldState) {
		// Clears both views before dispatching, so each state hook starts from a hidden spinner
		// and hint.
		progressBar.setVisibility(View.GONE);
		hintText.setVisibility(View.INVISIBLE);

		super.onStateChanged(state, oldState);
	}

	@Override
	protected void onReset() {
		// RESET sets the text but leaves the hint invisible, as cleared by onStateChanged.
		hintText.setText(R.string.pull_to_refresh_header_hint_loading);
	}

	@Override
	protected void onPullToRefresh() {
		hintText.setVisibility(View.VISIBLE);
		hintText.setText(R.string.pull_to_refresh_header_hint_normal2);
	}

	@Override
	protected void onReleaseToRefresh() {
		hintText.setVisibility(View.VISIBLE);
		hintText.setText(R.string.pull_to_refresh_header_hint_ready);
	}

	@Override
	protected void onRefreshing() {
		progressBar.setVisibility(View.VISIBLE);
		hintText.setVisibility(View.VISIBLE);
		hintText.setText(R.string.pull_to_refresh_header_hint_loading);
	}

	@Override
	protected void onNoMoreData() {
		hintText.setVisibility(View.VISIBLE);
		// Once no more data is reported the hint stays visible with this text until another state
		// is set.
		hintText.setText(R.string.pushmsg_center_no_more_msg);
	}

}
