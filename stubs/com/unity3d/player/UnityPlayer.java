/*
 * Stand-in for the Unity engine's UnityPlayer: the game's current activity, and the message that
 * Unity would receive, written to Logcat under the tag "Unity" so that a run shows it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
