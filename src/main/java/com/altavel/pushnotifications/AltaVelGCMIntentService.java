/*
 * Receives GCM callbacks for the sender id held in AltaVelManager.senderId. A registration posts
 * the token to the server and, like unregistration and errors, is relayed to the app as an event
 * activity. An incoming message becomes a system notification whose tap starts the app's own
 * <package>.MESSAGE activity with the whole push bundle. When history recording is on, the message
 * is also stored in FP_PushHistory.
 */
package com.altavel.pushnotifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;

public class AltaVelGCMIntentService extends GCMBaseIntentService
{
    public AltaVelGCMIntentService()
    {
        // The sender id is read when the service object is constructed, so the static field must
        // be set before GCM starts this service.
        super(AltaVelManager.senderId);
    }

    protected void onRegistered(Context context, String registrationId)
    {
        AltaVelDeviceRegistrar.register(context, registrationId);
        AltaVelEventsTransmitter.transmit(context, AltaVelManager.REGISTER_EVENT, registrationId);
    }

    protected void onUnregistered(Context context, String registrationId)
    {
        AltaVelEventsTransmitter.transmit(context, AltaVelManager.UNREGISTER_EVENT, registrationId);
    }

    protected void onError(Context context, String errorId)
    {
        AltaVelEventsTransmitter.transmit(context, AltaVelManager.REGISTER_ERROR_EVENT, errorId);
    }

    protected void onMessage(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        // localisedMessage becomes the notification text, and the mid extra is the key stored in
        // history.
        String message = extras.getString("localisedMessage");

        Intent open = new Intent(context.getPackageName() + ".MESSAGE").setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("pushBundle", extras);

        // Sound and vibration defaults are added only when the manager's static modes equal
        // DEFAULT_MODE; any other value leaves the corresponding flag out of defaults.
        int defaults = 0;
        if (AltaVelManager.sSoundType == SoundType.DEFAULT_MODE) defaults |= Notification.DEFAULT_SOUND;
        if (AltaVelManager.sVibrateType == VibrateType.DEFAULT_MODE) defaults |= Notification.DEFAULT_VIBRATE;

        Utils.showNotification(context, AltaVelManager.MESSAGE_ID, new Notification.Builder(context)
                .setContentTitle(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
                .setContentText(message)
                .setDefaults(defaults)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));

        if (AltaVelSettings.isRecordHistory(context))
            try (FP_PushHistory history = new FP_PushHistory(context))
            {
                history.addNotification(extras.getString("mid"), message);
            }
    }
}
