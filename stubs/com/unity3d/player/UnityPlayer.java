/*
 * Plain stand-in for the Unity engine's player (the engine is not rebuilt here). The game's C#
 * side would receive each UnitySendMessage; here every message is logged under the tag "Unity",
 * as "GameObject.method: message", so that what the game would receive can be read.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
