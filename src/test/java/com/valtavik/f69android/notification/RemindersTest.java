/*
 * Checks the reminder chain on Robolectric's shadows. Creating GameNotificationService schedules
 * one repeating RTC_WAKEUP alarm per NotificationTime entry, each carrying a resource id under the
 * key from R.string.Notification. Firing an alarm runs GameAlarmReceiver, which posts a
 * notification only when the app's own process is not in the foreground. The notification text is
 * picked from the string array that id names, or from R.array.none when the extra is missing.
 */
package com.valtavik.f69android.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.valtavik.f69android.MainActivity;
import com.valtavik.f69android.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Resources res = app.getResources();

	@Test
	public void oneDailyAlarmPerEntryAtItsNextTime() {
		long now = System.currentTimeMillis();
		Robolectric.buildService(GameNotificationService.class).create();
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
		// Each entry reads hour:minute:name, where name is the resource entry name of the id an
		// alarm carries; an entry "21:05:x" would be expected to fire at 21:05:00.
		String[] times = res.getStringArray(R.array.NotificationTime);
		assertEquals(times.length, alarms.size());
		for (ScheduledAlarm alarm : alarms) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			int gid = intent.getIntExtra(res.getString(R.string.Notification), 0);
			// find returns the entry whose suffix is the alarm's resource name, and indexOf on it
			// gives back that same string, which is split into hour and minute.
			String[] entry = times[Arrays.asList(times).indexOf(find(times, res.getResourceEntryName(gid)))].split(":");
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			assertEquals(GameAlarmReceiver.class.getName(), intent.getComponent().getClassName());
			assertEquals(Integer.parseInt(entry[0]), at.get(Calendar.HOUR_OF_DAY));
			assertEquals(Integer.parseInt(entry[1]), at.get(Calendar.MINUTE));
			assertEquals(0, at.get(Calendar.SECOND));
			// Today if the time is still to come this minute or later, else tomorrow.
			assertTrue(alarm.triggerAtTime > now - 60000 && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
		}
	}

	/**
	 * Fails the test with the name when no entry ends in it.
	 */
	private static String find(String[] times, String name) {
		for (String time : times) if (time.endsWith(":" + name)) return time;
		throw new AssertionError(name);
	}

	@Test
	public void alarmShowsTheReminderOnlyWhileTheAppIsInTheBackground() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildService(GameNotificationService.class).create();
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms().get(0);
		// Only the first scheduled alarm is used; its id names the array the text must come from.
		int gid = shadowOf(alarm.operation).getSavedIntent().getIntExtra(res.getString(R.string.Notification), 0);

		// Since Android 5.1.1 the list holds only the app's own process.
		ownProcess(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		// Foreground: the receiver posts nothing.
		fire(alarm);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		ownProcess(RunningAppProcessInfo.IMPORTANCE_CACHED);
		fire(alarm);
		// Background (cached): the notification is titled with the app name and takes its text
		// from the id's array. It is dismissed on tap, vibrates at once for 1000 ms and opens
		// MainActivity.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(res.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertTrue(Arrays.asList(res.getStringArray(gid)).contains(shadowOf(notification).getContentText()));
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertArrayEquals(new long[] {0, 1000}, notification.vibrate);
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Without the extra, the text comes from the fallback array.
		new GameAlarmReceiver().onReceive(app, new Intent(app, GameAlarmReceiver.class));
		notification = shadowOf(manager).getAllNotifications().get(0);
		assertTrue(Arrays.asList(res.getStringArray(R.array.none)).contains(shadowOf(notification).getContentText()));
	}

	private static void fire(ScheduledAlarm alarm) throws Exception {
		// send() queues the broadcast; idling the main looper delivers it before the asserts read
		// the notifications.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Replaces the process list with the app's own entry at the given importance, the list the
	 * receiver consults.
	 */
	private void ownProcess(int importance) {
		RunningAppProcessInfo own = new RunningAppProcessInfo();
		own.processName = app.getPackageName();
		own.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(own));
	}
}
