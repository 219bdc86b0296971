/*
 * Builds the stub Unity activity, then calls the plug-in's features one by one and prints what
 * Robolectric's shadows captured for each.
 */
package net.braralix.nativeunityplugin;

import android.content.DialogInterface;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does Unity's part (the game's activity, then a script) under Robolectric and prints
 * what the plug-in gives back. Not part of the test run: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	@Test
	public void run()
	{
		// setup runs onCreate, where the stub activity makes itself UnityPlayer.currentActivity.
		Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		UnityPlugin plugin = new UnityPlugin();

		plugin.showToast("Hello from the plug-in", Toast.LENGTH_SHORT);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

		plugin.showAlertDialogOk("GameManager", "OnDialogOk", "Hello", "A native dialog", "OK");
		// The OK dialog's single button is the negative one, which is also the button the tests
		// click.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click is handled through the main looper, so the looper is idled before the recorded
		// message is read.
		ShadowLooper.idleMainLooper();
		// Index 0 is this run's only message; the static list is not cleared here.
		System.out.println("sent to the game: " + Arrays.toString(UnityPlayer.sentMessages.get(0)));

		System.out.println("uptime: " + plugin.getUptime() + " s");
		System.out.println("version: " + UnityPlugin.getAppVersion());
		System.out.println("package: " + UnityPlugin.getAppPackageName());
	}
}
