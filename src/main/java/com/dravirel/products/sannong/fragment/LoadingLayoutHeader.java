/*
 * Gives the pull-to-refresh header, inflated from pull_to_refresh_header, an arrow that flips as
 * the pull passes the release point, a spinner while refreshing, and an optional last-update line.
 * Child views and the two 150 ms arrow rotations are set up after the super constructor has added
 * the inflated layout. Each state change shows the arrow and hides the spinner, then the state
 * hook animates the arrow and sets the hint.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravirel.products.sannong.R;

public class LoadingLayoutHeader extends LoadingLayout {

	private static final int ROTATE_DURATION = 150;

	private RelativeLayout headerContent;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintText;
	private TextView lastUpdateText;
	private TextView timeText;

	private Animation rotateUp;
	private Animation rotateDown;

	public LoadingLayoutHeader(Context context) {
		super(context);
		initViews(context);
	}

	public LoadingLayoutHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		headerContent = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);
		arrowImage = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		hintText = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		timeText = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		lastUpdateText = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);

		// Rotations pivot on the arrow's centre and keep their end angle (fillAfter), so the arrow
		// stays flipped until cleared or turned back.
		rotateUp = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUp.setDuration(ROTATE_DURATION);
		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDown.setDuration(ROTATE_DURATION);
		rotateDown.setFillAfter(true);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// An empty label hides the "last update" caption while the time text is still set to the
		// label.
		lastUpdateText.setVisibility(TextUtils.isEmpty(pullLabel) ? View.INVISIBLE
				: View.VISIBLE);
		timeText.setText(pullLabel);
	}

	@Override
	public int getContentSize() {
		if (headerContent != null) {
			return headerContent.getHeight();
		}
		// Falls back to 60 dp when the content view is missing, e.g. 180 px at density 3;
		// getHeight is 0 before layout.
		return (int) (getResources().getDisplayMetrics().density * 60);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		return LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, null);
	}

	@Override
	protected void onStateChanged(LoadingState state, LoadingState oldState) {
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);

		super.onStateChanged(state, oldState);
	}

	@Override
	protected void onReset() {
		arrowImage.clearAnimation();
		hintText.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	@Override
	protected void onPullToRefresh() {
		// The arrow turns back only when returning from RELEASE_TO_REFRESH; a plain pull from
		// RESET leaves it unrotated.
		if (LoadingState.RELEASE_TO_REFRESH == getPreviousState()) {
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateDown);
		}
		hintText.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	@Override
	protected void onReleaseToRefresh() {
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateUp);
		hintText.setText(R.string.pull_to_refresh_header_hint_ready);
	}

	@Override
	protected void onRefreshing() {
		arrowImage.clearAnimation();
		// Refreshing replaces the arrow with the spinner, undoing the defaults set in
		// onStateChanged.
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		hintText.setText(R.string.pull_to_refresh_header_hint_loading);
	}

}
