/*
 * Checks what AltaVelManager.start does: a first start asks GCM to register sender "42", and after
 * a registration id arrives a second start posts it to the server's register call without
 * registering again; an empty app id or a removed AdService stops start with a log line; a boot
 * broadcast registers again without a toast.
 */
package com.altavel.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;

import com.altavel.pushnotifications.ad.AdService;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends SdkTest
{
    /**
     * Compares the expected counts with the toasts shown so far and the alarms held by
     * Robolectric's AlarmManager shadow.
     */
    void assertStarted(int toasts, int alarms)
    {
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(alarms, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void startRegistersShowsToastOnceAndSetsAlarm()
    {
        manager().start();
        assertEquals("42", android.getNextStartedService().getStringExtra("sender"));

        gcm(new Intent().putExtra("registration_id", "token-1"));
        // Clearing the recorded calls means the register check below sees only what the second
        // start sent.
        server.calls.clear();
        manager().start();

        assertTrue(lastCall("register").contains("\"deviceToken\":\"token-1\""));
        // With a registration id already stored, the second start starts no GCM service.
        assertNull(android.getNextStartedService());
        assertStarted(1, 1);
    }

    @Test
    public void startStopsOnEmptyIdOrMissingComponent()
    {
        new AltaVelManager(activity, "", "placement-1", "42").start();
        // The first manager has already stopped on its empty id, so only the second start meets
        // the removed component.
        shadowOf(app.getPackageManager()).removeService(new ComponentName(app, AdService.class));
        manager().start();

        String log = ShadowLog.getLogsForTag("FPSDK_AltaVelManager").toString();
        assertTrue(log.contains("Please set the mAppId constant"));
        assertTrue(log.contains("Service AdService not found"));
        assertNull(android.getNextStartedService());
        assertStarted(0, 0);
    }

    @Test
    public void bootStartsAgainFromSavedIdsWithoutToast() throws Exception
    {
        manager();

        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals("42", android.getNextStartedService().getStringExtra("sender"));
        assertStarted(0, 1);
    }
}
