package com.BriveFen.Search;

import static com.BriveFen.Loopback.picture;
import static com.BriveFen.Loopback.png;
import static com.BriveFen.Loopback.serve;
import static com.BriveFen.Loopback.unity;
import static com.BriveFen.Loopback.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.BriveFen.H5OpenUnity.UnityPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AndroidWXSDKTest {
	private Activity activity;

	@Before
	public void register() {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		AndroidWXSDK.RegToWx(activity, "WXManager", "OnAuth", "OnShare");
	}

	/** The request that the last call handed to WeChat. */
	private Intent toWeChat() {
		// Gives null when the last call started nothing, as in the failed image share.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void registerKeepsTheActivityAndUnityNames() {
		assertSame(activity, AndroidWXSDK.GetInstance().UnityActive);
		assertEquals("WXManager", Constants.gameobjectName);
		assertEquals("OnAuth", Constants.backAoth);
		assertEquals("OnShare", Constants.backShare);
	}

	@Test
	public void sharesTheGivenTextToTheTimeline() {
		AndroidWXSDK.SendToWei("Found it in 12 s!");

		Intent request = toWeChat();
		assertEquals("sharetext", request.getStringExtra("transaction"));
		assertEquals("Found it in 12 s!", request.getStringExtra("text"));
		// The same text is expected both as the text object and as the message description.
		assertEquals("Found it in 12 s!", request.getStringExtra("description"));
		// Scene 1 is SendMessageToWX.Req.WXSceneTimeline; SendToWei takes no scene argument.
		assertEquals(1, request.getIntExtra("scene", -1));
	}

	@Test
	public void sharesALinkWithAThumbnailUnder32KB() throws Exception {
		// Noisy 300x300 pixels compress poorly, so the served PNG is far above 32 KB and the
		// thumbnail only fits after it is reduced.
		HttpServer server = serve(200, png(picture(300, 300, true)));
		try {
			// The thumbnail is present even though the server stops before toWeChat() runs, so
			// ShareLinkUrl must download it before it returns.
			AndroidWXSDK.ShareLinkUrl("Search", "Come and play", url(server), "https://example.org/game", 0);
		} finally {
			server.stop(0);
		}

		Intent request = toWeChat();
		assertEquals("shareurl", request.getStringExtra("transaction"));
		assertEquals("https://example.org/game", request.getStringExtra("webpageUrl"));
		byte[] thumb = request.getByteArrayExtra("thumbData");
		assertNotNull(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
		// 32 KB is the thumbnail limit that the WeChat SDK accepts.
		assertTrue(thumb.length < 32 * 1024);
	}

	@Test
	public void sharesAnImageWithItsThumbnail() throws Exception {
		File image = new File(activity.getCacheDir(), "shot.png");
		Files.write(image.toPath(), png(picture(64, 48, false)));

		AndroidWXSDK.ShareIamge(image.getPath(), 1);

		Intent request = toWeChat();
		assertEquals("shareimage", request.getStringExtra("transaction"));
		assertEquals(image.getPath(), request.getStringExtra("imagePath"));
		byte[] thumb = request.getByteArrayExtra("thumbData");
		// A width of 64 shows that a small picture's thumbnail keeps its size.
		assertEquals(64, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
	}

	@Test
	public void undecodableImageFailsTheShare() {
		// A file that does not exist cannot be decoded, so nothing is sent and Unity gets the
		// failure text on OnShare.
		AndroidWXSDK.ShareIamge(new File(activity.getCacheDir(), "missing.png").getPath(), 1);

		assertNull(toWeChat());
		assertEquals("WXManager.OnShare: 分享图片失败\n", unity());
	}

	@Test
	public void loginAsksForUserInfo() {
		AndroidWXSDK.WeChatLogin();

		Intent request = toWeChat();
		assertEquals("Login", request.getStringExtra("transaction"));
		assertEquals("snsapi_userinfo", request.getStringExtra("scope"));
	}

	@Test
	public void testEchoesToUnity() {
		AndroidWXSDK.Test("hello", "GameRoot", "OnEcho");
		assertEquals("GameRoot.OnEcho: hello\n", unity());
	}

	@Test
	public void qualityPassAloneKeepsTheSize() {
		Bitmap smooth = picture(400, 400, false);
		// A smooth 400x400 gradient compresses well, so a JPEG quality pass alone gets it under 8
		// KB and the width stays 400.
		byte[] jpeg = AndroidWXSDK.bitmap2Bytes(smooth, 8 * 1024);

		assertTrue(jpeg.length < 8 * 1024);
		assertEquals(400, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
	}

	@Test
	public void scalingPassShrinksANoisyPicture() {
		Bitmap noisy = picture(500, 400, true);
		// Random pixels stay large at any quality, so the scaling pass has to shrink both sides to
		// reach 32 KB; this check also accepts exactly 32 KB.
		byte[] jpeg = AndroidWXSDK.bitmap2Bytes(noisy, 32 * 1024);

		assertTrue(jpeg.length <= 32 * 1024);
		Bitmap result = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertTrue(result.getWidth() < 500 && result.getHeight() < 400);
	}

	@Test
	public void downloadsAPicture() throws Exception {
		HttpServer server = serve(200, png(picture(20, 10, false)));
		try {
			// The 20x10 size shows that the bytes were decoded, not only fetched.
			Bitmap bitmap = AndroidWXSDK.getInternetPicture(url(server));
			assertEquals(20, bitmap.getWidth());
			assertEquals(10, bitmap.getHeight());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedDownloadsGiveNullAndALinkWithoutCover() throws Exception {
		HttpServer server = serve(404, "missing".getBytes());
		try {
			// A 404 gives null instead of throwing.
			assertNull(AndroidWXSDK.getInternetPicture(url(server)));
			AndroidWXSDK.ShareLinkUrl("Search", "Come and play", url(server), "https://example.org/game", 0);
			Intent request = toWeChat();
			assertEquals("https://example.org/game", request.getStringExtra("webpageUrl"));
			// With no picture the link is still shared, only without thumbData.
			assertNull(request.getByteArrayExtra("thumbData"));
		} finally {
			server.stop(0);
		}
		// An ftp URL gives null as well.
		assertNull(AndroidWXSDK.getInternetPicture("ftp://127.0.0.1/picture.png"));
	}
}
