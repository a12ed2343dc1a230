/*
 * Dialog button handler that finishes the held activity; subclasses start another screen first and
 * then call this to close.
 */
package com.altavel.pushnotifications;

import android.app.Activity;
import android.content.DialogInterface;

class DismissMessageClickListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    DismissMessageClickListener(Activity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
