/*
 * Broadcast entry point for the repeating ad alarm: each delivery hands off to AdListener, which
 * starts AdService under a wake lock.
 */
package com.altavel.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altavel.pushnotifications.ad.AdListener;

public class AlarmReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        new AdListener().sendWakefulWork(context);
    }
}
