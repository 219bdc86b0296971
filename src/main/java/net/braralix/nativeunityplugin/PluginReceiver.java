/*
 * Receives a broadcast whose extras carry a title, message, ticker and id, and posts a status-bar
 * notification built from them. Tapping the notification opens the Unity player activity and
 * dismisses the notification. The key constants are the extra names that a sender must use when
 * filling the intent.
 */
package net.braralix.nativeunityplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayerNativeActivity;

public class PluginReceiver extends BroadcastReceiver
{
    /**
     * Extra names shared with the sender; if an intent lacks a string extra, getStringExtra
     * returns null and that part of the notification is left empty.
     */
    public final static String TITLE_KEY = "TITLE_KEY";
    public final static String MESSAGE_KEY = "MESSAGE_KEY";
    public final static String TICKER_KEY = "TICKER_KEY";
    public final static String ID_KEY = "ID_KEY";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String title = intent.getStringExtra(TITLE_KEY);
        String message = intent.getStringExtra(MESSAGE_KEY);
        String ticker = intent.getStringExtra(TICKER_KEY);
        int id = intent.getIntExtra(ID_KEY, 2048);


        // Every notification uses the platform reminder icon, shows a count of 1 and is stamped
        // with the time it was posted.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setTicker(ticker);//info in the screen
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder);
        builder.setNumber(1);
        // Each notification gets a content PendingIntent with request code 0 and no extras, so
        // tapping any of them opens the same activity in the same way.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, UnityPlayerNativeActivity.class), 0));
        // Auto-cancel removes the notification once it is tapped, so the user does not have to
        // clear it after opening the game.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);//including lights, sounds, vibrations
        builder.setWhen(System.currentTimeMillis());//notification time

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A new notification under the id of one still shown replaces it; other ids stack. 2048 when
        // the intent carries no id.
        manager.notify(id, builder.build());

        super.abortBroadcast();
        super.clearAbortBroadcast();
    }
}
