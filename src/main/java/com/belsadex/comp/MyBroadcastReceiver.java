package com.belsadex.comp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callavio.YiZheService;

/**
 * Gets TIME_TICK each minute and starts the note service again if it was stopped.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, YiZheService.class));
	}
}
