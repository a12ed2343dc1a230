/*
 * Robolectric tests of the push path. Registration, unregistration and errors must reach the
 * server and the app as events. An incoming push must post a notification whose tap carries the
 * push bundle. AltaVelManager.onHandlePush must route the tapped push by its open and t extras,
 * and history must keep the newest twenty entries with marking read and deletion working. Each
 * test drives the GCM service directly through the SdkTest helpers.
 */
package com.altavel.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends SdkTest
{
    /**
     * Simulates the app handling a tapped push: onHandlePush must accept the tap intent, and the
     * activity it starts next is returned.
     */
    Intent open(AltaVelManager manager)
    {
        assertTrue(manager.onHandlePush(Robolectric.buildActivity(Activity.class, tap()).create().get()));
        return next();
    }

    AltaVelMessageActivity show(Intent intent)
    {
        return Robolectric.buildActivity(AltaVelMessageActivity.class, intent).create().get();
    }

    /**
     * Each event starts a message activity that must already be finishing once created.
     */
    void assertEvent(String type)
    {
        Intent event = next();
        assertEquals(type, event.getStringExtra("eventType"));
        assertTrue(show(event).isFinishing());
    }

    @Test
    public void registrationCallbacksReachServerAndApp()
    {
        gcm(new Intent().putExtra("registration_id", "token-1"));
        assertTrue(lastCall("register").contains("\"deviceToken\":\"token-1\""));
        assertEvent(AltaVelManager.REGISTER_EVENT);

        manager().unregister();
        // unregister must start the GCM service with the UNREGISTER action; the test then feeds
        // the unregistered reply back itself.
        assertEquals("com.google.android.c2dm.intent.UNREGISTER", android.getNextStartedService().getAction());
        gcm(new Intent().putExtra("unregistered", app.getPackageName()));
        assertEvent(AltaVelManager.UNREGISTER_EVENT);

        gcm(new Intent().putExtra("error", "SERVICE_NOT_AVAILABLE"));
        assertEvent(AltaVelManager.REGISTER_ERROR_EVENT);
    }

    @Test
    public void pushPostsNotificationWhoseTapCarriesPushBundle()
    {
        push("m1", "inbar", "https://a.example/x", "simple");

        Notification notification = notification(AltaVelManager.MESSAGE_ID);
        assertEquals("Hello m1", shadowOf(notification).getContentText());
        // Both flags are expected here, so sSoundType and sVibrateType must be DEFAULT_MODE at
        // this point.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
        assertEquals(app.getPackageName() + ".MESSAGE", tap().getAction());
        assertEquals("m1", tap().getBundleExtra("pushBundle").getString("mid"));
    }

    @Test
    public void openingRichPushShowsPageReportsReadAndTellsApp() throws Exception
    {
        gcm(new Intent().putExtra("registration_id", "token-1"));
        push("m1", "", "", "rich");

        // A rich push opens a page built from its mid and lang, reports the read with the device
        // token, and then passes the push to the app as JSON.
        Intent page = open(manager());
        assertEquals("https://secure.message-host.example/?id=m1&lang=en", shadowOf((WebView) shadowOf(show(page)).getContentView()).getLastLoadedUrl());
        assertTrue(lastCall("pushread").contains("\"mid\":\"m1\""));
        assertTrue(lastCall("pushread").contains("\"deviceToken\":\"token-1\""));

        show(next());
        Intent toApp = next();
        assertEquals(app.getPackageName() + ".MESSAGE", toApp.getAction());
        assertEquals("m1", new JSONObject(toApp.getStringExtra("eventMessage")).optString("mid"));
    }

    @Test
    public void openingPushFollowsItsLink()
    {
        // inbar opens the link directly; inapp with a link shows an alert whose OK starts a
        // webview screen; inapp without a link starts nothing; no open value gives nolink.
        push("m1", "inbar", "https://a.example/x", "simple");
        show(open(manager()));
        assertEquals("https://a.example/x", next().getDataString());

        push("m2", "inapp", "https://a.example/y", "simple");
        AltaVelMessageActivity alert = show(open(manager()));
        clickOk();
        Intent webView = next();
        assertEquals("webview", webView.getStringExtra("openwhat"));
        assertEquals("https://a.example/y", webView.getStringExtra("url"));
        assertTrue(alert.isFinishing());

        push("m3", "inapp", null, "simple");
        alert = show(open(manager()));
        android.clearNextStartedActivities();
        clickOk();
        assertNull(next());
        assertTrue(alert.isFinishing());

        push("m4", null, null, "simple");
        assertEquals("nolink", open(manager()).getStringExtra("openwhat"));

        // The fixture activity, started without a push, must be refused.
        assertFalse(manager().onHandlePush(activity));
    }

    @Test
    public void historyKeepsNewestTwentyMarksReadAndDeletes() throws Exception
    {
        AltaVelManager manager = manager();
        manager.setRecordHistory(true);
        // Twenty-one pushes, m0 to m20, exceed the limit; opening the tap marks the newest, m20,
        // as read, and m20 comes first in the list.
        for (int i = 0; i <= 20; i++)
            push("m" + i, "", "", "simple");
        open(manager);

        JSONArray history = new JSONArray(manager.getLastTwentyMessages());
        assertEquals(20, history.length());
        assertTrue(history.getJSONObject(0).getBoolean("read"));
        assertFalse(history.getJSONObject(1).getBoolean("read"));

        // Deleting an unknown mid changes nothing, while deleting m20 lets m0 back into the twenty
        // as the last entry.
        manager.deleteNotification("");
        manager.deleteNotification("m20");
        assertEquals("m0", new JSONArray(manager.getLastTwentyMessages()).getJSONObject(19).getString("mid"));
    }
}
