/*
 * Forwards a dialog click to the game as a Unity message with an empty body, sent to a fixed
 * object and method. Each button gets its own instance, so the which argument is never read.
 */
package net.braralix.nativeunityplugin;

import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

/**
 * Button listener of UnityPlugin's dialogs: a click tells the game which button was pressed by
 * calling the given method on the given game object.
 */
public class DialogOnClicker implements DialogInterface.OnClickListener
{
	private final String gameObjectName;
	private final String methodName;

	public DialogOnClicker(String gameObjectName, String methodName)
	{
		this.gameObjectName = gameObjectName;
		this.methodName = methodName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		UnityPlayer.UnitySendMessage(gameObjectName, methodName, "");
	}
}
