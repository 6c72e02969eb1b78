/*
 * A ListView that stops intercepting a gesture when the gesture's first touch lands on a
 * registered child view, so that child keeps the whole gesture instead of the list scrolling. The
 * decision is made on ACTION_DOWN and kept in mIgnore for the rest of the gesture.
 * PullToRefreshView reuses isInside for the same check.
 */
package com.belsadex.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/** ListView that leaves touches starting inside touchView (the ad carousel) to that view. */
public class MyListView extends ListView {
	private View mTouchView;
	private boolean mIgnore;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void touchView(View v) {
		mTouchView = v;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a DOWN event starts a gesture, so the flag set here covers every later MOVE and UP
		// of that gesture.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			mIgnore = mTouchView != null && isInside(mTouchView, ev);
		return !mIgnore && super.onInterceptTouchEvent(ev);
	}

	public static boolean isInside(View v, MotionEvent ev) {
		int[] l = new int[2];
		v.getLocationOnScreen(l);
		// Raw screen coordinates match getLocationOnScreen. Example: a view at (0, 200) that is
		// 300 tall contains y values from 200 to 499, and a hidden view never matches.
		float x = ev.getRawX(), y = ev.getRawY();
		return v.isShown() && x >= l[0] && x < l[0] + v.getWidth()
				&& y >= l[1] && y < l[1] + v.getHeight();
	}
}
