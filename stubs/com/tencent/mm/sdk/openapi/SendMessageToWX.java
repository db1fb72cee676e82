// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), the WeChat app and its sign-in: called members only.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class SendMessageToWX {
	public static final int TYPE = 2;

	public static class Req extends BaseReq {
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		void toIntent(Intent intent) {
			super.toIntent(intent);
			intent.putExtra("scene", scene);
			message.toIntent(intent);
		}
	}
}
