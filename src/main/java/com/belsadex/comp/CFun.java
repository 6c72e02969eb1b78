/*
 * Two static helpers: a connectivity check through the system ConnectivityManager, and a price
 * formatter for display.
 */
package com.belsadex.comp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CFun {
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * Rounds to one decimal and drops ".0": 12.34 gives "12.3", and 12.0 gives "12". A null price
	 * gives "".
	 */
	public static String GetMoney(Double price) {
		String s = "";
		try {
			// Example: 7.96 becomes 79.6, rounds to 80, and divides back to 8.0, which then prints
			// as "8". A null price fails while unboxing, and the catch leaves s empty.
			s = String.valueOf(Math.round(price * 10.0) / 10.0);
			if (s.indexOf(".0") > 0)
				s = s.replace(".0", "");
		} catch (Exception e) {
		}
		return s;
	}
}
