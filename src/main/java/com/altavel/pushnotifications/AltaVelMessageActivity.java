/*
 * Shows push-related screens, chosen from intent extras. With doWhat "viewMessage" it reads the
 * url, openwhat, alertonly and message extras set by AltaVelManager.onHandlePush. It then shows an
 * alert, opens the URL with a VIEW intent, or loads it in a WebView. With doWhat "viewOptin" it
 * builds a layout holding the EULA page above a Close/OK button bar. Without doWhat, a
 * "PUSH_RECEIVE_EVENT" eventType passes all extras on to the host app's "<package>.MESSAGE"
 * activity; any other event is logged and the activity finishes. MessageWebViewClient shows
 * loadingDialog while pages load and keeps link navigation inside the WebView.
 */
package com.altavel.pushnotifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

public class AltaVelMessageActivity extends Activity
{
    /**
     * Static, so the DEBUG_MODE swap in the opt-in branch applies to every later instance.
     */
    private static String eulaUrl = "https://secure.push-service.example/eula?device=yes";
    String url;
    /**
     * Must be created before a WebView starts loading, because MessageWebViewClient shows and
     * dismisses it.
     */
    ProgressDialog loadingDialog;

    /**
     * The only activity started for a result here is the VIEW intent, so this screen closes once
     * that activity returns.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (!isFinishing())
            finish();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        if (AltaVelManager.DEBUG_MODE) Log.d("FPSDK_AltaVelMessageActivity", "onCreate");

        super.onCreate(savedInstanceState);

        Intent startedActivityIntent = getIntent();
        String doWhat = startedActivityIntent.getStringExtra("doWhat");

        if (doWhat != null) {
            if (doWhat.equals("viewMessage"))
            {
                this.url = getIntent().getStringExtra("url");

                String whatToOpen = getIntent().getStringExtra("openwhat");
                String alertOnly = getIntent().getStringExtra("alertonly");
                String message = getIntent().getStringExtra("message");

                // alertonly "yes" selects the dialog. The OK listener is the in-app one only when
                // openwhat is "inapp" and url is non-empty; otherwise the dismiss listener is
                // used.
                if (alertOnly.equals("yes"))
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Message");
                    alertDialog.setMessage(message);

                    if ((whatToOpen.equals("inapp")) && (this.url.length() > 0))
                        alertDialog.setButton("OK", new InAppMessageClickListener(this));
                    else {
                        alertDialog.setButton("OK", new DismissMessageClickListener(this));
                    }

                    if (AltaVelManager.DEBUG_MODE) Log.w("FPSDK_AltaVelMessageActivity", "Display Alert");

                    alertDialog.show();
                } else if (whatToOpen.equals("browser")) {
                    if (AltaVelManager.DEBUG_MODE) Log.d("FPSDK_AltaVelMessageActivity", "Open " + this.url);

                        Uri urlWeLoad = Uri.parse(this.url);
                        Intent i = new Intent("android.intent.action.VIEW");
                        i.setData(urlWeLoad);
                        startActivityForResult(i, 0);

                } else {
                    if (AltaVelManager.DEBUG_MODE) Log.d("FPSDK_AltaVelMessageActivity", "Open Webview " + this.url);
                    // The indeterminate dialog is shown before the WebView exists, so the client
                    // can reuse it for later loads.
                    this.loadingDialog = ProgressDialog.show(this, "", "Loading...", true);

                        WebView mWebViewView = new WebView(this);
                        mWebViewView.getSettings().setSupportZoom(true);
                        mWebViewView.setWebViewClient(new MessageWebViewClient());
                        mWebViewView.loadUrl(this.url);
                        setContentView(mWebViewView);
                }
            }
            else if (doWhat.equals("viewOptin"))
            {
                // The opt-in layout stacks the WebView above a 50-pixel-high horizontal button
                // bar.
                this.loadingDialog = ProgressDialog.show(this, "", "Loading...", true);
                LinearLayout optLL = new LinearLayout(this);
                LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                optLL.setOrientation(LinearLayout.VERTICAL);
                pageParams.setMargins(0, 0, 0, 0);
                optLL.setLayoutParams(pageParams);
                WebView myBrowser = new WebView(this);
                myBrowser.setScrollContainer(false);
                LinearLayout.LayoutParams browserParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                myBrowser.setLayoutParams(browserParams);
                myBrowser.getSettings().setSupportZoom(true);
                myBrowser.setWebViewClient(new MessageWebViewClient());

                if (AltaVelManager.DEBUG_MODE) AltaVelMessageActivity.eulaUrl = "http://www.sandbox.push-service.example/eula?device=yes";

                myBrowser.loadUrl(eulaUrl);

                LinearLayout buttonLL = new LinearLayout(this);
                LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);
                buttonLL.setOrientation(LinearLayout.HORIZONTAL);
                buttonLL.setLayoutParams(buttonBarParams);
                buttonLL.setGravity(Gravity.BOTTOM);

                Button AcceptBtn = new Button(this, null, android.R.attr.buttonStyleSmall);
                AcceptBtn.setText("OK");
                AcceptBtn.setGravity(Gravity.RIGHT);
                AcceptBtn.setBackgroundColor(Color.GREEN);
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                AcceptBtn.setLayoutParams(buttonParams);

                Button DeclineBtn = new Button(this, null, android.R.attr.buttonStyleSmall);
                DeclineBtn.setText("Close");
                DeclineBtn.setGravity(Gravity.LEFT);
                DeclineBtn.setLayoutParams(buttonParams);
                // Close is added first, so it sits left of OK.
                buttonLL.addView(DeclineBtn);
                buttonLL.addView(AcceptBtn);
                optLL.addView(myBrowser);
                optLL.addView(buttonLL);
                setContentView(optLL);
            }
        } else {
            String eventType = getIntent().getStringExtra("eventType");

            // In this branch eventType is read without a null check.
            if(eventType.equals("PUSH_RECEIVE_EVENT"))
            {
                Intent intent = new Intent();

                String PACKAGE_NAME = getApplicationContext().getPackageName();
                // For package "com.example.app", the action becomes "com.example.app.MESSAGE".
                String INTENT_ACTION = PACKAGE_NAME + ".MESSAGE";

                intent.setAction(INTENT_ACTION);
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and removes
                // activities above it in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Bundle extras = getIntent().getExtras();

                // Every extra, including eventType, is copied to the forwarded intent.
                intent.putExtras(extras);

                try
                {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("FPSDK_AltaVelMessageActivity", "Can't launch activity. Are you sure you have an activity with '" + INTENT_ACTION + "' action in your manifest?");
                    Log.e("FPSDK_AltaVelMessageActivity", "ERROR: " + e.getMessage());
                }
            }
            else {
                String eventMessage = getIntent().getStringExtra("eventMessage");
                Log.d("FPSDK_AltaVelMessageActivity", "Event type: " + eventType);
                Log.d("FPSDK_AltaVelMessageActivity", "Event Message: " + eventMessage);

                if (!isFinishing()) {
                    finish();
                }
            }
        }
    }

    private class MessageWebViewClient extends WebViewClient {
        private MessageWebViewClient() {
        }

        /**
         * Runs for every page, including links followed inside the view, so the dialog reappears
         * on each navigation.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AltaVelMessageActivity.this.loadingDialog.show();
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            AltaVelMessageActivity.this.loadingDialog.dismiss();
        }

        /**
         * Returning true after loading the URL here keeps every link inside this WebView.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            return true;
        }
    }
}
