package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API handle (the SDK is not served): only the member the app calls.
 */
public interface IWXAPI {
	boolean registerApp(String appId);
}
