/*
 * Lays out an adapter's views in two equal-width vertical columns inside a ScrollView, putting
 * each item into the column that is shorter so far. The constructor builds the fixed view tree:
 * one horizontal row holding a left and a right column. setAdapter moves a single observer from
 * the old adapter to the new one. Every change the adapter reports then calls layoutItems, which
 * throws away all child views and places the whole list again from the top.
 */
package com.callavio;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/** Two-column grid: each item goes into the currently shorter column (ties: left). */
public class StaggeredGridView extends ScrollView {
	private final LinearLayout mLeft, mRight;
	private ListAdapter mAdapter;
	/**
	 * Both callbacks rebuild every item, so a change notification costs a full relayout rather
	 * than an incremental update.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutItems();
		}

		@Override
		public void onInvalidated() {
			layoutItems();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// Each column has width 0 with weight 1, so the row's width is split evenly between the
		// two.
		mLeft = column(context);
		mRight = column(context);
		row.addView(mLeft);
		row.addView(mRight);
		// The row is the ScrollView's only child; it matches the scroll view's width and grows
		// with its content, so tall columns scroll.
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static LinearLayout column(Context context) {
		LinearLayout col = new LinearLayout(context);
		col.setOrientation(LinearLayout.VERTICAL);
		col.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return col;
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its later changes no longer trigger a relayout
		// of this view.
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
		// With a null adapter this only clears both columns.
		layoutItems();
	}

	private void layoutItems() {
		mLeft.removeAllViews();
		mRight.removeAllViews();
		if (mAdapter == null)
			return;
		// 尚未布局时按屏幕宽度计算列宽
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		// Each item is measured at exactly half the width, for example 540 px per column on a 1080
		// px screen, so its measured height matches the column it goes into.
		int ws = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY);
		// An unspecified height lets each view report its natural height, which is the only thing
		// the placement loop uses.
		int hs = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int left = 0, right = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Using <= sends ties to the left. For heights 300, 100, 100, 100: item 0 goes left (0
			// <= 0). Items 1 to 3 go right, because 300 > 100, then 300 > 200. A fifth item at 300
			// against 300 goes left.
			LinearLayout col = left <= right ? mLeft : mRight;
			// No convertView is passed, so the adapter builds a new view for every item on every
			// relayout.
			View v = mAdapter.getView(i, null, col);
			col.addView(v);
			v.measure(ws, hs);
			if (col == mLeft)
				left += v.getMeasuredHeight();
			else
				right += v.getMeasuredHeight();
		}
	}
}
