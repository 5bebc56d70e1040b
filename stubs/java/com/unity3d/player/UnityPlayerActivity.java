// Stand-in for Unity's player activity (the Unity engine is not served): a plain Activity, so
// that IndraUnityPlayerindraActivity runs as the game's activity without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
