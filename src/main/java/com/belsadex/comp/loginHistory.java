package com.belsadex.comp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers that the app has been opened before. init returns the literal "" when it has not.
 */
public class loginHistory {
	private SharedPreferences preferences;

	public loginHistory(Context context) {
		preferences = context.getSharedPreferences("loginhistory", Context.MODE_PRIVATE);
	}

	public String init() {
		String code = preferences.getString("code", null);
		if (code == null)
			return "";
		return code;
	}

	public void UpdateStatus() {
		preferences.edit().putString("code", DateUtil.GetCurrentDateTime()).commit();
	}
}
