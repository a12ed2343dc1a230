/*
 * Static helpers for the SDK: package-manager checks that the host app declares the receivers and
 * services it needs and has not disabled the alarm receiver, lookup of the fp_ad_banner layout by
 * name, a blocking JSON POST to the server, and posting notifications on one shared channel.
 */
package com.altavel.pushnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.altavel.pushnotifications.ad.AdService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class Utils
{
    static boolean checkReceiverDeclared(Context context, String name)
    {
        try
        {
            // getReceiverInfo throws NameNotFoundException when the manifest declares no such
            // receiver, and that exception becomes false.
            context.getPackageManager().getReceiverInfo(new ComponentName(context, name), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean isAlarmReceiverEnabled(Context context)
    {
        // Only an explicit disable counts as off; the default state is treated as enabled.
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, AlarmReceiver.class))
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    static boolean isAdServiceAvailable(Context context)
    {
        return isServiceDeclared(context, AdService.class);
    }

    static boolean isFPGCMServiceAvailable(Context context)
    {
        return isServiceDeclared(context, AltaVelGCMIntentService.class);
    }

    private static boolean isServiceDeclared(Context context, Class<?> service)
    {
        // A service counts as declared when an explicit intent for it resolves to at least one
        // entry.
        return !context.getPackageManager().queryIntentServices(new Intent(context, service), 0).isEmpty();
    }

    public static int getBannerLayout(Context context)
    {
        // getIdentifier returns 0 when the app package has no layout named fp_ad_banner, and
        // checkBannerLayoutExists relies on that.
        return context.getResources().getIdentifier("fp_ad_banner", "layout", context.getPackageName());
    }

    static boolean checkBannerLayoutExists(Context context)
    {
        return getBannerLayout(context) != 0;
    }

    public static String post(String method, String json) throws IOException
    {
        // This is a blocking network call, so run it off the main thread, as PushReadTask and
        // AdService do. The URL is API_URL followed by the method name, for example the base plus
        // getad.
        HttpURLConnection connection = (HttpURLConnection) new URL(FP_Const.API_URL + method).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(json.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream())
        {
            // The \A delimiter makes next() return the whole body as one token, and an empty body
            // yields the empty string.
            Scanner answer = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return answer.hasNext() ? answer.next() : "";
        }
    }

    public static void showNotification(Context context, int id, Notification.Builder notification)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Re-creating an existing channel id does not fail, so it is done before each post; a
        // later notify with the same id replaces the earlier notification.
        manager.createNotificationChannel(new NotificationChannel("altavel", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, notification.setChannelId("altavel").setSmallIcon(android.R.drawable.stat_notify_chat).setAutoCancel(true).build());
    }
}
