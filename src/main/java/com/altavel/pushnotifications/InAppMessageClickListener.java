/*
 * Dialog button handler that starts a web-view screen for the given url and then finishes the
 * current activity.
 */
package com.altavel.pushnotifications;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class InAppMessageClickListener extends DismissMessageClickListener
{
    private final Intent webView;

    InAppMessageClickListener(AltaVelMessageActivity activity)
    {
        this(activity, new Intent(activity, AltaVelMessageActivity.class).putExtra("doWhat", "viewMessage"), activity.url);
    }

    InAppMessageClickListener(Activity activity, Intent webView, String url)
    {
        super(activity);
        // The extras tell the target to open a webview rather than only an alert; the passed
        // intent is modified in place.
        this.webView = webView.putExtra("url", url).putExtra("openwhat", "webview").putExtra("alertonly", "no");
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.startActivity(webView);
        super.onClick(dialog, which);
    }
}
