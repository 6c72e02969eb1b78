/*
 * Background service that checks every ten minutes, from 8 o'clock on, for a new notice and shows
 * it as a status-bar notification. The check runs on a worker thread that stores the notice in
 * cNote and signals a Handler made in onCreate. The Handler shows the notification on the main
 * thread and records its id in the static preId, which later checks pass to NoteTools. The service
 * also registers a receiver for the per-minute time tick, binds locally through MyBinder, and asks
 * to be restarted by returning START_STICKY.
 */
package com.callavio;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.belsadex.comp.BarNotification;
import com.belsadex.comp.MyBroadcastReceiver;
import com.belsadex.comp.NoteTools;
import com.belsadex.entities.NoteInfo;

import java.util.Calendar;

public class YiZheService extends Service {
	private static final String TAG = "myService";
	/**
	 * Static, so it outlives a single instance of the service within the process.
	 */
	private static int preId = 0;
	private static boolean isStart = false;

	BarNotification notes;
	private Runnable runnable; // 另起线程获取通知
	private IBinder myBinder = new MyBinder();
	private MyBroadcastReceiver receiver;

	private Handler handler = null;
	NoteInfo cNote = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// ACTION_TIME_TICK is sent once a minute and only reaches receivers registered in code, as
		// this one is.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		receiver = new MyBroadcastReceiver();
		registerReceiver(receiver, filter);
		notes = new BarNotification(getBaseContext());
		try {
			runnable = new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							Calendar cal = Calendar.getInstance();
							int h = cal.get(Calendar.HOUR_OF_DAY);// 小时
							// 当前时间小于8时，不执行
							if (h >= 8) {
								try {
									NoteTools note = new NoteTools();
									// cNote is shared with the Handler, which reads it on the main
									// thread after the message.
									cNote = note.GetNewInfo(preId);
									if (cNote != null) {
										handler.sendMessage(handler
												.obtainMessage(0));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							Thread.sleep(600000); // 10分钟
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};

			// Assigned before the thread starts, since the worker calls handler as soon as it
			// finds a notice.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						notes.showNotification(R.drawable.ic_launcher,
								cNote.TickerText, cNote.Title, cNote.Detail,
								cNote.ActClass);
						// Recording the id here, after the notification is shown, means the next
						// query passes the id of the notice just displayed.
						preId = cNote.NoteId;
					}
				}
			};

			if (!isStart) {
				new Thread(runnable).start();
			}
		} catch (Exception e) {
		}
	}

	public class MyBinder extends Binder {
		public YiZheService getService() {
			// Gives a client in the same process a direct reference to this service.
			return YiZheService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return myBinder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it, which runs
		// onCreate again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
