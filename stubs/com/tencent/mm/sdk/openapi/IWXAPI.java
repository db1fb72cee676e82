// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), the WeChat app and its sign-in: called members only.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	// Hands the request to the WeChat app.
	boolean sendReq(BaseReq req);

	// Reads WeChat's reply from the Intent that started the entry activity, and passes it to the handler.
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
