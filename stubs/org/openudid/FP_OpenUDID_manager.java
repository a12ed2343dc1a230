// Stand-in for OpenUDID: makes a random device id once and keeps it in the app's preferences.
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FP_OpenUDID_manager
{
    private static String openUDID;

    public static void sync(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        openUDID = prefs.getString("openudid", null);
        if (openUDID == null)
        {
            openUDID = UUID.randomUUID().toString();
            prefs.edit().putString("openudid", openUDID).commit();
        }
    }

    public static String getOpenUDID()
    {
        return openUDID;
    }
}
