/*
 * Receives WeChat SDK callbacks in a short-lived Activity and relays their outcome to a Unity game
 * object through UnityPlayer.UnitySendMessage. onCreate and onNewIntent hand the launching Intent
 * to the IWXAPI, which calls back onReq or onResp. onResp turns the response's transaction tag and
 * error code into a status text. A successful login goes on to OnRespAuth, which builds urlStr,
 * and RequestWXUserInfo then fetches that URL on a background thread and forwards the body to
 * Unity.
 */
package com.BriveFen.Search.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.BriveFen.Search.Constants;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/// <summary>
/// 微信登陆和分享类
/// </summary>
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created in onCreate; onNewIntent relies on it already being set.
	 */
	private IWXAPI api;
	/**
	 * Written by OnRespAuth and read later by the worker thread in RequestWXUserInfo, so it must
	 * be set before that method is called.
	 */
	public String urlStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("sv111", "onCreate");

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("sv111", "onNewIntent");
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest Intent rather than the one that first
		// started the Activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(final BaseReq req) {
		// Requests from WeChat are ignored
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(final BaseResp resp) {
		System.out.println("请求回调成功");
		Log.w("AndroidMethodInterface", "Start OnResp");
		Log.w("AndroidMethodInterface",
				"gamename:" + Constants.gameobjectName + "|Aothname:"
						+ Constants.backAoth + "|Share:" + Constants.backShare);
		String text = "";
		// Stays 0 for any transaction tag not matched below, and such a response with ERR_OK sends
		// nothing to Unity.
		int type = 0;
		if (resp.transaction.equals("sharetext")) {
			// 回调为分享文字
			text = "分享文字";
			type = 1;
		} else if (resp.transaction.equals("shareurl")) {
			// 回调为分享链接
			text = "分享链接";
			type = 2;
		} else if (resp.transaction.equals("Login")) {
			// 回调为登陆授权
			text = "登陆";
			type = 3;
		} else if (resp.transaction.equals("shareimage")) {
			// 回调为分享图片
			text = "分享图片";
			type = 4;
		}
		// Appends a status suffix to the kind text; for example, "shareurl" with ERR_USER_CANCEL
		// gives "分享链接取消".
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			text += "失败";
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			text += "发送失败";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			text += "取消";
			break;
		case BaseResp.ErrCode.ERR_OK:
			text += "成功";
			if(type == 3){
				// Only the login path goes on to a network request, and its Unity message is sent
				// later from the worker thread.
				OnRespAuth((SendAuth.Resp) resp);
			}else if(type == 1){
				UnityPlayer.UnitySendMessage(Constants.gameobjectName,
						Constants.backShare, text);
				Log.w("AndroidMethodInterface", "Back sharesucc");
			}else if(type == 2){
				UnityPlayer.UnitySendMessage(Constants.gameobjectName,
						Constants.backShare, text);
				Log.w("AndroidMethodInterface", "Back sharesucc");
			}else if(type == 4){
				UnityPlayer.UnitySendMessage(Constants.gameobjectName,
						Constants.backShare, text);
				Log.w("AndroidMethodInterface", "Back sharesucc");
			}
			break;
		default:
			text += "未知错误";
			break;
		}

		// Every non-OK result is reported here: login results go to Constants.backAoth and all
		// others, including unmatched tags, go to Constants.backShare. For example, "Login" with
		// ERR_AUTH_DENIED sends "登陆失败" to backAoth.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			UnityPlayer.UnitySendMessage(Constants.gameobjectName,
					type == 3 ? Constants.backAoth : Constants.backShare, text);
		}
		System.out.println("信息" + text);

		// 退出当前Activity页面
		finish();
	}

	/**
	 * 
	 * 描述：在发起微信授权请求后返回到Activity接受微信请求返回的信息
	 * <p>
	 * 
	 * @param resp
	 *            ：{@link SendAuth.Resp}
	 */
	public void OnRespAuth(SendAuth.Resp resp) {
		// 拿到了微信返回的code,立马再去请求access_token
		System.out.println("信息OnRespAuth");
		System.out.println("信息" + resp.state);
		System.out.println("信息" + resp.errCode);
		System.out.println(resp.userName + "+++" + resp.errStr + "+++"
				+ resp.resultUrl + "+++" + resp.hashCode());

		// The token from the SendAuth response is passed as the code parameter of the access-token
		// request.
		urlStr = "https://api.weixin.qq.com/sns/oauth2/access_token?"
				+ "appid=YOUR_WX_APP_ID" + "&secret="
				+ "YOUR_WX_APP_SECRET" + "&code=" + resp.token
				+ "&grant_type=authorization_code";
		RequestWXUserInfo();
	}

	/**
	 * 
	 * 描述：创建新的子线程在下面进行网络请求
	 */
	public void RequestWXUserInfo() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.print("请求网路");
				String result = "";
				try {
					// urlStr is read when the thread runs, not when it starts, so a later
					// OnRespAuth call made before this line would change the request.
					URL url = new URL(urlStr);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");

					// Any status other than 200 is reported to Unity as a login failure without
					// reading the body.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

						InputStream is = conn.getInputStream();
						InputStreamReader isr = new InputStreamReader(is);
						BufferedReader bufferReader = new BufferedReader(isr);
						String inputLine = "";

						while ((inputLine = bufferReader.readLine()) != null) {
							// Each line gets a trailing newline, so a non-empty body sent to Unity
							// ends with "\n".
							result += inputLine + "\n";

						}
						bufferReader.close();

						// The raw body is forwarded unparsed, possibly after onResp has already
						// called finish, since this thread keeps running independently of the
						// Activity.
						UnityPlayer.UnitySendMessage(Constants.gameobjectName,
								Constants.backAoth, result);
						Log.w("AndroidMethodInterface", "Back aothsucc");
					} else {
						UnityPlayer.UnitySendMessage(Constants.gameobjectName,
								Constants.backAoth, "登陆失败");
					}
					conn.disconnect();

				} catch (IOException e) {
					// Connection or read errors give Unity the same "登陆失败" message as a non-200
					// status.
					e.printStackTrace();
					UnityPlayer.UnitySendMessage(Constants.gameobjectName,
							Constants.backAoth, "登陆失败");
				}
			}
		}).start();

	}

}
