/*
 * Exercises AndroidMethodInterface against Robolectric's storage, broadcast and vibrator shadows.
 * The album tests write a PNG into the app cache, call SaveImageAddAlbum, and then read the
 * searchpic folder, the media-scan broadcast and the messages that Unity received through
 * Loopback.unity(). The vibration test uses one ShadowVibrator across Shock, vibrate and
 * virateCancle, so each call's state is checked before the next call overwrites it.
 */
package com.BriveFen.Search;

import static com.BriveFen.Loopback.picture;
import static com.BriveFen.Loopback.png;
import static com.BriveFen.Loopback.unity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;

import com.BriveFen.H5OpenUnity.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AndroidMethodInterfaceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void savedImageIsAJpegInSearchpicAndScanned() throws Exception {
		File image = new File(app.getCacheDir(), "shot.png");
		Files.write(image.toPath(), png(picture(40, 30, false)));

		AndroidMethodInterface.SaveImageAddAlbum(app, image.getPath());

		File[] saved = new File(Environment.getExternalStorageDirectory(), "searchpic").listFiles();
		assertEquals(1, saved.length);
		// Every JPEG starts with 0xFF 0xD8, so byte 1 being 0xD8 shows that the PNG input was
		// re-encoded as JPEG.
		assertEquals((byte) 0xd8, Files.readAllBytes(saved[0].toPath())[1]);
		// The scan is expected as the first broadcast, and it must point at the saved file's file:
		// URI.
		Intent scan = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved[0]), scan.getData());
		// The save reports to a fixed Unity object and method, ARKitSLamModuleController.SaveBack,
		// with the success text.
		assertEquals("ARKitSLamModuleController.SaveBack: 图片保存到本地成功!\n", unity());
	}

	@Test
	public void missingImageOrUnwritableAlbumReportsFailure() throws Exception {
		File image = new File(app.getCacheDir(), "shot.png");
		// This first call runs before the file exists, so reading the picture fails.
		AndroidMethodInterface.SaveImageAddAlbum(app, image.getPath());

		Files.write(image.toPath(), png(picture(40, 30, false)));
		// A plain file named searchpic stands where the album folder should go, which causes the
		// second failure.
		Files.write(new File(Environment.getExternalStorageDirectory(), "searchpic").toPath(), new byte[1]);
		AndroidMethodInterface.SaveImageAddAlbum(app, image.getPath());

		// Both failures report the same text, hence repeat(2).
		assertEquals("ARKitSLamModuleController.SaveBack: 图片保存到本地失败!\n".repeat(2), unity());
	}

	@Test
	public void vibratesRepeatsAndStops() {
		Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));

		// Only the 300 ms duration is checked here; the second argument is not asserted.
		AndroidMethodInterface.Shock(activity, 300, 128);
		assertTrue(vibrator.isVibrating());
		assertEquals(300, vibrator.getMilliseconds());

		long[] pattern = {0, 100, 50, 200};
		// Repeat index 1 loops from the pattern's second entry, the 100 ms pulse.
		AndroidMethodInterface.vibrate(activity, pattern, 1);
		assertArrayEquals(pattern, vibrator.getPattern());
		assertEquals(1, vibrator.getRepeat());

		AndroidMethodInterface.virateCancle(activity);
		assertFalse(vibrator.isVibrating());
		// isCancelled tells a cancel apart from a vibration that simply ended.
		assertTrue(vibrator.isCancelled());
	}
}
