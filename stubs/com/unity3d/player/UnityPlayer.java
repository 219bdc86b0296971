// Stand-in for the Unity engine's UnityPlayer, which the game brings at run time; it is not
// part of the plug-in. It holds the running activity and records what is sent to the game.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
	public static Activity currentActivity;

	/** Each message sent to the game, as {gameObject, method, message}. */
	public static final List<String[]> sentMessages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		// Records only, whereas Unity delivers the message to the game.
		sentMessages.add(new String[] {gameObject, method, message});
	}
}
