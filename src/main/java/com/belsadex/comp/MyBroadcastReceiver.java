package com.belsadex.comp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callavio.YiZheService;

/**
 * Registered by the note service while it runs: gets TIME_TICK each minute and starts the service.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, YiZheService.class));
	}
}
