/*
 * Builds one status-bar notification per call and posts it through the system NotificationManager.
 * On Android O and later it registers the notification channel first and then uses the
 * channel-aware builder. A static counter supplies a new number for each post. That number is both
 * the notification id and the PendingIntent request code, so earlier notes stay visible and keep
 * their own tap intents.
 */
package com.belsadex.comp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts a note in the status bar; a tap opens the activity named by its class name.
 */
public class BarNotification {
	private static final String CHANNEL = "notes";
	/**
	 * Shared by every instance and only ever incremented, so the first post gets 1, the next gets
	 * 2, and so on within the process.
	 */
	private static int noteId = 0;
	private Context context;

	public BarNotification(Context context) {
		this.context = context;
	}

	public void showNotification(int icon, String ticker, String title, String detail, String actClass) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Creating a channel whose id already exists is allowed by the platform, so this can run
		// on every post.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "通知",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else
			builder = new Notification.Builder(context);
		Intent intent = new Intent();
		intent.setClassName(context, actClass);
		// MainActivity reads its extras when it starts
		intent.putExtra("to", "index");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Incremented before use, so the request code below and the id passed to notify are the
		// same value.
		noteId++;
		// A distinct request code stops this PendingIntent from replacing an earlier note's.
		// FLAG_IMMUTABLE prevents the launched intent from being altered by whoever fires it.
		PendingIntent pending = PendingIntent.getActivity(context, noteId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(icon).setTicker(ticker).setContentTitle(title)
				.setContentText(detail).setContentIntent(pending).setAutoCancel(true);
		manager.notify(noteId, builder.build());
	}
}
