/*
 * Drives the plug-ins from end to end inside Robolectric by playing both Unity and the WeChat app,
 * and prints each result. A deep-link Intent starts H5OpenUnityActivity. The activity that it
 * starts next is built and kept in player, and every later call is handed player. A local
 * HttpServer on a free port serves the picture file for plain requests and a JSON access token for
 * requests with a query. Each WeChat request is answered by answer() right after the call that
 * sent it, because answer() takes the next Intent that player started.
 */
package com.BriveFen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;

import com.BriveFen.AndroidInfo.AndroidPhoneInfo;
import com.BriveFen.H5OpenUnity.Constant;
import com.BriveFen.H5OpenUnity.H5OpenUnityActivity;
import com.BriveFen.H5OpenUnity.UnityPlayerActivity;
import com.BriveFen.Search.AndroidMethodInterface;
import com.BriveFen.Search.AndroidWXSDK;
import com.BriveFen.Search.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Does Unity's part and the WeChat app's part for the plug-ins, under Robolectric, and prints what each
 * call gives. Not a test: it asserts nothing. Run it with `mvn -q test -Dtest=UnityHostExample`;
 * inputs: -Dlink, -Dtext, -Dweb and -Dimage (a picture file; with none, one is written).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * Set once in run(); answer() takes WeChat requests from its started-activity queue, and
	 * writeImage() writes into its cache folder.
	 */
	private Activity player;

	@Test
	public void run() throws Exception {
		// Prints every Log line to the console, which is where UnitySendMessage output appears.
		ShadowLog.stream = System.out;

		// Android opens the game from a link.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("link", "brivefensearch://open?room=7")));
		// create() runs onCreate only; per H5OpenUnityActivityTest, that keeps the link in
		// Constant.data and starts UnityPlayerActivity.
		Activity opener = Robolectric.buildActivity(H5OpenUnityActivity.class, link).create().get();
		// setup() runs create, start and resume, so the player's content view is in place before
		// any plug-in call.
		player = Robolectric.buildActivity(UnityPlayerActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();
		System.out.println("Unity reads Constant.data: " + Constant.data);

		// A server on 127.0.0.1: the link's thumbnail, and the sign-in server's access token.
		String image = System.getProperty("image") != null ? System.getProperty("image") : writeImage();
		// Port 0 lets the system choose a free port, which is read back below for the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			// A request with no query gets the picture bytes; a query gets JSON that echoes its
			// code value, e.g. appid=a&code=c1&x=y gives {"access_token":"token-for-c1"}, while a
			// query without code= is echoed whole.
			byte[] body = query == null ? Files.readAllBytes(new File(image).toPath())
					: ("{\"access_token\":\"token-for-" + query.replaceAll(".*code=([^&]*).*", "$1") + "\"}").getBytes();
			// The length must be the exact byte count of the body, since it fixes the
			// Content-Length sent before the body.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String local = "http://127.0.0.1:" + server.getAddress().getPort();

		System.out.println("GetPhoneName: " + new AndroidPhoneInfo().GetPhoneName());
		System.out.println("GetPhoneModel: " + new AndroidPhoneInfo().GetPhoneModel());

		// Registration comes first, because it stores player and the Unity object and callback
		// names that later replies go to.
		AndroidWXSDK.RegToWx(player, "WXManager", "OnAuth", "OnShare");
		AndroidWXSDK.SendToWei(System.getProperty("text", "I found them all in Search!"));
		// Answering right after each call keeps requests and replies paired; a skipped answer
		// would leave that request queued for the next answer().
		answer(null);
		// The thumbnail URL reaches the local server without a query, so the server returns the
		// picture bytes.
		AndroidWXSDK.ShareLinkUrl("Search", "Come and play", local + "/thumb", System.getProperty("web", "https://example.org/search"), 0);
		answer(null);
		AndroidWXSDK.ShareIamge(image, 1);
		answer(null);
		AndroidWXSDK.WeChatLogin();
		// The code is the clock's last four digits, e.g. 123456789 % 10000 gives code-6789, and
		// the access-token URL then carries it.
		WXEntryActivity entry = answer("code-" + System.currentTimeMillis() % 10000);
		// With no network the access-token request fails and Unity is told; the server on 127.0.0.1 answers a retry.
		Thread.sleep(500);
		System.out.println("Access-token request, answered on 127.0.0.1: " + entry.urlStr);
		// Keeps the first request's query, with its code, and swaps only the host and path for the
		// local server, whose handler then returns a token.
		entry.urlStr = local + "/sns/oauth2/access_token" + entry.urlStr.substring(entry.urlStr.indexOf('?'));
		entry.RequestWXUserInfo();
		// The retry reaches Unity asynchronously (WXEntryActivityTest polls for it too), so this
		// pause lets the reply arrive before the server stops.
		Thread.sleep(1000);
		server.stop(0);

		// Per AndroidMethodInterfaceTest, this saves a JPEG copy into the searchpic folder that is
		// listed next.
		AndroidMethodInterface.SaveImageAddAlbum(player, image);
		System.out.println("Album: " + Arrays.toString(new File(Environment.getExternalStorageDirectory(), "searchpic").list()));

		// The shadow records each vibration, so the prints below can read its duration, pattern
		// and repeat index.
		ShadowVibrator vibrator = shadowOf((Vibrator) player.getSystemService(Context.VIBRATOR_SERVICE));
		AndroidMethodInterface.Shock(player, 400, 200);
		System.out.println("Shock: vibrating " + vibrator.isVibrating() + " for " + vibrator.getMilliseconds() + " ms");
		// The pattern alternates wait and vibrate times in ms, and repeat 0 loops from the first
		// entry until cancelled.
		AndroidMethodInterface.vibrate(player, new long[] {0, 200, 100, 200}, 0);
		System.out.println("vibrate: pattern " + Arrays.toString(vibrator.getPattern()) + " repeating from " + vibrator.getRepeat());
		AndroidMethodInterface.virateCancle(player);
		System.out.println("virateCancle: vibrating " + vibrator.isVibrating());

		// Per AndroidWXSDKTest, this echoes the text to GameRoot.OnEcho in Unity.
		AndroidWXSDK.Test("hello from Unity", "GameRoot", "OnEcho");
	}

	/** Prints the request that reached WeChat, if any, and answers it with success as the WeChat app would. */
	private WXEntryActivity answer(String code) {
		// Takes the oldest activity start that player made since the last call.
		Intent request = shadowOf(player).getNextStartedActivity();
		if (request == null) {
			return null; // the call sent WeChat nothing
		}
		Bundle extras = request.getExtras();
		StringBuilder text = new StringBuilder("WeChat received:");
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			// Byte arrays such as thumbData print as their length instead of an array reference.
			text.append(' ').append(key).append('=').append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
		}
		System.out.println(text);
		// Echoes type, transaction and state so that the reply matches its request; errCode 0
		// reports success, and token carries the sign-in code, null for shares.
		Intent reply = new Intent().putExtra("type", extras.getInt("type"))
				.putExtra("transaction", extras.getString("transaction")).putExtra("errCode", 0)
				.putExtra("token", code).putExtra("state", extras.getString("state"));
		// This builds the entry activity with the reply, as WeChat would start it, and create()
		// runs its onCreate, which reports the result to Unity.
		return Robolectric.buildActivity(WXEntryActivity.class, reply).create().get();
	}

	private String writeImage() throws Exception {
		int[] pixels = new int[320 * 240];
		for (int i = 0; i < pixels.length; i++) {
			// Red is the column's low byte, so a column past 255 wraps (300 gives 44) while its
			// extra bit lands in the alpha, which is already set; green is the row, and blue is
			// i*31 mod 256, e.g. i=321 gives 0xff0101df.
			pixels[i] = 0xff000000 | (i % 320) << 16 | (i / 320) << 8 | (i * 31 % 256);
		}
		File file = new File(player.getCacheDir(), "picture.png");
		try (FileOutputStream output = new FileOutputStream(file)) {
			// Quality 100 is ignored for PNG, which is lossless.
			Bitmap.createBitmap(pixels, 320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, output);
		}
		return file.getPath();
	}
}
