/*
 * Same handler, but the web view opens in a new AltaVelViewPushActivity.
 */
package com.altavel.pushnotifications;

import android.content.Intent;

class InAppViewClickListener extends InAppMessageClickListener
{
    InAppViewClickListener(AltaVelViewPushActivity activity)
    {
        super(activity, new Intent(activity, AltaVelViewPushActivity.class), activity.url);
    }
}
