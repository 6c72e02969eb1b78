package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's factory (the SDK is not served). The handle it makes keeps the app
 * id it is told to register, so a run can see it; nothing is sent anywhere.
 */
public class WXAPIFactory {
	public static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}
		};
	}
}
