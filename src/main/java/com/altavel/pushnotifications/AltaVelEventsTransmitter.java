/*
 * Turns push and registration events into an AltaVelMessageActivity launch, carrying the type and
 * message under fixed keys and again under the event type as key.
 */
package com.altavel.pushnotifications;

import android.content.Context;
import android.content.Intent;

public class AltaVelEventsTransmitter
{
    static void onMessageReceive(Context context, String message)
    {
        transmit(context, AltaVelManager.PUSH_RECEIVE_EVENT, message);
    }

    static void transmit(Context context, String eventType, String message)
    {
        // NEW_TASK is required because callers pass service contexts.
        context.startActivity(new Intent(context, AltaVelMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("eventType", eventType).putExtra("eventMessage", message).putExtra(eventType, message));
    }
}
