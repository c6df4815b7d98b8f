/*
 * Scroll position carries the pull: a negative scrollY shows the header, a positive one the
 * footer, and zero only the wrapped view. onInterceptTouchEvent takes over a drag at an edge once
 * it passes the touch slop, then onTouchEvent scrolls this layout and moves the header or footer
 * through PULL_TO_REFRESH and RELEASE_TO_REFRESH. A release past the content size makes
 * startRefreshing or startLoading set REFRESHING, call the listener and hold the layout open;
 * otherwise SmoothScrollRunnable animates back to zero. The state stays REFRESHING until the
 * matching complete call sets RESET and scrolls it away.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout that wraps a refreshable view between a header LoadingLayout (pull down to
 * refresh) and a footer LoadingLayout (pull up to load more). Both sit outside the wrapped view and
 * are hidden by negative padding; a pull scrolls this layout to reveal them. Pull-down starts
 * enabled and pull-up disabled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Receives the refresh (pull down) and load-more (pull up) requests. The receiver answers each
	 * with onPullDownRefreshComplete / onPullUpRefreshComplete.
	 */
	public interface OnRefreshListener<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// A finger move of n pixels pulls the layout n / OFFSET_RATIO pixels.
	private static final float OFFSET_RATIO = 2.5f;
	/**
	 * Length of each animated scroll in ms, about ten 16 ms steps.
	 */
	private static final int SCROLL_DURATION = 150;

	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	/**
	 * Content sizes last applied as negative padding, also the pull thresholds and the scroll held
	 * while refreshing (-headerHeight) or loading (footerHeight); both are 0 until the first
	 * layout.
	 */
	private int headerHeight;
	private int footerHeight;

	private boolean refreshEnabled = true;
	private boolean loadMoreEnabled = false;

	private OnRefreshListener<T> refreshListener;
	private T refreshableView;

	private int touchSlop;
	private float lastMotionY = -1;
	/**
	 * True while this layout owns the current drag; once set, the rest of the gesture comes here
	 * without being judged again.
	 */
	private boolean handledTouchEvent = false;

	/**
	 * The latest animation; smoothScrollTo stops it before posting another, so two never move the
	 * layout at once.
	 */
	private SmoothScrollRunnable smoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLayout = new LoadingLayoutHeader(context);
		footerLayout = new LoadingLayoutFooter(context);
		headerLayout.setState(LoadingState.RESET);
		refreshableView = createRefreshableView(context, attrs);

		// The negative top padding hides only the first child and the negative bottom padding only
		// the last, so the header must come first and the footer last.
		addView(headerLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(footerLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Content sizes are known only after layout; this runs every layout pass, and
		// refreshLoadingViewsSize calls setPadding only when something changed.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						refreshLoadingViewsSize();
					}
				});
	}

	/**
	 * Creates the wrapped view; runs from the constructor, before subclass fields are set.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its first row at the top, so a pull down can start. */
	protected abstract boolean isReadyForPullDown();

	/** True when the wrapped view shows its last row at the bottom, so a pull up can start. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Pull down to refresh on or off (on by default). */
	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
	}

	/** Pull up / scroll to the end to load more on or off (off by default). */
	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	protected boolean isRefreshEnabled() {
		return refreshEnabled;
	}

	protected boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	protected boolean isPullRefreshing() {
		return headerLayout.getState() == LoadingState.REFRESHING;
	}

	protected boolean isPullLoading() {
		return footerLayout.getState() == LoadingState.REFRESHING;
	}

	/**
	 * Ends a refresh: hides the header. Safe to call when no refresh runs.
	 */
	public void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			// RESET comes first so resetHeaderLayout scrolls to 0 instead of holding the header at
			// -headerHeight.
			headerLayout.setState(LoadingState.RESET);
			resetHeaderLayout();
		}
	}

	/**
	 * Ends a load-more: hides the footer. Safe to call when no load runs.
	 */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			footerLayout.setState(LoadingState.RESET);
			resetFooterLayout();
		}
	}

	/**
	 * Starts a refresh as a finished pull down would, when pull down is enabled.
	 */
	public void doPullRefreshing() {
		if (refreshEnabled) {
			// startRefreshing does not scroll, so the header is brought into view here, even when
			// a refresh already runs.
			startRefreshing();
			smoothScrollTo(-headerHeight);
		}
	}

	/**
	 * Starts a load-more as a finished pull up would, when load more is enabled.
	 */
	public void doPullLoad() {
		if (loadMoreEnabled) {
			startLoading();
		}
	}

	protected void startRefreshing() {
		if (isPullRefreshing()) {
			return;
		}
		// State is set before the listener runs, so a listener that completes at once finds
		// REFRESHING and resets it; callers do the scrolling.
		headerLayout.setState(LoadingState.REFRESHING);
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		// State first, as for refresh; the scroll is here because a load can start from a list
		// scroll without any pull.
		footerLayout.setState(LoadingState.REFRESHING);
		smoothScrollTo(footerHeight);
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	/**
	 * Hides the header and footer above and below the wrapped view, which keeps this layout's
	 * height.
	 */
	private void refreshLoadingViewsSize() {
		int newHeaderHeight = headerLayout.getContentSize();
		int newFooterHeight = footerLayout.getContentSize();
		// The padding check also reapplies sizes changed elsewhere; header 60 and footer 50 give
		// top padding -60 and bottom padding -50.
		if (newHeaderHeight != headerHeight || newFooterHeight != footerHeight
				|| getPaddingTop() != -headerHeight) {
			headerHeight = newHeaderHeight;
			footerHeight = newFooterHeight;
			setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(),
					-footerHeight);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refreshLoadingViewsSize();
		// The wrapped view is pinned to this layout's full height, so it fills the visible area
		// while header and footer hang outside in the negative padding.
		ViewGroup.LayoutParams lp = refreshableView.getLayoutParams();
		if (lp != null && lp.height != h) {
			lp.height = h;
			// Runs after this layout pass ends.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!refreshEnabled && !loadMoreEnabled) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			handledTouchEvent = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && handledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = event.getY();
			handledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - lastMotionY;
			// lastMotionY advances only when a move is judged, so small moves add up: with slop 8,
			// three 3-pixel moves give 9 and are judged. While refreshing or loading the slop is
			// skipped.
			if (Math.abs(deltaY) > touchSlop || isPullRefreshing() || isPullLoading()) {
				lastMotionY = event.getY();
				handledTouchEvent = isPullingHeader(deltaY) || isPullingFooter(deltaY);
			}
			break;
		default:
			break;
		}
		return handledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = event.getY();
			handledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - lastMotionY;
			lastMotionY = event.getY();
			if (isPullingHeader(deltaY)) {
				// Drag resistance: a 100-pixel finger move scrolls 40 pixels.
				pullHeaderLayout(deltaY / OFFSET_RATIO);
				handled = true;
				handledTouchEvent = true;
			} else if (isPullingFooter(deltaY)) {
				pullFooterLayout(deltaY / OFFSET_RATIO);
				handled = true;
				handledTouchEvent = true;
			} else {
				handledTouchEvent = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (handledTouchEvent) {
				handledTouchEvent = false;
				// A negative scroll means the header shows. Released in RELEASE_TO_REFRESH the
				// refresh starts and the header is held at -headerHeight; otherwise, unless a
				// refresh runs, it resets and scrolls to 0.
				if (getScrollY() < 0) {
					if (refreshEnabled
							&& headerLayout.getState() == LoadingState.RELEASE_TO_REFRESH) {
						startRefreshing();
						handled = true;
					} else if (!isPullRefreshing()) {
						headerLayout.setState(LoadingState.RESET);
					}
					resetHeaderLayout();
				} else if (getScrollY() > 0) {
					if (loadMoreEnabled
							&& footerLayout.getState() == LoadingState.RELEASE_TO_REFRESH) {
						startLoading();
						handled = true;
					} else if (!isPullLoading()) {
						footerLayout.setState(LoadingState.RESET);
					}
					resetFooterLayout();
				}
			}
			break;
		default:
			break;
		}
		return handled;
	}

	/** Down from the top, or either way while the header shows. */
	private boolean isPullingHeader(float deltaY) {
		int scrollY = getScrollY();
		// Refresh must be on, the footer side not showing and the wrapped view at its top; at
		// scroll 0 only a downward move over half a pixel starts it, and once the header shows
		// either direction counts.
		return refreshEnabled && scrollY <= 0 && isReadyForPullDown()
				&& (scrollY < 0 || deltaY > 0.5f);
	}

	/** Up from the end, or either way while the footer shows. */
	private boolean isPullingFooter(float deltaY) {
		int scrollY = getScrollY();
		return loadMoreEnabled && scrollY >= 0 && isReadyForPullUp()
				&& (scrollY > 0 || deltaY < -0.5f);
	}

	private void pullHeaderLayout(float delta) {
		// At scroll -10, a delta of -15 would reach +5 and show the footer, so the layout stops at
		// 0.
		int oldScrollY = getScrollY();
		// Pushing back up past the start only closes the header.
		if (delta < 0 && oldScrollY - delta >= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		int pulled = Math.abs(getScrollY());
		// Skipped while headerHeight is still 0; 30 pixels pulled of a 60-pixel header gives 0.5.
		if (headerHeight != 0) {
			headerLayout.onPull(pulled / (float) headerHeight);
		}
		// A running refresh keeps REFRESHING; otherwise 61 pulled of 60 is RELEASE_TO_REFRESH and
		// exactly 60 is still PULL_TO_REFRESH.
		if (!isPullRefreshing()) {
			headerLayout.setState(pulled > headerHeight ? LoadingState.RELEASE_TO_REFRESH
					: LoadingState.PULL_TO_REFRESH);
		}
	}

	private void pullFooterLayout(float delta) {
		int oldScrollY = getScrollY();
		// At scroll 10 a delta of 12 would reach -2, so the footer closes at 0 without opening the
		// header.
		if (delta > 0 && oldScrollY - delta <= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		int pulled = Math.abs(getScrollY());
		if (footerHeight != 0) {
			footerLayout.onPull(pulled / (float) footerHeight);
		}
		if (!isPullLoading()) {
			footerLayout.setState(pulled > footerHeight ? LoadingState.RELEASE_TO_REFRESH
					: LoadingState.PULL_TO_REFRESH);
		}
	}

	/** While refreshing the header stays in view; otherwise it scrolls away. */
	private void resetHeaderLayout() {
		smoothScrollTo(isPullRefreshing() ? -headerHeight : 0);
	}

	private void resetFooterLayout() {
		smoothScrollTo(isPullLoading() ? footerHeight : 0);
	}

	private void smoothScrollTo(int newScrollY) {
		if (smoothScrollRunnable != null) {
			smoothScrollRunnable.stop();
		}
		if (getScrollY() != newScrollY) {
			smoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), newScrollY);
			post(smoothScrollRunnable);
		}
	}

	/**
	 * Scrolls from one y to another in SCROLL_DURATION ms, one step a frame.
	 */
	private final class SmoothScrollRunnable implements Runnable {
		private final Interpolator interpolator = new DecelerateInterpolator();
		private final int scrollFromY;
		private final int scrollToY;
		private long startTime = -1;
		private boolean running = true;

		SmoothScrollRunnable(int fromY, int toY) {
			scrollFromY = fromY;
			scrollToY = toY;
		}

		@Override
		public void run() {
			if (!running) {
				return;
			}
			// The clock starts at the first frame, not at construction, so a late first run does
			// not shorten the animation.
			if (startTime == -1) {
				startTime = SystemClock.uptimeMillis();
			}
			long elapsed = SystemClock.uptimeMillis() - startTime;
			if (elapsed >= SCROLL_DURATION) {
				scrollTo(0, scrollToY);
				running = false;
				return;
			}
			// From -60 to 0 at 75 ms: input 0.5, DecelerateInterpolator gives 0.75, so the scroll
			// is -60 + 45 = -15.
			float fraction = interpolator.getInterpolation(elapsed / (float) SCROLL_DURATION);
			scrollTo(0, scrollFromY + Math.round((scrollToY - scrollFromY) * fraction));
			postDelayed(this, 16);
		}

		void stop() {
			running = false;
			removeCallbacks(this);
		}
	}
}
