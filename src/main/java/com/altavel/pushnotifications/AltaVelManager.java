/*
 * Configures and starts the push and ad SDK, and turns a tapped push into a screen the user sees.
 * The public constructor saves the app, placement and GCM sender ids in shared preferences. The
 * context-only constructor reads those ids back, along with the one-shot dialog and toast flags
 * and the history setting. start() checks that configuration and the manifest declarations, then
 * either registers with GCM or passes an existing token to AltaVelDeviceRegistrar. After that it
 * may show a one-time toast and schedules alarms. onHandlePush reads the "pushBundle" extra of an
 * activity's intent, reports the message and its read status, and launches AltaVelMessageActivity
 * in a display mode chosen from the push fields. senderId is static, so every instance shares it,
 * and the newest constructor call sets it.
 */
package com.altavel.pushnotifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.altavel.pushnotifications.ad.AdListener;
import com.altavel.pushnotifications.ad.RequestAd;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONException;
import org.json.JSONObject;
import org.openudid.FP_OpenUDID_manager;

public class AltaVelManager
{
    /**
     * Shared by all instances; each constructor overwrites it, first from settings and then, in
     * the public constructor, from its argument.
     */
    static volatile String senderId;

    public static final String PUSH_RECEIVE_EVENT = "PUSH_RECEIVE_EVENT";

    public static final String REGISTER_EVENT = "REGISTER_EVENT";
    public static final String UNREGISTER_EVENT = "UNREGISTER_EVENT";
    public static final String REGISTER_ERROR_EVENT = "REGISTER_ERROR_EVENT";
    public static final String UNREGISTER_ERROR_EVENT = "UNREGISTER_ERROR_EVENT";

    public static int MESSAGE_ID = 1001;

    /**
     * The %s receives the query string built in onHandlePush. The field is static, so the
     * DEBUG_MODE swap in onHandlePush changes it for every instance from then on.
     */
    private static String richUrlFormat = "https://secure.message-host.example/%s";
    public final static Boolean DEBUG_MODE = false;

    public static SoundType sSoundType = SoundType.DEFAULT_MODE;
    public static VibrateType sVibrateType = VibrateType.DEFAULT_MODE;

	private Context context;
	private volatile String appId;
    /**
     * Set by optOutDialog just before optOutRunnable is posted.
     */
    static  Context optOutContext;

	private String pushLink;
    private String placementId;
    /**
     * Built at field initialisation with a reference to this instance, before either constructor
     * body runs.
     */
    private Runnable optOutRunnable = new OptOutRunnable(this);
    private Boolean initialToastDisplayed;
    private Boolean recordHistoryEnabled = false;
    private Boolean optOutDialogDisplayed;
    private FP_PushHistory pushHistory;

    /**
     * Calls the context-only constructor first, so stored values load and are then replaced by the
     * arguments. Each id is written to the "com.google.android.c2dm" preferences file with its own
     * synchronous commit. Stored history recording is then switched off.
     */
    public AltaVelManager(Context context, String appID, String placementID, String gcmProjectID)
    {
        this(context);

        this.appId = appID;
        AltaVelManager.senderId = gcmProjectID;

        this.placementId = placementID;
        
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fp_application_id", this.appId);
        editor.commit();
        
        prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("fp_publication_id", this.placementId);
        editor.commit();
        
        prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("fp_gcm_project_id", AltaVelManager.senderId);
        editor.commit();

        AltaVelSettings.setRecordHistory(context, false);
    }

