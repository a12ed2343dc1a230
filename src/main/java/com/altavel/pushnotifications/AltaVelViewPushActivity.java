/*
 * Shows a push message in one of three ways, chosen from intent extras: an alert dialog, a VIEW
 * intent for the URL, or a WebView inside the activity. It reads the same url, openwhat, alertonly
 * and message extras as the viewMessage branch of AltaVelMessageActivity, but uses its own dialog
 * listeners and takes no doWhat routing. ViewPushWebViewClient ties the progress dialog to page
 * loads.
 */
package com.altavel.pushnotifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AltaVelViewPushActivity extends Activity
{
    String url;
    ProgressDialog loadingDialog;

    /**
     * Closes this screen when the browser activity started for a result returns.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isFinishing())
            finish();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        if (AltaVelManager.DEBUG_MODE) Log.d("FPSDK_AltaVelViewPushActivity", "onCreate");

        super.onCreate(savedInstanceState);

        this.url = getIntent().getStringExtra("url");
        String whatToOpen = getIntent().getStringExtra("openwhat");
        String alertOnly = getIntent().getStringExtra("alertonly");
        String message = getIntent().getStringExtra("message");

        // All four extras are read without null checks. alertonly "yes" selects the dialog, and
        // its OK listener is the in-app one only when openwhat is "inapp" and url is non-empty.
        if (alertOnly.equals("yes"))
        {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Message");
            alertDialog.setMessage(message);

            if ((whatToOpen.equals("inapp")) && (this.url.length() > 0))
                alertDialog.setButton("OK", new InAppViewClickListener(this));
            else {
                alertDialog.setButton("OK", new DismissViewClickListener(this));
            }

            if (AltaVelManager.DEBUG_MODE) Log.w("FPSDK_AltaVelViewPushActivity", "Display Alert");

            alertDialog.show();
        }
        else if (whatToOpen.equals("browser"))
        {
            if (AltaVelManager.DEBUG_MODE) Log.d("FPSDK_AltaVelViewPushActivity", "Open " + this.url);

                Uri urlWeLoad = Uri.parse(this.url);
                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(urlWeLoad);
                startActivityForResult(i, 0);

        } else {
            if (AltaVelManager.DEBUG_MODE) Log.d("FPSDK_AltaVelViewPushActivity", "Open Webview " + this.url);
                // Every other openwhat value reaches this WebView branch. The dialog is created
                // before loading starts because the client shows and dismisses it.
                this.loadingDialog = ProgressDialog.show(this, "", "Loading...", true);

                WebView mWebViewView = new WebView(this);
                mWebViewView.getSettings().setSupportZoom(true);
                mWebViewView.setWebViewClient(new ViewPushWebViewClient());
                mWebViewView.loadUrl(this.url);
                setContentView(mWebViewView);
        }
    }

    /**
     * Shows the loading dialog when each page starts and dismisses it when it finishes. Every link
     * loads in the same WebView, and returning true stops the system from handling it.
     */
    private class ViewPushWebViewClient extends WebViewClient
    {
        private ViewPushWebViewClient()
        {
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            AltaVelViewPushActivity.this.loadingDialog.show();
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            AltaVelViewPushActivity.this.loadingDialog.dismiss();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);

            return true;
        }
    }
}
