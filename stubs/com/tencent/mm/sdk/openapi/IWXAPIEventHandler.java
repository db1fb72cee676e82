// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk.openapi), the WeChat app and its sign-in: called members only.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
