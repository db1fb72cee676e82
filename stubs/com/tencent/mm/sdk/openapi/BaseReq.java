// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), the WeChat app and its sign-in: called members only.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();

	// Writes the request's fields as extras of the Intent that goes to WeChat.
	void toIntent(Intent intent) {
		intent.putExtra("type", getType());
		intent.putExtra("transaction", transaction);
	}
}
