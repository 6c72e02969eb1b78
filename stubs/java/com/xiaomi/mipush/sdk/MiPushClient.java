package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the push SDK (not served): it keeps the aliases set and unset, and pushes nothing.
 */
public class MiPushClient {
	public static final Set<String> aliases = new LinkedHashSet<String>();

	public static void setAlias(Context context, String alias, String category) {
		aliases.add(alias);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		aliases.remove(alias);
	}
}