    /**
     * Rebuilds all state from stored settings. The history store is created only when recording is
     * enabled, so pushHistory stays null otherwise.
     */
    AltaVelManager(Context context)
    {
        Log.d("FPSDK_AltaVelManager", "ALTAVEL SDK VERSION 1.0.2");

        // A null context throws IllegalArgumentException before any field is set.
        checkConstantSet(context, "context");

        this.context = context;

        if (DEBUG_MODE) Log.d("FPSDK_AltaVelManager", "Sync OpenUDID");
        FP_OpenUDID_manager.sync(context);

        this.appId = AltaVelSettings.getAppId(context);
        AltaVelManager.senderId = AltaVelSettings.getSenderId(context);
        this.placementId = AltaVelSettings.getPlacementId(context);
        initialToastDisplayed = AltaVelSettings.prefs(context).getBoolean("fp_initial_toast_displayed", false);
        optOutDialogDisplayed = AltaVelSettings.prefs(context).getBoolean("fp_opt_out_dialog_displayed", false);
        recordHistoryEnabled = AltaVelSettings.isRecordHistory(context);

        if(recordHistoryEnabled)
            pushHistory = new FP_PushHistory(context);

    }

    /**
     * The positional %1$s puts mName into the message, e.g. "mAppId" yields "Please set the mAppId
     * constant…".
     */
    private static void checkConstantSet(Object mConstant, String mName)
    {
        if (mConstant == null) throw new IllegalArgumentException(String.format("Please set the %1$s constant and recompile the app.", mName));
    }

    /**
     * Throws ReceiverNotFoundException, which start() catches and logs.
     */
    private void requireReceiver(String mName)
    {
        if (!Utils.checkReceiverDeclared(this.context, mName))
        {
            throw new ReceiverNotFoundException("Receiver " + mName + " not found. Please declare it within the <application> tag in the AndroidManifest.xml and recompile the app.");
        }
    }

    /**
     * Null is rejected by checkConstantSet before length() is called; an empty string is rejected
     * next with the same message.
     */
    private void checkConstant(String mConstant, String mName)
    {
        checkConstantSet(mConstant, mName);
        if (mConstant.length() == 0) throw new IllegalArgumentException(String.format("Please set the %1$s constant and recompile the app.", mName));
    }
    /**
     * An empty id is ignored; any other id is forwarded to the history store.
     */
    public void deleteNotification(String noticeID)
    {
        if (!noticeID.equals(""))
            pushHistory.deleteNotification(noticeID);
    }

    public String getLastTwentyMessages()
    {
        return pushHistory.getLastTwentyMessages();
    }

