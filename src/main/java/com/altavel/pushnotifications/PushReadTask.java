/*
 * Posts a prebuilt JSON body on a background thread: params[0] is the body and params[1] is the
 * API method, and IO failures are only logged.
 */
package com.altavel.pushnotifications;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

public class PushReadTask extends AsyncTask<String, Void, Void>
{
    public PushReadTask(Context context, String deviceToken)
    {
    }

    protected Void doInBackground(String... params)
    {
        try
        {
            Utils.post(params[1], params[0]);
        } catch (IOException e) {
            Log.e("FPSDK_PushReadTask", "ERROR: " + e.getMessage());
        }
        return null;
    }
}
