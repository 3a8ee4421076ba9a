/*
 * Posts a reminder notification when an alarm broadcast arrives, unless the app's process is in
 * front. onReceive reads a string-array resource id from the intent's extras and picks one entry
 * at random as the body. It titles the notification with the app name and passes both to
 * notificate, which builds a notification with the default sound, vibration and auto-cancel.
 * Tapping the notification opens MainActivity.
 */
package com.valtavik.f69android.notification;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.badlogic.gdx.utils.Array;
import com.valtavik.f69android.MainActivity;
import com.valtavik.f69android.R;

import java.util.List;

public class GameAlarmReceiver extends BroadcastReceiver {
	
	public GameAlarmReceiver() {}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Skips the reminder while this package's process is in front, so nothing appears over the
		// open game.
		if (!isForeground(context, context.getPackageName())) {
			Resources res = context.getResources();
			// The extra's key is the text of R.string.Notification, the same key
			// GameNotificationService uses when it stores the array id; when the extra is absent,
			// R.array.none is read instead.
			int arrayId = intent.getIntExtra(res.getString(R.string.Notification), R.array.none);
			Array<String> contents = new Array<String>(res.getStringArray(arrayId));
			String title = res.getString(R.string.app_name);
			String content = contents.random();
			notificate(context, title, content);
		}
	}
	
	/**
	 * The app counts as foreground only when its own entry in getRunningAppProcesses (since
	 * Android 5.1.1 the list holds only the caller's processes) has foreground importance.
	 */
	protected boolean isForeground(Context context, String PackageName) {
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List< ActivityManager.RunningAppProcessInfo > procInfos = activityManager.getRunningAppProcesses();
		// The method returns on the first process whose name equals the package name; with no
		// match it falls through to false, so the reminder is posted.
		for (ActivityManager.RunningAppProcessInfo info : procInfos) {
			if (info.processName.equals(PackageName))
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		}
		return false;
	}
	
	protected void notificate(Context context, String title, String content) {
		// Because the id is fixed, each new reminder replaces one still on screen instead of
		// adding another.
		int notificationId = 001;
		Intent viewIntent = new Intent(context, MainActivity.class);
		PendingIntent viewPendingIntent =
		    PendingIntent.getActivity(context, 0, viewIntent, 0);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The pattern {0, 1000} vibrates at once for one second, and auto-cancel removes the
		// notification once it is tapped.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle(title)
        .setContentText(content)
        .setSound(soundUri)
        .setAutoCancel(true)
        .setVibrate(new long[] {0, 1000})
        .setContentIntent(viewPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationId, notificationBuilder.build());
	}

}