    /**
     * Returns true only when the intent carries a "pushBundle" extra and context is non-null;
     * otherwise nothing happens.
     */
    public boolean onHandlePush(Activity activity)
    {
        if (DEBUG_MODE) Log.d("FPSDK_AltaVelManager", "onHandlePush");

        Bundle extras = activity.getIntent().getBundleExtra("pushBundle");
        boolean isPush = false;

        if ((extras != null) && (this.context != null))
        {

            // "msg", "link" and "open" are included only when present in the bundle. A
            // JSONException leaves only the fields put before it.
            JSONObject pushMessage = new JSONObject();
            try {
                if (extras.containsKey("localisedMessage")) pushMessage.put("msg", extras.get("localisedMessage"));

                if (extras.containsKey("link")) pushMessage.put("link", extras.getString("link"));

                if (extras.containsKey("open")) pushMessage.put("open", extras.getString("open"));

                pushMessage.put("mid", extras.getString("mid"));
                pushMessage.put("lang", extras.getString("lang"));
                pushMessage.put("t", extras.getString("t"));
            }
            catch (JSONException e)
            {
            }
            // Transmitter failures are printed and do not stop the launch of the message screen.
            try
            {
                AltaVelEventsTransmitter.onMessageReceive(this.context, pushMessage.toString());
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            isPush = true;
            Intent i;
            String openWhat;
            // getString with a default returns "" for a missing key, so the length checks below
            // work without null checks.
            this.pushLink = extras.getString("link", "");
            openWhat = extras.getString("open", "");

            i = new Intent(activity, AltaVelMessageActivity.class);
            i.putExtra("message", extras.getString("localisedMessage"));
            i.putExtra("doWhat", "viewMessage");

            // Mode choice: t "rich" opens a webview; open "inbar" with a non-empty link opens the
            // browser; anything else is an alert. For example, t "plain", open "inapp", link ""
            // gives alertonly "yes", openwhat "nolink" and url "".
            if (extras.getString("t").equals("rich")) {

                // With mid "42" and lang "en", this builds "?id=42&lang=en", which is then
                // substituted for the %s in richUrlFormat.
                String richUrl = "?id=" + extras.getString("mid") + "&lang=" + extras.getString("lang");

                if (DEBUG_MODE) AltaVelManager.richUrlFormat = "http://www.sandbox.push-service.example/api/v1/%s";

                richUrl = String.format(richUrlFormat, richUrl);

                i.putExtra("url", richUrl);
                i.putExtra("openwhat", "webview");
                i.putExtra("alertonly", "no");
            }
            else if ((openWhat.equals("inbar")) && (this.pushLink.length() > 0)) {
                i.putExtra("url", this.pushLink);
                i.putExtra("openwhat", "browser");
                i.putExtra("alertonly", "no");
            }
            else {
                i.putExtra("alertonly", "yes");
                if ((openWhat.equals("inapp")) && (this.pushLink.length() > 0)) {
                    i.putExtra("url", this.pushLink);
                    i.putExtra("openwhat", "inapp");
                } else {
                    i.putExtra("openwhat", "nolink");
                    i.putExtra("url", "");
                }
            }

            activity.startActivity(i);

            // GCMRegistrar returns an empty string when the device is not registered.
            String  deviceToken = GCMRegistrar.getRegistrationId(this.context);

            try
            {
                JSONObject msg = new JSONObject();
                msg.put("deviceToken", deviceToken);
                msg.put("mid", extras.getString("mid"));
                msg.put("do", "pushread");

                // The JSON body and the "pushread" action are passed as the task's two execute
                // parameters.
                PushReadTask task = new PushReadTask(context, deviceToken);
                task.execute(msg.toString(), "pushread");

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Rereads the stored setting rather than recordHistoryEnabled, so a change saved by
            // another instance takes effect here.
            if (AltaVelSettings.isRecordHistory(this.context))
            {
                if(DEBUG_MODE)
                    Log.w("FPSDK_AltaVelManager", "Record notification history in local db - read");

                pushHistory.updateNotificationRead(extras.getString("mid"));
            }
        }

        return isPush;
    }

    /**
     * Nothing happens once the stored flag is set; this method never updates that flag. new
     * Handler() binds to the calling thread's Looper, so the caller needs one.
     */
    public void optOutDialog()
    {
        if (!optOutDialogDisplayed)
        {
            optOutContext = context;

            Handler h = new Handler();
            h.post(optOutRunnable);
        }
    }

    public void requestAd()
    {
        RequestAd request = new RequestAd(this.context);
        request.execute();
    }

    /**
     * Persists the setting before updating the field. Enabling it creates a new history store each
     * time; disabling it leaves the current store in place.
     */
    public void setRecordHistory(Boolean recordHistory)
    {
        AltaVelSettings.setRecordHistory(this.context, recordHistory);
        recordHistoryEnabled = recordHistory;
        if (recordHistory) pushHistory = new FP_PushHistory(this.context);
    }
	
	/**
	 * A normal start, treated as not launched at boot.
	 */
	public void start()
    {
        start(false);
	}
	
	/**
	 * Any failed check is logged and returns before any GCM work. Checks run in this order: ids,
	 * services, receivers, banner layout.
	 */
	public void start(Boolean mIsBoot)
    {
        if (DEBUG_MODE)
        {
            Log.d("FPSDK_AltaVelManager", "start");
            Log.d("FPSDK_AltaVelManager", "isBoot: " + mIsBoot);
        }

        if (DEBUG_MODE)
        {
            if (Utils.isAlarmReceiverEnabled(this.context))
                Log.w("FPSDK_AltaVelManager", "AlarmReceiver enabled");
            else {
                Log.w("FPSDK_AltaVelManager", "AlarmReceiver disabled");
            }
        }
        try {
            checkConstant(this.appId, "mAppId");
            checkConstant(AltaVelManager.senderId, "mSenderId");
            checkConstant(this.placementId, "mPlacementId");

            if (!Utils.isAdServiceAvailable(this.context))
                throw new ServiceNotFoundException("Service AdService not found. Please declare <service android:name=\"com.altavel.pushnotifications.ad.AdService\"/> within <application> in the AndroidManifest.xml and recompile the app");
            if (!Utils.isFPGCMServiceAvailable(this.context))
                throw new ServiceNotFoundException("Service AltaVelGCMIntentServic not found. Please declare <service android:name=\"com.altavel.pushnotifications.AltaVelGCMIntentService\"/> within <application> in the AndroidManifest.xml and recompile the app");
            requireReceiver("com.altavel.pushnotifications.AlarmReceiver");
            requireReceiver("com.altavel.pushnotifications.BootReceiver");

            if (!Utils.checkBannerLayoutExists(this.context))
            {
                throw new BannerLayoutNotFoundException(
                        "Could not find fp_ad_banner.xml. Please copy it to your layouts directory and recompile the app");
            }
        } catch (IllegalArgumentException mException) {
            Log.e("FPSDK_AltaVelManager", "ERROR: " + mException.getMessage());
            return;
        }
        catch (ServiceNotFoundException mException) {
            Log.e("FPSDK_AltaVelManager", "ERROR: " + mException.getMessage());
            return;
        }
        catch (ReceiverNotFoundException mException) {
            Log.e("FPSDK_AltaVelManager", "ERROR: " + mException.getMessage());
            return;
        }
        catch (BannerLayoutNotFoundException mException) {
            Log.e("FPSDK_AltaVelManager", "ERROR: " + mException.getMessage());
            return;
        } catch (Exception mException) {
            Log.e("FPSDK_AltaVelManager", "ERROR: " + mException.getMessage());
            return;
        }

        if (DEBUG_MODE) { Log.d("FPSDK_AltaVelManager", "Checks OK"); }

        // These two calls sit outside the try, so any exception they throw reaches the caller.
        GCMRegistrar.checkDevice(this.context);
        GCMRegistrar.checkManifest(this.context);

        String deviceToken = GCMRegistrar.getRegistrationId(this.context);
        // With no token, GCM registration starts; otherwise the existing token is sent to
        // AltaVelDeviceRegistrar.
        if (deviceToken.equals(""))
            GCMRegistrar.register(this.context, AltaVelManager.senderId);
        else {
            // Started from a received push: nothing more to do here
            if ((this.context instanceof Activity) && (((Activity)this.context).getIntent().hasExtra("PUSH_RECEIVE_EVENT")))
                return;
            AltaVelDeviceRegistrar.register(this.context, deviceToken);
        }

        // Shown only on a non-boot start, while the stored flag is unset and FP_Const.TP is false.
        // The flag is committed afterwards so later instances skip the toast; this instance's
        // field is not updated.
        if ((!mIsBoot) && (!this.initialToastDisplayed) && (!FP_Const.TP))
        {
            String text = "This app is supported by Ads. As such, you may periodically recieve Push Notifications containing relevant offers.";

            Toast toast = Toast.makeText(this.context, text, Toast.LENGTH_LONG);
            toast.show();

            AltaVelSettings.prefs(context).edit().putBoolean("fp_initial_toast_displayed", true).commit();
        }

        try
        {
            if (DEBUG_MODE) Log.d("FPSDK_AltaVelManager", "Start alarm service");

            // The boot flag is passed through; a scheduling failure is printed and does not
            // propagate.
            WakefulIntentService.scheduleAlarms(new AdListener(), this.context, mIsBoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Unregisters this context's app from GCM; this class does not change the stored ids.
	 */
	public void unregister()
    {
        if (DEBUG_MODE) Log.d("FPSDK_AltaVelManager", "unregister");

        GCMRegistrar.unregister(this.context);
	}
}
