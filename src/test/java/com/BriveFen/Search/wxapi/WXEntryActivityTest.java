/*
 * Plays the WeChat app by starting WXEntryActivity with reply Intents and checks what the activity
 * passes to Unity. Share replies are told apart by their transaction and errCode. A Login reply
 * with type 1 and a token makes the activity build urlStr and request an access token in the
 * background, so that test polls Unity's log through awaitUnity. register() runs RegToWx first,
 * which supplies the WXManager, OnShare and OnAuth names that the messages use.
 */
package com.BriveFen.Search.wxapi;

import static com.BriveFen.Loopback.serve;
import static com.BriveFen.Loopback.unity;
import static com.BriveFen.Loopback.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.BriveFen.H5OpenUnity.UnityPlayerActivity;
import com.BriveFen.Search.AndroidWXSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	@Before
	public void register() {
		AndroidWXSDK.RegToWx(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get(), "WXManager", "OnAuth", "OnShare");
	}

	/** WeChat starting the entry activity with its reply to a request. */
	private static WXEntryActivity reply(String transaction, int errCode) {
		// Without a type extra, handleIntent reads the reply as a plain BaseResp, so these are
		// share replies or cancelled-login replies.
		Intent intent = new Intent().putExtra("transaction", transaction).putExtra("errCode", errCode);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
	}

	@Test
	public void sharedTextIsReported() {
		// isFinishing shows that the entry activity closes itself after it handles the reply.
		assertTrue(reply("sharetext", 0).isFinishing());
		assertEquals("WXManager.OnShare: 分享文字成功\n", unity());
	}

	@Test
	public void sharedLinkAndImageAreReported() {
		reply("shareurl", 0);
		reply("shareimage", 0);
		assertEquals("WXManager.OnShare: 分享链接成功\nWXManager.OnShare: 分享图片成功\n", unity());
	}

	@Test
	public void cancelDenialAndFailureAreReported() {
		// -2, -4 and -3 are user cancel, auth denied and send failed; each is expected with its
		// own text, in this order.
		for (int errCode : new int[] {-2, -4, -3}) {
			assertTrue(reply("sharetext", errCode).isFinishing());
		}
		// A cancelled login goes to OnAuth instead of OnShare.
		reply("Login", -2);
		assertEquals("WXManager.OnShare: 分享文字取消\nWXManager.OnShare: 分享文字失败\n"
				+ "WXManager.OnShare: 分享文字发送失败\nWXManager.OnAuth: 登陆取消\n", unity());
	}

	@Test
	public void loginReplyFetchesTheAccessToken() throws Exception {
		Intent intent = new Intent().putExtra("type", 1).putExtra("transaction", "Login").putExtra("token", "c0de");
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
		// The reply's code sits between other query parameters, hence the & on both sides.
		assertTrue(activity.urlStr.startsWith("https://api.weixin.qq.com/sns/oauth2/access_token?"));
		assertTrue(activity.urlStr.contains("&code=c0de&"));

		// api.weixin.qq.com is 127.0.0.1 here, where nothing answers, so that first request fails.
		awaitUnity("");
		assertEquals("WXManager.OnAuth: 登陆失败\n", unity());

		HttpServer server = serve(200, "{\"access_token\":\"t1\"}".getBytes());
		try {
			// A code parameter is all the local server needs, and RequestWXUserInfo can be called
			// again on the same activity.
			activity.urlStr = url(server) + "?code=c0de";
			activity.RequestWXUserInfo();
			awaitUnity("WXManager.OnAuth: 登陆失败\n");
		} finally {
			server.stop(0);
		}
		// The token JSON is sent to OnAuth as received; the doubled newline shows that the message
		// itself ends with one.
		assertTrue(unity().endsWith("WXManager.OnAuth: {\"access_token\":\"t1\"}\n\n"));
	}

	/** Waits up to 5 s for Unity to receive more than it had. */
	private static void awaitUnity(String before) throws InterruptedException {
		// 100 rounds of 50 ms give the 5 s bound; the loop returns early once the log changes, and
		// on a timeout the caller's assert reports it.
		for (int i = 0; i < 100 && unity().equals(before); i++) {
			Thread.sleep(50);
		}
	}
}
