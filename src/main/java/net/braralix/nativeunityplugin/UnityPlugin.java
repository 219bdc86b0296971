/*
 * Bridges calls from Unity to Android features: dialogs, toasts, vibration, immersive mode, a
 * rating prompt, delayed notifications and app or device info. The constructor captures the
 * current Unity activity and its application context in static fields. Because of this, an
 * instance must be created before the static getters are called. UI work is posted to the
 * activity's UI thread, since Unity calls arrive on another thread. Dialog buttons report back
 * through DialogOnClicker, built from a game object name and a method name. showNotification
 * schedules an alarm that fires PluginReceiver, and cancelNotification cancels it through the same
 * instance's stored fields.
 */
package net.braralix.nativeunityplugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class UnityPlugin
{
	public static Activity activity = null;
	private AlarmManager alarmManager;
	private static Context context;
	private Vibrator vibrator;
	public PendingIntent pendingAlarmIntent;

	public static final String TAG = "BraraLixUnityPlugin";	

	public UnityPlugin()
	{
		// Requires UnityPlayer.currentActivity to be set when constructed; a null activity fails
		// at the next line.
		activity = UnityPlayer.currentActivity;
		context = activity.getApplicationContext();
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	}
	public void showRateMe(final String rateAppTitle, final String rateAppMessage, final String rateAppButtonRate, final String rateAppButtonLater, final String rateAppButtonNever)
	{
		// The five texts are passed unchanged to AppRater, on the UI thread with the captured
		// activity.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				AppRater.rateMe(activity, rateAppTitle, rateAppMessage, rateAppButtonRate, rateAppButtonLater, rateAppButtonNever);
			}
		});
	}

	/**
	 * duration goes straight to Toast.makeText, which expects Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public void showToast(final String message, final int duration)
	{
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				Toast.makeText(context, message, duration).show();
			}
		});
	}
	public void vibrate(long milliseconds)
	{
		// On devices without a vibrator, both vibrate and vibrateCancel do nothing.
		if(vibrator.hasVibrator())
			vibrator.vibrate(milliseconds);
	}
	public void vibrateCancel()
	{
		if(vibrator.hasVibrator())
			vibrator.cancel();
	}

	public void showAlertDialogOk(String gameObjectName, String methodName, String title, String message, String textOnButton)
	{
		// Final copies let the anonymous Runnable capture the arguments.
		final String goName = gameObjectName;
		final String mName = methodName;

		final String title_ = title;
		final String message_ = message;
		final String textOnButton_ = textOnButton;
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

			    alertDialogBuilder.setTitle(title_);
			    alertDialogBuilder.setMessage(message_);

			    // Back and outside touches cannot close the dialog, so it closes only through a
			    // button, and each button reports to Unity.
			    alertDialogBuilder.setCancelable(false);

			    // The single button occupies the negative slot.
			    alertDialogBuilder.setNegativeButton(textOnButton_, new DialogOnClicker(goName, mName));
			    
			    AlertDialog alertDialog = alertDialogBuilder.create();
			    alertDialog.show();		
			}
		});
	}
	
	public void showAlertDialogOkCancel(String gameObjectName, String methodNameOk, String methodNameCancel, String title, String message, String textOnOkButton,  String textOnCancelButton)
	{
		final String goName = gameObjectName;
		final String mNameOk = methodNameOk; 
		final String mNameCancel = methodNameCancel;

		final String title_ = title; 
		final String message_ = message;
		final String textOnOkButton_ = textOnOkButton;
		final String textOnCancelButton_ = textOnCancelButton;
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

			    alertDialogBuilder.setTitle(title_);
			    alertDialogBuilder.setMessage(message_);

			    alertDialogBuilder.setCancelable(false);

			    alertDialogBuilder.setPositiveButton(textOnOkButton_, new DialogOnClicker(goName, mNameOk));
			    alertDialogBuilder.setNegativeButton(textOnCancelButton_, new DialogOnClicker(goName, mNameCancel));
			    
			    AlertDialog alertDialog = alertDialogBuilder.create();
			    alertDialog.show();
		
			}
		});
	}
	
	public void showAlertDialogOkMaybeCancel(String gameObjectName, String methodNameOk, String methodNameMaybe, String methodNameCancel, String title, String message, String textOnOkButton, String textOnMaybeButton, String textOnCancelButton)
	{
		final String goName = gameObjectName;
		final String mNameOk = methodNameOk; 
		final String mNameMaybe = methodNameMaybe;
		final String mNameCancel = methodNameCancel;

		final String title_ = title; 
		final String message_ = message;
		final String textOnOkButton_ = textOnOkButton;
		final String textOnMaybeButton_ = textOnMaybeButton;
		final String textOnCancelButton_ = textOnCancelButton;
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

			    alertDialogBuilder.setTitle(title_);
			    alertDialogBuilder.setMessage(message_);

			    alertDialogBuilder.setCancelable(false);

			    alertDialogBuilder.setPositiveButton(textOnOkButton_, new DialogOnClicker(goName, mNameOk));
			    // The middle choice uses the neutral slot, placed between the positive and
			    // negative buttons.
			    alertDialogBuilder.setNeutralButton(textOnMaybeButton_, new DialogOnClicker(goName, mNameMaybe));
			    alertDialogBuilder.setNegativeButton(textOnCancelButton_, new DialogOnClicker(goName, mNameCancel));
			    
			    AlertDialog alertDialog = alertDialogBuilder.create();
			    alertDialog.show();
		
			}			
		});
	}

	public void turnImmersiveModeOn()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Sticky immersive mode hides the status and navigation bars; a swipe shows them
				// briefly, and they hide again on their own.
				activity.getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		});
	}

	public void turnImmersiveModeOff()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Clears the hide flags but keeps the layout flags, so the content stays laid out
				// as if the bars were hidden and does not jump when they reappear.
				activity.getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		});
	}

	public void showNotification(String message, int delayInSeconds, String title, String ticker, int id)
	{
		Intent alarmIntent = new Intent(context, PluginReceiver.class);
		alarmIntent.putExtra(PluginReceiver.TITLE_KEY, title);
		alarmIntent.putExtra(PluginReceiver.MESSAGE_KEY, message);
		alarmIntent.putExtra(PluginReceiver.TICKER_KEY, ticker);
		alarmIntent.putExtra(PluginReceiver.ID_KEY, id);

		alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras. Setting an alarm for it replaces any pending alarm, so only one notification can
		// be waiting, whatever its id. Example: scheduling "a" in 60 s and then "b" in 30 s
		// delivers only "b", after 30 s.
		pendingAlarmIntent = PendingIntent.getBroadcast(activity, 0,  alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The long multiply avoids int overflow: 3,000,000 s gives 3,000,000,000 ms, which is
		// above the int maximum. The elapsed-realtime clock counts time since boot, including
		// sleep, and the WAKEUP type wakes the device to deliver the alarm.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayInSeconds*1000L, pendingAlarmIntent);
	}

	public void cancelNotification()
	{
		// Before the first showNotification, both fields are null, and the call does nothing.
		if((alarmManager != null) && (pendingAlarmIntent != null))
			alarmManager.cancel(pendingAlarmIntent);
	}
	
	public int getUptime()
	{
		// Whole seconds since boot, with the fraction truncated; 90,500 ms returns 90.
		return (int)(SystemClock.elapsedRealtime()/1000);
	}

	/**
	 * Returns the manifest versionName, or null if the package lookup throws.
	 */
	public static String getAppVersion()
	{
		String version = null;
		try
		{
			PackageInfo pinfo = activity.getPackageManager().getPackageInfo(getAppPackageName(), 0);
			version = pinfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Reads the static context set by the constructor.
	 */
	public static String getAppPackageName()
	{
		return context.getPackageName();
	}
}
