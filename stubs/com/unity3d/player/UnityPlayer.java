// Stand-in for the Unity engine's player: UnitySendMessage logs each message that the game's
// scripts would receive, so a run shows what Unity was told.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * Only logs here; Unity calls the method on the named GameObject.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }
}
