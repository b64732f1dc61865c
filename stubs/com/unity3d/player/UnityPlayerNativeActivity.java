// Stand-in for the Unity engine's activity (the game's host, not rebuilt here): a plain Activity
// that the game's own activity extends.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
