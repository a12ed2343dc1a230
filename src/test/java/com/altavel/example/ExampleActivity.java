package com.altavel.example;

import android.app.Activity;
import android.os.Bundle;

import com.altavel.pushnotifications.AltaVelManager;

/** What an app writes: its launcher and its "<package>.MESSAGE" activity. */
public class ExampleActivity extends Activity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AltaVelManager manager = new AltaVelManager(this, "example-app", "example-placement", "123456789");
        manager.start();
        manager.onHandlePush(this);
    }
}
