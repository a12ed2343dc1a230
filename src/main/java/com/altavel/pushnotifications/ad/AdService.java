/*
 * IntentService that, while the wake lock is held, fetches one ad and posts it as a notification.
 */
package com.altavel.pushnotifications.ad;

import android.content.Intent;

import com.altavel.pushnotifications.WakefulIntentService;

public class AdService extends WakefulIntentService
{
    public AdService()
    {
        super("AdService");
    }

    protected void doWakefulWork(Intent intent)
    {
        RequestAd.showAd(this);
    }
}
