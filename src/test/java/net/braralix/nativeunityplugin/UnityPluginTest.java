/*
 * Drives the public UnityPlugin calls against a fresh stub Unity activity and checks each result
 * through Robolectric shadows. The @Before method builds the activity and clears the static
 * UnityPlayer.sentMessages list, so messages never carry over between tests. The dialog tests
 * share click, which presses one button, idles the looper, and checks that the dialog closed and
 * that exactly the expected message reached the game. The notification tests advance the main
 * looper's clock and rely on scheduled alarms firing once their trigger time is passed.
 */
package net.braralix.nativeunityplugin;

import static android.content.DialogInterface.*;
import static java.util.concurrent.TimeUnit.DAYS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest
{
	private Activity activity;
	private UnityPlugin plugin;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void startUnity()
	{
		activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		UnityPlayer.sentMessages.clear();
		plugin = new UnityPlugin();
		// This lets alarms fire when the looper is idled past their trigger time; without it, the
		// notification tests would see no notification posted.
		ShadowAlarmManager.setAutoSchedule(true);
		alarms = shadowOf((AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE));
	}

	@Test
	public void toastShowsTheMessage()
	{
		plugin.showToast("Saved", Toast.LENGTH_LONG);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vibratorRunsThenStops()
	{
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE));
		plugin.vibrate(300);
		assertEquals(300, vibrator.getMilliseconds());
		assertTrue(vibrator.isVibrating());
		plugin.vibrateCancel();
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void immersiveModeSetsTheDecorViewFlags()
	{
		View decor = activity.getWindow().getDecorView();
		plugin.turnImmersiveModeOn();
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
		// Turning immersive mode off does not clear the flags to 0; it leaves the three layout
		// flags set.
		plugin.turnImmersiveModeOff();
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
	}

	@Test
	public void uptimeIsWholeSecondsSinceBoot()
	{
		// Moves the clock so elapsedRealtime is exactly 90500 ms; 90.5 s must truncate to 90, not
		// round to 91.
		ShadowSystemClock.advanceBy(Duration.ofMillis(90500 - SystemClock.elapsedRealtime()));
		assertEquals(90, plugin.getUptime());
	}

	@Test
	public void appFactsComeFromTheManifest()
	{
		assertEquals("1.0", UnityPlugin.getAppVersion());
		assertEquals("net.braralix.nativeunityplugin", UnityPlugin.getAppPackageName());
	}

	/** Clicks a button of the latest dialog, which must be closed then and have sent that method, if any, to the game. */
	private AlertDialog click(int button, String method)
	{
		AlertDialog dialog = getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Message", shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(button).performClick();
		// The button's click is posted to the main looper; idling runs the listener and the
		// dismissal before the checks below.
		idleMainLooper();
		assertFalse(dialog.isShowing());
		if(method != null)
			assertArrayEquals(new String[] {"Menu", method, ""}, UnityPlayer.sentMessages.remove(0));
		assertTrue(UnityPlayer.sentMessages.isEmpty());
		// The dialog is returned so the rate tests can compare it by identity with the latest
		// dialog later.
		return dialog;
	}

	@Test
	public void okDialogSendsItsMethod()
	{
		plugin.showAlertDialogOk("Menu", "OnOk", "Title", "Message", "OK");
		// The single button of the OK dialog is the negative one.
		click(BUTTON_NEGATIVE, "OnOk");
	}

	@Test
	public void okCancelDialogSendsEachButtonsMethod()
	{
		plugin.showAlertDialogOkCancel("Menu", "OnOk", "OnCancel", "Title", "Message", "OK", "Cancel");
		click(BUTTON_POSITIVE, "OnOk");
		plugin.showAlertDialogOkCancel("Menu", "OnOk", "OnCancel", "Title", "Message", "OK", "Cancel");
		click(BUTTON_NEGATIVE, "OnCancel");
	}

	@Test
	public void okMaybeCancelDialogSendsEachButtonsMethod()
	{
		int[] buttons = {BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE};
		String[] methods = {"OnOk", "OnMaybe", "OnCancel"};
		for(int i = 0; i < 3; i++)
		{
			plugin.showAlertDialogOkMaybeCancel("Menu", "OnOk", "OnMaybe", "OnCancel", "Title", "Message", "OK", "Maybe", "Cancel");
			click(buttons[i], methods[i]);
		}
	}

	@Test
	public void rateOpensTheStorePageAndIsNotOfferedAgain()
	{
		plugin.showRateMe("Title", "Message", "Rate", "Later", "Never");
		AlertDialog dialog = click(BUTTON_POSITIVE, null);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=net.braralix.nativeunityplugin", store.getDataString());
		plugin.showRateMe("Title", "Message", "Rate", "Later", "Never");
		// No new dialog was built, so the latest dialog is still the one just clicked; this is how
		// a skipped prompt is detected.
		assertSame(dialog, getLatestAlertDialog());
	}

	@Test
	public void laterAsksAgainButNeverStopsAsking()
	{
		plugin.showRateMe("Title", "Message", "Rate", "Later", "Never");
		AlertDialog later = click(BUTTON_NEUTRAL, null);
		plugin.showRateMe("Title", "Message", "Rate", "Later", "Never");
		AlertDialog never = click(BUTTON_NEGATIVE, null);
		// Later left the flag unset, so the second call built a new dialog.
		assertNotSame(later, never);
		plugin.showRateMe("Title", "Message", "Rate", "Later", "Never");
		assertSame(never, getLatestAlertDialog());
		// Neither Later nor Never opened the store.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private String text(int id)
	{
		return notifications.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void notificationIsPostedWhenItsAlarmFires()
	{
		// The time is read before the call, so the alarm must trigger exactly 60 s, or 60000 ms,
		// later on the elapsed-realtime clock.
		long now = SystemClock.elapsedRealtime();
		plugin.showNotification("Come back", 60, "Title", "Ticker", 7);
		assertEquals(now + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
		// At 59 s nothing is posted yet; the next second reaches the trigger time.
		idleMainLooper(59, SECONDS);
		assertEquals(0, notifications.size());
		idleMainLooper(1, SECONDS);
		assertEquals(1, notifications.size());
		Notification notification = notifications.getNotification(7);
		assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back", text(7));
		assertEquals("Ticker", notification.tickerText.toString());
		assertEquals("drawable", activity.getResources().getResourceTypeName(notification.getSmallIcon().getResId()));
		// Tapping the notification opens the Unity activity.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UnityPlayerNativeActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void eachIdShowsApartAndANewCallReplacesTheScheduledOne()
	{
		plugin.showNotification("First", 1, "Title", "Ticker", 1);
		idleMainLooper(1, SECONDS);
		// Id 2 is scheduled twice before it fires. Only one alarm stays scheduled, since id 1 has
		// already fired, and the later text wins.
		plugin.showNotification("Dropped", 1, "Title", "Ticker", 2);
		plugin.showNotification("Second", 1, "Title", "Ticker", 2);
		assertEquals(1, alarms.getScheduledAlarms().size());
		idleMainLooper(1, SECONDS);
		assertEquals(2, notifications.size());
		assertEquals("First", text(1));
		assertEquals("Second", text(2));
	}

	@Test
	public void longDelayIsScheduledAndCancelDropsIt()
	{
		// Cancelling with nothing scheduled must not throw.
		plugin.cancelNotification();
		long now = SystemClock.elapsedRealtime();
		// 30 days is 2,592,000 s, or 2,592,000,000 ms. That is past the int range, so the expected
		// value is computed in long.
		plugin.showNotification("Come back", 30 * 24 * 3600, "Title", "Ticker", 7);
		assertEquals(now + 30L * 24 * 3600 * 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
		plugin.cancelNotification();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// 31 days is past the 30-day trigger, so a notification would have been posted if the
		// alarm had remained.
		idleMainLooper(31, DAYS);
		assertEquals(0, notifications.size());
	}
}
