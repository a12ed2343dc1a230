/*
 * Same finishing behaviour, typed to accept only an AltaVelViewPushActivity.
 */
package com.altavel.pushnotifications;

class DismissViewClickListener extends DismissMessageClickListener
{
    DismissViewClickListener(AltaVelViewPushActivity activity)
    {
        super(activity);
    }
}
