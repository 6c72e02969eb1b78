/*
 * Checks the server for the newest app version and reports the result on the main thread. Each
 * CheckVesion overload builds a main-looper Handler with its own way of reporting, then hands it
 * to StartCheck. StartCheck fetches the version JSON on a new thread and stores "version" and
 * "url" in the shared fields. It then sends message 0, or message 1 on any exception. The handler
 * compares the stored version with MApplication.currentVesion through IsNewer. Only the first
 * overload can open the download dialog.
 */
package com.callavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.belsadex.comp.Common;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Asks the server for the newest version (worker thread) and reports it on the main thread.
 */
public class UpdateManager {
	private Context mContext;
	private String newVersion, downloadUrl;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	// showLatest 为 true 时（用户手动检查），已是最新或网络失败也给出提示
	public void CheckVesion(final boolean showLatest) {
		// Bound to the main looper, so toasts and the dialog run on the UI thread whichever thread
		// calls this.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Nothing is shown once the owning activity is finishing.
				if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
					return;
				if (msg.what == 0) {
					if (IsNewer(newVersion, MApplication.currentVesion))
						ShowUpdateDialog();
					else if (showLatest)
						Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
				} else if (showLatest) {
					// A failed check is reported only when showLatest is true; automatic checks
					// stay silent.
					Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		StartCheck(handler);
	}

	// 设置页的两个标签：version 显示当前版本，note 显示是否有新版本（网络失败时不变）
	public void CheckVesion(final TextView note, TextView version) {
		// The current version is shown at once, before any network answer.
		version.setText(MApplication.currentVesion);
		final Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// On failure the note label keeps whatever text it had.
				if (msg.what != 0)
					return;
				if (IsNewer(newVersion, MApplication.currentVesion))
					note.setText("发现新版本 " + newVersion);
				else
					note.setText("已是最新版本");
			}
		};
		StartCheck(handler);
	}

	private void StartCheck(final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// A missing "version" or "url" key, bad JSON or a network error all throw here
					// and end up as message 1.
					JsonObject info = JsonParser.parseString(Common.GetServerData("version")).getAsJsonObject();
					newVersion = info.get("version").getAsString();
					downloadUrl = info.get("url").getAsString();
					// Both fields are assigned before the message is sent, so the handler reads
					// them already set.
					handler.sendMessage(handler.obtainMessage(0));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(1));
				}
			}
		}).start();
	}

	private void ShowUpdateDialog() {
		// The dialog offers "download", which opens downloadUrl with ACTION_VIEW, or "later",
		// which has no listener and only closes the dialog.
		new AlertDialog.Builder(mContext).setTitle("发现新版本").setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("最新版本：" + newVersion + "，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	// 按点分数字逐段比较，a 比 b 新时返回 true
	static boolean IsNewer(String a, String b) {
		// A null version counts as having no segments, so every segment compares as 0.
		String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
		// The loop runs to the longer length; missing segments count as 0, so "1.2" and "1.2.0"
		// are equal and give false.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? Part(x[i]) : 0, n = i < y.length ? Part(y[i]) : 0;
			// The first differing segment decides the result. For "1.2.10" against "1.2.9", 1 = 1
			// and 2 = 2, then 10 > 9 gives true. Numeric comparison is what makes 10 win over 9.
			if (m != n)
				return m > n;
		}
		// Equal versions are not newer.
		return false;
	}

	private static int Part(String s) {
		try {
			// A segment that is not a plain integer, such as "2-beta", counts as 0 instead of
			// failing the comparison.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
