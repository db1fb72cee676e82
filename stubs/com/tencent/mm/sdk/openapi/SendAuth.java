// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), the WeChat app and its sign-in: called members only.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class SendAuth {
	public static final int TYPE = 1;

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		void toIntent(Intent intent) {
			super.toIntent(intent);
			intent.putExtra("scope", scope);
			intent.putExtra("state", state);
		}
	}

	public static class Resp extends BaseResp {
		// The code that the sign-in server exchanges for an access token.
		public String token;
		public String state;
		public String userName;
		public String resultUrl;
	}
}
