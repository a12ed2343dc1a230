/*
 * On each broadcast it builds an AltaVelManager from the context and calls start(true).
 */
package com.altavel.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        new AltaVelManager(context).start(true);
    }
}
