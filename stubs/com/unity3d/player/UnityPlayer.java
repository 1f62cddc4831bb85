// Stand-in for the Unity engine's player, which is not rebuilt here: a message for a GameObject
// goes to android.util.Log under the tag "Unity", so that a run can read which GameObject got
// which message.
package com.unity3d.player;

import android.util.Log;

public class
UnityPlayer
{
	public static void
	UnitySendMessage(String gameobject, String method, String message)
	{
		Log.i("Unity", gameobject + "." + method + "(" + message + ")");
	}
}
