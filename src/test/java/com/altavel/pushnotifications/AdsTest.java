/*
 * Robolectric tests of the ad path against the local test server. A manager ad request or the
 * scheduled alarm must post the banner notification, and the banner must open
 * AltaVelViewPushActivity, which routes by openwhat. The opt-out dialog must appear once and open
 * the EULA page. Server replies come from ad.json, so the expected title and URLs match that file.
 */
package com.altavel.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.altavel.pushnotifications.ad.AdService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

public class AdsTest extends SdkTest
{
    /**
     * Checks the posted banner's title view and that the getad body carried the manager's app id,
     * then returns the intent the banner's tap would start.
     */
    Intent assertAdPosted()
    {
        Notification ad = notification(AltaVelManager.MESSAGE_ID + 1);
        View banner = ad.contentView.apply(app, null);
        assertEquals("Big sale", ((TextView) banner.findViewById(app.getResources().getIdentifier("fp_ad_title", "id", app.getPackageName()))).getText());
        assertTrue(lastCall("getad").contains("\"appId\":\"app-1\""));
        return shadowOf(ad.contentIntent).getSavedIntent();
    }

    AltaVelViewPushActivity view(Intent intent)
    {
        return Robolectric.buildActivity(AltaVelViewPushActivity.class, intent).create().get();
    }

    @Test
    public void requestAdPostsBannerThatOpensViewScreen()
    {
        manager().requestAd();

        AltaVelViewPushActivity alert = view(assertAdPosted());
        clickOk();
        assertTrue(alert.isFinishing());
        Intent webView = next();
        assertEquals(AltaVelViewPushActivity.class.getName(), webView.getComponent().getClassName());
        // Pressing OK must finish the alert and start a new view screen that loads the ad's url.
        assertEquals("https://shop.example/sale", shadowOf((WebView) shadowOf(view(webView)).getContentView()).getLastLoadedUrl());
    }

    @Test
    public void adAlarmPostsBannerThroughAdService() throws Exception
    {
        manager().start();
        android.clearStartedServices();

        // Firing the alarm's saved intent through the declared receivers must start AdService and
        // keep the wake lock held until the service has handled the work.
        broadcast(shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation).getSavedIntent());
        Intent work = android.getNextStartedService();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Robolectric.buildIntentService(AdService.class, work).create().handleIntent();

        assertAdPosted();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void viewScreenFollowsOpenWhat()
    {
        // With alertonly yes, OK only closes the screen and starts nothing; with browser, the link
        // opens directly as the data of the started intent.
        Intent ad = new Intent().putExtra("message", "Sale").putExtra("url", "").putExtra("openwhat", "inapp").putExtra("alertonly", "yes");
        AltaVelViewPushActivity alert = view(ad);
        clickOk();
        assertTrue(alert.isFinishing());
        assertNull(next());

        view(ad.putExtra("url", "https://shop.example/b").putExtra("openwhat", "browser").putExtra("alertonly", "no"));
        assertEquals("https://shop.example/b", next().getDataString());
    }

    @Test
    public void optOutDialogShowsOnceAndOpensEula()
    {
        manager().optOutDialog();
        ShadowLooper.idleMainLooper();
        clickOk();

        ViewGroup eula = (ViewGroup) shadowOf(Robolectric.buildActivity(AltaVelMessageActivity.class, next()).create().get()).getContentView();
        assertEquals("https://secure.push-service.example/eula?device=yes", shadowOf((WebView) eula.getChildAt(0)).getLastLoadedUrl());
        // The EULA screen holds a web view followed by a container of two child views.
        assertEquals(2, ((ViewGroup) eula.getChildAt(1)).getChildCount());

        // A second call must add no dialog, because the shown flag is already stored.
        int shown = ShadowDialog.getShownDialogs().size();
        manager().optOutDialog();
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
