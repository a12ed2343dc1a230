/*
 * Shows the ads notice dialog on AltaVelManager.optOutContext; its button opens
 * AltaVelMessageActivity on the opt-in screen, and the run then records that the dialog was shown.
 */
package com.altavel.pushnotifications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class OptOutRunnable implements Runnable
{
    OptOutRunnable(AltaVelManager manager)
    {
    }

    public void run()
    {
        final Context context = AltaVelManager.optOutContext;

        new AlertDialog.Builder(context)
                .setMessage("This app is supported by Ads.")
                .setPositiveButton("Privacy & Opt-out", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        context.startActivity(new Intent(context, AltaVelMessageActivity.class).putExtra("doWhat", "viewOptin"));
                    }
                })
                .show();

        // The flag is saved as soon as the dialog is shown, not when the button is pressed; the
        // tests expect a second optOutDialog call to show nothing.
        AltaVelSettings.prefs(context).edit().putBoolean("fp_opt_out_dialog_displayed", true).commit();
    }
}
