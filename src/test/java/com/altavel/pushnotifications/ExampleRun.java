package com.altavel.pushnotifications;

import android.content.Intent;

import com.altavel.example.ExampleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Runs the example app as Android and the push service would, and prints what the SDK did. */
public class ExampleRun extends SdkTest
{
    @Test
    public void run()
    {
        Robolectric.setupActivity(ExampleActivity.class);
        System.out.println("Push service asked: " + android.getNextStartedService().getAction());
        gcm(new Intent().putExtra("registration_id", "example-token"));
        push("7", "inbar", "https://example.org", "simple");
        Robolectric.buildActivity(ExampleActivity.class, tap()).create();
        System.out.println("Tapped push opened: " + next().getExtras());
        for (String[] call : server.calls)
            System.out.println("Server got " + call[0] + ": " + call[1]);
    }
}
