// Stand-in for Google's GCM client library: hands the push service's REGISTRATION
// and RECEIVE intents to the callbacks, keeping the registration id in GCMRegistrar.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
    /**
     * The sender ids are ignored in this stub, unlike the GCM library, which keeps them for
     * getSenderIds.
     */
    protected GCMBaseIntentService(String... senderIds)
    {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    protected final void onHandleIntent(Intent intent)
    {
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
        {
            onMessage(this, intent);
            return;
        }
        String regId = intent.getStringExtra("registration_id");
        if (intent.hasExtra("error"))
            onError(this, intent.getStringExtra("error"));
        else if (regId != null)
        {
            GCMRegistrar.setRegistrationId(this, regId);
            onRegistered(this, regId);
        }
        else if (intent.hasExtra("unregistered"))
        {
            regId = GCMRegistrar.getRegistrationId(this);
            GCMRegistrar.setRegistrationId(this, "");
            onUnregistered(this, regId);
        }
    }
}
