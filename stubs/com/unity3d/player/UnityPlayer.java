// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: no engine runs here; messages
// that Java sends to the game's scripts are logged and kept in order so a run can read them.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	/** The activity that runs the game, set by UnityPlayerActivity.onCreate. */
	public static Activity currentActivity;

	/** Every message sent, as {gameObject, method, message}. */
	public static final List<String[]> sentMessages = new ArrayList<String[]>();

	public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
		sentMessages.add(new String[] { gameObject, method, message });
	}
}
