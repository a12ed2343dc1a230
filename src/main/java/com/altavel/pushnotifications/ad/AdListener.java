/*
 * Schedules the ad alarm and answers it: an inexact repeating wakeup broadcast to AlarmReceiver
 * starts one hour from now and then repeats about every twelve hours. Each delivery starts
 * AdService under the wake lock.
 */
package com.altavel.pushnotifications.ad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.altavel.pushnotifications.AlarmReceiver;
import com.altavel.pushnotifications.WakefulIntentService;

public class AdListener implements WakefulIntentService.AlarmListener
{
    public void scheduleAlarms(AlarmManager alarmManager, Context context)
    {
        // The same request code and intent give back the same PendingIntent, so rescheduling
        // replaces the existing alarm rather than adding another.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HALF_DAY, alarm);
    }

    public void sendWakefulWork(Context context)
    {
        WakefulIntentService.sendWakefulWork(context, AdService.class);
    }
}
