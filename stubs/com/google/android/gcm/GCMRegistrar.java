// Stand-in for Google's GCM client library (no registry here serves it): it keeps the
// registration id and sends the register / unregister requests that the push service answers.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class GCMRegistrar
{
    public static void checkDevice(Context context)
    {
    }

    public static void checkManifest(Context context)
    {
    }

    public static void register(Context context, String... senderIds)
    {
        context.startService(request("REGISTER").putExtra("sender", TextUtils.join(",", senderIds)));
    }

    public static void unregister(Context context)
    {
        context.startService(request("UNREGISTER"));
    }

    public static String getRegistrationId(Context context)
    {
        return prefs(context).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId)
    {
        prefs(context).edit().putString("regId", regId).commit();
    }

    private static Intent request(String what)
    {
        return new Intent("com.google.android.c2dm.intent." + what).setPackage("com.google.android.gsf");
    }

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
