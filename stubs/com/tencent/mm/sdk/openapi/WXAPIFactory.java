// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), the WeChat app and its sign-in: called members only.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * This stub ignores checkSignature, while the WeChat SDK uses it to decide whether to verify
	 * the WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	static class WXApi implements IWXAPI {
		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean isWXAppSupportAPI() {
			// This stub reports support whenever WeChat is installed, while the SDK also checks
			// that the installed version supports the API.
			return isWXAppInstalled();
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent().setPackage(WECHAT_PACKAGE).putExtra("appId", appId);
			req.toIntent(intent);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			BaseResp resp;
			if (intent.getIntExtra("type", 0) == SendAuth.TYPE) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.token = intent.getStringExtra("token");
				auth.state = intent.getStringExtra("state");
				resp = auth;
			} else {
				resp = new BaseResp();
			}
			resp.transaction = intent.getStringExtra("transaction");
			resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
			resp.errStr = intent.getStringExtra("errStr");
			handler.onResp(resp);
			return true;
		}
	}
}
