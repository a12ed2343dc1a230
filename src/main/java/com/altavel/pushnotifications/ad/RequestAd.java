/*
 * Fetches one ad from the server and shows it as a custom banner notification. The getad request
 * reuses the registration body with the current GCM registration id. The reply's title and message
 * fill the fp_ad_title and fp_ad_message views of the fp_ad_banner layout, and a tap opens
 * AltaVelViewPushActivity with the reply's message, url, openwhat and alertonly. The fetch runs
 * either as this AsyncTask or directly from AdService.
 */
package com.altavel.pushnotifications.ad;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import com.altavel.pushnotifications.AltaVelDeviceRegistrar;
import com.altavel.pushnotifications.AltaVelManager;
import com.altavel.pushnotifications.AltaVelViewPushActivity;
import com.altavel.pushnotifications.Utils;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;

public class RequestAd extends AsyncTask<String, Void, Void>
{
    private final Context context;

    public RequestAd(Context context)
    {
        this.context = context;
    }

    protected Void doInBackground(String... params)
    {
        showAd(context);
        return null;
    }

    static void showAd(Context context)
    {
        try
        {
            String request = AltaVelDeviceRegistrar.request(context, GCMRegistrar.getRegistrationId(context), "getad").toString();
            JSONObject ad = new JSONObject(Utils.post("getad", request));

            String pkg = context.getPackageName();
            RemoteViews banner = new RemoteViews(pkg, Utils.getBannerLayout(context));
            banner.setTextViewText(context.getResources().getIdentifier("fp_ad_title", "id", pkg), ad.optString("title"));
            banner.setTextViewText(context.getResources().getIdentifier("fp_ad_message", "id", pkg), ad.optString("message"));

            Intent view = new Intent(context, AltaVelViewPushActivity.class);
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // optString yields an empty string for absent keys, so the view screen always receives
            // all four extras.
            for (String key : new String[] { "message", "url", "openwhat", "alertonly" })
                view.putExtra(key, ad.optString(key));

            // Id MESSAGE_ID + 1 and request code 1 keep the ad separate from the push
            // notification, which uses MESSAGE_ID and request code 0.
            Utils.showNotification(context, AltaVelManager.MESSAGE_ID + 1, new Notification.Builder(context)
                    .setCustomContentView(banner)
                    .setContentIntent(PendingIntent.getActivity(context, 1, view, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
        } catch (Exception e) {
            Log.e("FPSDK_RequestAd", "ERROR: " + e.getMessage());
        }
    }
}
