/*
 * Typed getters and setters over one private SharedPreferences file. initPrefences must be called
 * before any other method; until then preferences is null. Every setter writes synchronously with
 * commit.
 */
package com.belsadex.comp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: identity, shown ad, list columns, last visit and push alias.
 */
public class MainPreferences {
	private SharedPreferences preferences;

	public void initPrefences(Context context) {
		preferences = context.getSharedPreferences("mainpreferences", Context.MODE_PRIVATE);
	}

	public int getUserSex() {
		// Returns 0 when no value has been stored.
		return preferences.getInt("usersex", 0);
	}

	public void setUserSex(int sex) {
		// commit blocks until the value is written to disk, and its success result is ignored
		// here.
		preferences.edit().putInt("usersex", sex).commit();
	}

	public String getAdCode() {
		// MainGuid2 stores the shown ad's Id here as a string. It is empty until the first ad is
		// shown.
		return preferences.getString("adcode", "");
	}

	public void setAdCode(String code) {
		preferences.edit().putString("adcode", code).commit();
	}

	// 1 一列，2 两列
	public int getIndexShowClass() {
		// Returns 2 columns when nothing has been set.
		return preferences.getInt("indexshowclass", 2);
	}

	public void setIndexShowClass(int showClass) {
		preferences.edit().putInt("indexshowclass", showClass).commit();
	}

	public String getPreDate() {
		return preferences.getString("predate", "");
	}

	public void setPreDate(String preDate) {
		preferences.edit().putString("predate", preDate).commit();
	}

	public String getMiPushAlias() {
		return preferences.getString("mipushalias", "");
	}

	public void setMiPushAlias(String alias) {
		preferences.edit().putString("mipushalias", alias).commit();
	}
}
