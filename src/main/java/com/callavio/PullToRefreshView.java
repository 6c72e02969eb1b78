/*
 * Wraps its first child between a header bar and a footer bar, both zero height at rest. It
 * intercepts a drag once the drag passes the touch slop while the content sits at its top or
 * bottom, and from then on the matching bar grows with the finger. A release beyond mBarHeight
 * holds the bar at that height, shows a busy label and calls the listener. The caller ends the
 * busy state with onHeaderRefreshComplete or onFooterRefreshComplete, and no new pull starts while
 * either side is busy.
 */
package com.callavio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsadex.comp.MyListView;

/**
 * Wraps one content view (an AdapterView or a ScrollView). Pulling down at the top shows a header
 * and calls the header listener; pulling up at the bottom does the same with a footer.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

	public boolean isLastData = false;
	private TextView mHeader, mFooter;
	private View mContent, mTouchView;
	/**
	 * mBarHeight is both the bar height held while refreshing and the drag distance needed to
	 * trigger a refresh. mMode is the pull direction chosen for the current gesture.
	 */
	private int mBarHeight, mSlop, mMode = NONE;
	private float mDownY;
	private boolean mIgnore, mHeaderRefreshing, mFooterRefreshing;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 50 dp in pixels; on a screen with density 2.0 this is 100 px.
		mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
		// Movement smaller than this slop is treated as a tap, not a drag.
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 内容视图占满头尾之间的空间
		mContent = getChildAt(0);
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		// Zero height with weight 1 makes the content fill whatever space the bars leave, so a
		// growing bar shrinks the content instead of pushing it off screen.
		lp.height = 0;
		lp.weight = 1;
		mHeader = bar("下拉刷新");
		mFooter = bar("上拉加载更多");
		// Index 0 places the header above the content; the footer is appended after it.
		addView(mHeader, 0);
		addView(mFooter);
	}

	private TextView bar(String text) {
		TextView v = new TextView(getContext());
		v.setGravity(Gravity.CENTER);
		v.setText(text);
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		return v;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mOnHeaderRefreshListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mOnFooterRefreshListener = l;
	}

	/** Touches that start inside v are left to it; null clears it. */
	public void touchView(View v) {
		mTouchView = v;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts fresh with a new baseline Y, no mode, and a check of whether it
			// began inside the excluded view.
			mDownY = ev.getY();
			mMode = NONE;
			mIgnore = mTouchView != null && MyListView.isInside(mTouchView, ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIgnore && mMode == NONE)
				startPull(ev.getY() - mDownY);
			break;
		}
		// Returns true only after a pull direction is chosen, which takes the rest of the gesture
		// away from the content and sends it to onTouchEvent.
		return mMode != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gestures that began inside the excluded view are left unhandled here.
		if (mIgnore)
			return false;
		// dy is measured from the DOWN point, so the bar follows the finger's total travel, slop
		// included. Example: a finger 120 px below its start gives a 120 px header.
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mMode == NONE)
				startPull(dy);
			pull(dy);
			break;
		case MotionEvent.ACTION_UP:
			release(dy);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture acts like a short release: the bar collapses and no refresh
			// starts.
			release(0);
			break;
		}
		return true;
	}

	private void startPull(float dy) {
		// While either side is refreshing the mode stays NONE, so the busy bar is not disturbed.
		if (mHeaderRefreshing || mFooterRefreshing)
			return;
		// Example with a slop of 16: a dy of 20 at the top chooses PULL_DOWN, while a dy of 10
		// chooses nothing yet and the content keeps scrolling.
		if (dy > mSlop && isTop())
			mMode = PULL_DOWN;
		else if (dy < -mSlop && isBottom())
			mMode = PULL_UP;
	}

	private void pull(float dy) {
		if (mMode == PULL_DOWN) {
			// If the finger moves back above its start, the bar is clamped to zero height.
			setHeight(mHeader, (int) Math.max(0, dy));
			// The label switches to the release prompt at the same distance that release uses as
			// its threshold, so the prompt matches what letting go will do.
			mHeader.setText(dy >= mBarHeight ? "松开刷新" : "下拉刷新");
		} else if (mMode == PULL_UP) {
			setHeight(mFooter, (int) Math.max(0, -dy));
		}
	}

	private void release(float dy) {
		if (mMode == PULL_DOWN) {
			if (dy >= mBarHeight)
				headerRefreshing();
			else
				onHeaderRefreshComplete();
		} else if (mMode == PULL_UP) {
			if (-dy >= mBarHeight)
				footerRefreshing();
			else
				onFooterRefreshComplete();
		}
		// Cleared so the next gesture has to choose its direction again.
		mMode = NONE;
	}

	private void headerRefreshing() {
		mHeaderRefreshing = true;
		// Holds the header at exactly the bar height while the listener works.
		setHeight(mHeader, mBarHeight);
		mHeader.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null)
			mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	/**
	 * Public, so callers can start loading more without a drag. A repeat call while busy is
	 * ignored, so the listener fires once per load.
	 */
	public void footerRefreshing() {
		if (mFooterRefreshing)
			return;
		mFooterRefreshing = true;
		setHeight(mFooter, mBarHeight);
		mFooter.setText("正在加载...");
		if (mOnFooterRefreshListener != null)
			mOnFooterRefreshListener.onFooterRefresh(this);
	}

	/**
	 * Also called by release when the drag was too short, where it only collapses the header.
	 */
	public void onHeaderRefreshComplete() {
		mHeaderRefreshing = false;
		setHeight(mHeader, 0);
		mHeader.setText("下拉刷新");
	}

	public void onFooterRefreshComplete() {
		mFooterRefreshing = false;
		setHeight(mFooter, 0);
		mFooter.setText("上拉加载更多");
	}

	private boolean isTop() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> a = (AdapterView<?>) mContent;
			// An AdapterView with no children counts as being at the top.
			View first = a.getChildAt(0);
			// At the top means position 0 is the first visible item and it is not scrolled above
			// the top padding.
			return first == null
					|| (a.getFirstVisiblePosition() == 0 && first.getTop() >= a.getPaddingTop());
		}
		// Any other content, such as a ScrollView, is at the top when it is not scrolled down.
		return mContent.getScrollY() <= 0;
	}

	private boolean isBottom() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> a = (AdapterView<?>) mContent;
			int n = a.getChildCount();
			// At the bottom means the last adapter item is visible and its bottom edge lies within
			// the view; an empty view also counts as being at the bottom.
			return n == 0 || (a.getLastVisiblePosition() == a.getCount() - 1
					&& a.getChildAt(n - 1).getBottom() <= a.getHeight());
		}
		// canScrollVertically(1) is false when nothing more lies below.
		return !mContent.canScrollVertically(1);
	}

	private static void setHeight(View v, int h) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Skips setLayoutParams when the height is unchanged, avoiding a layout request on every
		// MOVE event.
		if (lp.height != h) {
			lp.height = h;
			v.setLayoutParams(lp);
		}
	}

	/**
	 * Implemented by the screen that owns this view; it is called from touch handling as the
	 * header refresh begins.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
