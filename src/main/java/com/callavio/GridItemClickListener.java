/*
 * Callback for a tap on one product cell; ProductGridviewAdapter passes the product index as both
 * the position and the id.
 */
package com.callavio;

import android.view.View;

public interface GridItemClickListener {
	void onGridItemClicked(View v, int position, long itemId);
}
