/*
 * Reads a stored flag before building anything and returns at once if it is set. Otherwise it
 * shows a dialog whose Rate and Never buttons share one listener that sets the flag, while Later
 * has no listener at all.
 */
package net.braralix.nativeunityplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the player to rate the app. Rate opens the app's store page, Later only closes the dialog,
 * and after Rate or Never it is not offered again, across runs of the game.
 */
public class AppRater
{
	private final static String PREFS_NAME = "apprater";
	private final static String DONT_SHOW_AGAIN_KEY = "dontshowagain";

	public static void rateMe(final Activity activity, String title, String message, String textOnRateButton, String textOnLaterButton, String textOnNeverButton)
	{
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key defaults to false, so the first run with no saved preferences shows the
		// dialog.
		if(prefs.getBoolean(DONT_SHOW_AGAIN_KEY, false))
			return;

		DialogInterface.OnClickListener rateOrNever = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				prefs.edit().putBoolean(DONT_SHOW_AGAIN_KEY, true).apply();
				// Only Rate opens the store page; Never reaches this listener too but only sets
				// the flag above.
				if(which == DialogInterface.BUTTON_POSITIVE)
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			}
		};

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		// Back and outside taps cannot close the dialog, so one of the three buttons must be
		// pressed.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(textOnRateButton, rateOrNever);
		// With no listener, Later only dismisses the dialog and leaves the flag unset, so the next
		// call prompts again.
		alertDialogBuilder.setNeutralButton(textOnLaterButton, null);
		alertDialogBuilder.setNegativeButton(textOnNeverButton, rateOrNever);
		alertDialogBuilder.create().show();
	}
}
