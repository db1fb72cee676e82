// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), the WeChat app and its sign-in: called members only.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	@Override
	public void toIntent(Intent intent) {
		intent.putExtra("text", text);
	}
}
