package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK (not served): it only counts the page sessions it is told of.
 */
public class MobclickAgent {
	public static int resumed;
	public static int paused;

	public static void onResume(Context context) {
		resumed++;
	}

	public static void onPause(Context context) {
		paused++;
	}
}
