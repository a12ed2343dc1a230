/*
 * Shared Robolectric fixture. Each test gets a fresh local ApiServer whose URL replaces
 * FP_Const.API_URL, and AsyncTasks run inline so that posts finish before assertions. The helpers
 * feed GCM intents to the service, read recorded server calls, posted notifications and started
 * activities, and press dialog buttons.
 */
package com.altavel.pushnotifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.altavel.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest
{
    ApiServer server;
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication android = shadowOf(app);
    Activity activity = Robolectric.setupActivity(Activity.class);

    @Before
    public void startServer() throws Exception
    {
        server = new ApiServer("src/test/resources/ad.json");
        // Pointing the static API URL here redirects every Utils.post call to the test server.
        FP_Const.API_URL = server.url();
        // Running tasks on the calling thread makes PushReadTask posts synchronous.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    AltaVelManager manager()
    {
        // The same ids are used in every test, and assertions elsewhere check for app-1 in request
        // bodies.
        return new AltaVelManager(activity, "app-1", "placement-1", "42");
    }

    /**
     * Returns the body of the latest call to method, or null when no such call was made.
     */
    String lastCall(String method)
    {
        String body = null;
        for (String[] call : server.calls)
            if (call[0].equals(method)) body = call[1];
        return body;
    }

    void gcm(Intent intent)
    {
        Robolectric.buildIntentService(AltaVelGCMIntentService.class, intent).create().handleIntent();
    }

    void push(String mid, String open, String link, String t)
    {
        // Builds a GCM receive intent whose message text is Hello plus the mid; the open, link and
        // t extras steer how the push is later opened.
        gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("localisedMessage", "Hello " + mid)
                .putExtra("mid", mid).putExtra("lang", "en").putExtra("t", t).putExtra("open", open).putExtra("link", link));
    }

    Intent tap()
    {
        // Returns the saved intent of the push notification's tap, which is what the app would
        // receive.
        return shadowOf(notification(AltaVelManager.MESSAGE_ID).contentIntent).getSavedIntent();
    }

    void broadcast(Intent intent) throws Exception
    {
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0))
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
    }

    Intent next()
    {
        return android.getNextStartedActivity();
    }

    Notification notification(int id)
    {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    void clickOk()
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets posted dialog and activity work run before the assertions.
        ShadowLooper.idleMainLooper();
    }
}
