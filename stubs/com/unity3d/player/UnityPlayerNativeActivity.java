// Stand-in for the Unity engine's UnityPlayerNativeActivity: no native engine runs here, so it
// behaves as the UnityPlayerActivity stand-in does.
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
