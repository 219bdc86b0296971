// Stand-in for the Unity engine's activity, which the game brings at run time; it is not part of
// the plug-in. Like the engine's, it makes itself UnityPlayer.currentActivity when created.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Creates no Unity engine or game view.
		UnityPlayer.currentActivity = this;
	}
}
