// Stand-in for the Unity engine's UnityPlayerNativeActivity: a plain Activity that marks itself as the
// running game and logs the code path that the engine would load the game data from.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayerNativeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		Log.i("Unity", "loading game data from " + getPackageCodePath());
	}
}
