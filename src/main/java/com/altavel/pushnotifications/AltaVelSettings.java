/*
 * Reads and writes the SDK's values in one private SharedPreferences file; other classes reuse
 * prefs() for their own flags, such as the opt-out and alarm markers.
 */
package com.altavel.pushnotifications;

import android.content.Context;
import android.content.SharedPreferences;

public class AltaVelSettings
{
    static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
    }

    /**
     * Each getter here returns null, or false for the history flag, until a value has been saved.
     */
    public static String getAppId(Context context)
    {
        return prefs(context).getString("fp_application_id", null);
    }

    public static String getPlacementId(Context context)
    {
        return prefs(context).getString("fp_publication_id", null);
    }

    public static String getSenderId(Context context)
    {
        return prefs(context).getString("fp_gcm_project_id", null);
    }

    public static boolean isRecordHistory(Context context)
    {
        return prefs(context).getBoolean("fp_record_history", false);
    }

    public static void setRecordHistory(Context context, Boolean recordHistory)
    {
        prefs(context).edit().putBoolean("fp_record_history", recordHistory).commit();
    }
}
