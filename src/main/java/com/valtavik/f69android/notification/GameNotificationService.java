/*
 * Schedules the daily reminder alarms when the service is created. Each entry of
 * R.array.NotificationTime is read as hour, minute and an array resource name. The next occurrence
 * of that time becomes the first trigger of an inexact daily RTC_WAKEUP alarm, which broadcasts
 * the array's id to GameAlarmReceiver. onBind returns null, so the service cannot be bound.
 */
package com.valtavik.f69android.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import com.valtavik.f69android.R;

import java.util.Calendar;
import java.util.Date;

public class GameNotificationService extends Service {
	

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		AlarmManager alarmManager =
				(AlarmManager)getSystemService(ALARM_SERVICE);
		
		Resources res = getResources();
		String[] times = res.getStringArray(R.array.NotificationTime);
		int id = 0;
		for (String time : times) {
			// A limit of 3 keeps any later colons in the name; "21:05:evening" gives 21, 5 and
			// "evening".
			String[] subs = time.trim().split(":", 3);
			int hour = Integer.parseInt(subs[0]);
			int minute = Integer.parseInt(subs[1]);
			Calendar calendar = Calendar.getInstance();
			int cHour = calendar.get(Calendar.HOUR_OF_DAY);
			int cMinute = calendar.get(Calendar.MINUTE);
			// A time already past moves to tomorrow; at 22:00, an entry for 21:05 first fires the
			// next day.
			if(cHour > hour || (cHour == hour && cMinute > minute)) {
				calendar.add(Calendar.DATE, 1);
			}
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			Date date = calendar.getTime();
			
			String arrayName = subs[2].trim();
			int arrayId = res.getIdentifier(arrayName, "array", getPackageName());
			
			Intent intent = new Intent(this, GameAlarmReceiver.class);
			intent.putExtra(res.getString(R.string.Notification), arrayId);
			// Each entry gets its own request code, so the pending intents stay separate even
			// though their intents differ only in extras.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(this, id++, intent, 0);
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
					date.getTime(), AlarmManager.INTERVAL_DAY, alarmIntent);
		}
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
