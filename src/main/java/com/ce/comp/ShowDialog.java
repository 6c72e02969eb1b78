/*
 * Builds an unshown Dialog from dialog_loading with the given text in loadingText. loadingDialog
 * uses a fixed "please wait" text, and callers show and dismiss the dialog themselves.
 */
package com.ce.comp;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.callavio.R;

public class ShowDialog {
	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_loading);
		((TextView) dialog.findViewById(R.id.loadingText)).setText(msg);
		return dialog;
	}

	public static Dialog loadingDialog(Context context) {
		return createLoadingDialog(context, "请稍候...");
	}
}
