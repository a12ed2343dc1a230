/*
 * Base for services that must keep the CPU awake until their work finishes. sendWakefulWork takes
 * a shared partial wake lock and starts the service; onHandleIntent runs doWakefulWork and then
 * releases the lock, even if the work throws. scheduleAlarms asks a listener to set up alarms only
 * once unless forced, and remembers that in the SDK preferences.
 */
package com.altavel.pushnotifications;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService
{
    /**
     * One lock is shared by every subclass and is created lazily on first use.
     */
    private static PowerManager.WakeLock lock;

    public interface AlarmListener
    {
        void scheduleAlarms(AlarmManager alarmManager, Context context);

        void sendWakefulWork(Context context);
    }

    public WakefulIntentService(String name)
    {
        super(name);
    }

    protected abstract void doWakefulWork(Intent intent);

    public static void sendWakefulWork(Context context, Class<?> service)
    {
        if (lock == null)
            lock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "altavel:wakeful");
        lock.acquire();
        context.startService(new Intent(context, service));
    }

    public static void scheduleAlarms(AlarmListener listener, Context context, boolean force)
    {
        SharedPreferences prefs = AltaVelSettings.prefs(context);
        // For example, with force false and the flag already true, scheduling is skipped entirely.
        if (force || !prefs.getBoolean("fp_alarms_scheduled", false))
        {
            listener.scheduleAlarms((AlarmManager) context.getSystemService(Context.ALARM_SERVICE), context);
            prefs.edit().putBoolean("fp_alarms_scheduled", true).commit();
        }
    }

    protected final void onHandleIntent(Intent intent)
    {
        try
        {
            doWakefulWork(intent);
        } finally {
            if (lock != null && lock.isHeld()) lock.release();
        }
    }
}
