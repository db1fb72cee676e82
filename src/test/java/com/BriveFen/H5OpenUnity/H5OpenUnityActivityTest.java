/*
 * Checks the two ways into the game: a deep link, which H5OpenUnityActivity stores in
 * Constant.data before it starts UnityPlayerActivity and finishes, and the launcher Intent, which
 * opens UnityPlayerActivity with a UnityPlayer as its content.
 */
package com.BriveFen.H5OpenUnity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5OpenUnityActivityTest {
	@Test
	public void linkIsKeptAndTheGameStarts() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("brivefensearch://open?room=42"));
		Activity activity = Robolectric.buildActivity(H5OpenUnityActivity.class, link).create().get();

		assertEquals("brivefensearch://open?room=42", Constant.data);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
		// isFinishing shows that the opener called finish() after it started the player.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launcherShowsTheUnityPlayer() {
		String app = RuntimeEnvironment.getApplication().getPackageName();
		// Robolectric resolves the launcher Intent from the manifest's MAIN/LAUNCHER activity, so
		// this test fails if that entry moves to another activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
		assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// setContentView makes the player the first child of the content frame.
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
	}
}
