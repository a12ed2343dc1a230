/*
 * Builds the JSON body shared by server calls and, on registration, posts that body in the
 * background under the register method.
 */
package com.altavel.pushnotifications;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.openudid.FP_OpenUDID_manager;

public class AltaVelDeviceRegistrar
{
    static void register(Context context, String deviceToken)
    {
        try
        {
            new PushReadTask(context, deviceToken).execute(request(context, deviceToken, "register").toString(), "register");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All five fields are always put; appId and placementId come from stored settings and are null
     * until saved, and method becomes the do field, such as register or getad.
     */
    public static JSONObject request(Context context, String deviceToken, String method) throws JSONException
    {
        JSONObject msg = new JSONObject();
        msg.put("appId", AltaVelSettings.getAppId(context));
        msg.put("placementId", AltaVelSettings.getPlacementId(context));
        msg.put("deviceId", FP_OpenUDID_manager.getOpenUDID());
        msg.put("deviceToken", deviceToken);
        msg.put("do", method);
        return msg;
    }
}
