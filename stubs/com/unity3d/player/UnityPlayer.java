// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which Unity brings to the app.
// The player is an empty view; UnitySendMessage logs what Unity would receive, under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
