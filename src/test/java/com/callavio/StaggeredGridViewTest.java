/*
 * Checks StaggeredGridView's column choice with an adapter whose views have fixed minimum heights
 * taken from a mutable list. Each view is tagged with its index, and the column helper reads a
 * column's tags top to bottom. Adding a height and notifying the adapter checks the relayout after
 * a change.
 */
package com.callavio;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StaggeredGridViewTest {
	private final List<Integer> heights = new ArrayList<>(Arrays.asList(300, 100, 100, 100));

	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return heights.size();
		}

		public Object getItem(int i) {
			return heights.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int i, View convertView, ViewGroup parent) {
			View v = new View(parent.getContext());
			// The minimum height is what the grid's unspecified-height measure reports, so these
			// numbers drive the placement.
			v.setMinimumHeight(heights.get(i));
			v.setTag(i);
			return v;
		}
	};

	/** Tags of the items in column c, top to bottom. */
	private static String column(StaggeredGridView grid, int c) {
		// The grid's child 0 is its row; child 0 of the row is the left column and child 1 is the
		// right.
		ViewGroup col = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(c);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < col.getChildCount(); i++)
			s.append(col.getChildAt(i).getTag());
		return s.toString();
	}

	@Test
	public void eachItemGoesToTheShorterColumn() {
		StaggeredGridView grid = new StaggeredGridView(RuntimeEnvironment.getApplication());
		grid.setAdapter(adapter);
		// 300 | 100+100+100: the right column stays shorter until it reaches 300
		assertEquals("0", column(grid, 0));
		assertEquals("123", column(grid, 1));

		// 300 = 300 is a tie, so the new item goes left
		heights.add(100);
		// The notification makes the grid rebuild every item, so items 0 to 3 land where they did
		// before and item 4 is added.
		adapter.notifyDataSetChanged();
		assertEquals("04", column(grid, 0));
		assertEquals("123", column(grid, 1));
	}
}
