/*
 * Receives GCM push broadcasts and either hands each push to native code as JSON, or stores it in
 * private preferences for later and sometimes also shows it as a system notification. onReceive
 * builds the notification from the push extras, falling back to the app label, the "icon" drawable
 * and the default sound, and copies every extra into a JSON object. A counter in the preferences
 * gives each notification its id and PendingIntent request code, and it advances only for pushes
 * not sent to native code. Up to ten pending pushes sit in numbered slots, and GetPushes returns
 * them once, clears the slots and cancels their notifications.
 */
package com.dorrono.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

import ubisoft.mobile.mobileSDK.Utils;

public class MsdkGcmReceiver extends BroadcastReceiver
{

    /**
     * Prefix of the ten slot keys, GCM_PN_0 to GCM_PN_9, each holding one stored push as JSON
     * text.
     */
    private static final String PROPERTY_PN = "GCM_PN_";
    /**
     * Key of the counter that supplies the next notification id; it reads as 0 when absent.
     */
    private static final String PROPERTY_PN_ID = "GCM_PN_ID";
    /**
     * Name of the private preferences file that holds both the slots and the counter.
     */
    private static final String PREFERENCE_NAME = "msdk_gcm_push_notification";

    /**
     * Extra keys read from an incoming push to fill the notification; keys not listed here are
     * still copied into the JSON.
     */
    public static final String MSDK_PN_TITLE = "title";
    public static final String MSDK_PN_BODY = "body";
    public static final String MSDK_PN_ICON = "icon";
    public static final String MSDK_PN_SOUND = "sound";
    public static final String MSDK_PN_TICKER = "ticker";
    public static final String MSDK_PN_VIBRATE = "vibrate";
    public static final String MSDK_PN_ACTION = "action";
    public static final String MSDK_PN_URL = "url";
    public static final String MSDK_PN_ID = "id";
    public static final String MSDK_PN_TIME = "time";
    /**
     * Only whether this key exists is checked; when it is absent, the JSON gets IsLocalPn set to
     * "0".
     */
    public static final String MSDK_IS_LOCAL = "isLocal";

    private static final String TAG = "MSDK Comm";

    /**
     * Returns null when there is no game activity or slot 0 is empty. Otherwise it returns a
     * two-element array: the first item is the slot index of the push that launched the activity,
     * or "-1", and the second is the stored JSON texts joined by commas. Reading is destructive,
     * because every returned slot is removed and its notification cancelled.
     */
    public static String[] GetPushes()
    {
        String[] res = null;

        Utils.LogT(TAG, 0, "-> GetPushes()");

        if (Utils.GetGameActivity() == null) {

            Utils.LogT(TAG, 0, "<- GetPushes: null");
            return res;
        }

        int nbPush = 0;

        SharedPreferences prefs =  Utils.GetAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        int pnId = prefs.getInt(PROPERTY_PN_ID, 0);

        // The counter holds the next free id, so one less is the id of the newest notification
        // taken by a stored push.
        pnId--;

        // Stored pushes occupy consecutive slots starting at 0
        for (int i = 0; i < 10 && prefs.contains(PROPERTY_PN + i); i++)
        {
            nbPush++;
        }

        if (nbPush == 0) {

            Utils.LogT(TAG, 0, "<- GetPushes: null");
            return res;
        }

        Utils.LogT(TAG, 0, "nb pushes: " + nbPush);

        String startPNId = null;

        // Reads the push id that onReceive put on the launch intent, under the package name plus
        // ".msdk_PN_id".
        Intent i = null;

        if (Utils.GetGameActivity() != null) {

            i = Utils.GetGameActivity().getIntent();

        }

        if (i != null && i.getExtras() != null) {

            if (i.getExtras().containsKey(Utils.GetAppContext().getPackageName() + ".msdk_PN_id")) {

                startPNId = i.getStringExtra(Utils.GetAppContext().getPackageName() + ".msdk_PN_id");

            }
        }

        res = new String[2];

        // All removals go through one editor and are applied once, after the loop.
        SharedPreferences.Editor ed = prefs.edit();

        res[0] = "-1";
        res[1] = "";

        NotificationManager mNotificationManager = (NotificationManager) Utils.GetAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        for (int i2 = 0; i2 < 10 && prefs.contains(PROPERTY_PN + i2); i2++) {

            // res[1] is a bare comma-joined list of JSON objects, with no surrounding brackets.
            if (i2 > 0) res[1] += ",";

            res[1] += prefs.getString(PROPERTY_PN + i2, "");

            Utils.LogT(TAG, 0, "push " + i2 + ": " + res[1]);

            // The stored JSON is searched for the whole "id" pair, so an id that only stands
            // inside another value does not match.
            if (startPNId != null && prefs.getString(PROPERTY_PN + i2, "").contains("\"" + MSDK_PN_ID + "\":" + JSONObject.quote(startPNId))) {

                res[0] = "" + i2;

            }

            ed.remove(PROPERTY_PN + i2);

            // Ids are cancelled from the newest down, one per slot. With the counter at 5 and
            // three stored pushes, notifications 4, 3 and 2 are cancelled, which are the ids those
            // pushes took in onReceive.
            mNotificationManager.cancel(pnId--);

        }

        ed.apply();

        Utils.LogT(TAG, 0, "<- GetPushes");

        return res;
    }

    /**
     * Implemented in native code; it receives one push as JSON text while the SDK state is
     * MSDK_RUNNING.
     */
    public static native void PushNotificationCallback(String value);

    /**
     * Message types SEND_ERROR and DELETED are only logged. Every other broadcast is treated as a
     * push and turned into a notification builder and a JSON object, and then either into a native
     * callback or a stored slot.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {

        Utils.LogT(TAG, 2, "PUSH RECEIVED");

        if (context == null) {

            Utils.LogT(TAG, 4, "GCM, received context is null");

            return;

        }

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            Utils.LogT(TAG, 4, "GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR");

        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            Utils.LogT(TAG, 0, "GoogleCloudMessaging.MESSAGE_TYPE_DELETED");

        } else {

            Utils.LogT(TAG, 0, "Received: " + intent.getExtras().toString());

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            Bundle returnBundle = intent.getExtras();

            if (returnBundle != null)
            {
                String storedString = returnBundle.getString(MSDK_PN_TITLE);
                if (storedString != null)
                {
                    mBuilder.setContentTitle(storedString);
                }
                else
                {
                    // With no title extra, the application's label resource becomes the title.
                    int stringId = context.getApplicationInfo().labelRes;

                    mBuilder.setContentTitle(context.getString(stringId));
                }

                storedString = returnBundle.getString(MSDK_PN_BODY);
                if (storedString != null)
                {
                    mBuilder.setContentText(storedString);
                }
                else
                {
                    mBuilder.setContentText("");
                }

                // The icon name is looked up as a drawable of this package; an unknown name gives
                // id 0 and falls back to the drawable named "icon".
                storedString = returnBundle.getString(MSDK_PN_ICON);
                if (storedString != null)
                {
                    int iconid = context.getResources().getIdentifier(storedString, "drawable", context.getPackageName());
                    if (iconid != 0)
                    {
                        mBuilder.setSmallIcon(iconid);
                    }
                    else
                    {
                        iconid = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
                        mBuilder.setSmallIcon(iconid);
                    }
                }
                else
                {
                    int iconid = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
                    mBuilder.setSmallIcon(iconid);
                }

                storedString = returnBundle.getString(MSDK_PN_SOUND);
                if (storedString != null)
                {
					mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + storedString));
                }
                else
                {
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }

                storedString = returnBundle.getString(MSDK_PN_TICKER);
                if (storedString != null)
                {
                    mBuilder.setTicker(storedString);
                }
                else
                {
                    int stringId = context.getApplicationInfo().labelRes;

                    mBuilder.setTicker(context.getString(stringId));
                }

                storedString = returnBundle.getString(MSDK_PN_VIBRATE);
                if (storedString != null)
                {
                    // Without the permission, the vibrate key is ignored.
                    String vibratePermission = context.getPackageManager().checkPermission("android.permission.VIBRATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED ? "android.permission.VIBRATE" : null;
                    if (vibratePermission == null) {
                        Utils.LogT(TAG, 3, "Can't add vibration to the push, you miss the permission android.permission.VIBRATE if you want to enable that optional functionality.");
                    } else {
                        // The pattern {0, d} means no delay and then vibration for d ms; a value
                        // that does not parse as a long keeps the 500 ms default.
                        long vibrationDuration = 500;
                        try {
                            vibrationDuration = Long.parseLong(storedString);
                        } catch (NumberFormatException exception) {
                            Utils.LogT(TAG, 4, "The received push contain a key [vibrate]with value: " + storedString);
                            Utils.LogT(TAG, 4, "It can't be parsed as a long !!!!");
                        }
                        mBuilder.setVibrate(new long[] { 0, vibrationDuration });
                    }
                }

                storedString = returnBundle.getString(MSDK_PN_ACTION);
                if (storedString != null)
                {
                    // LAUNCH and a missing action both open the game activity, and URL opens the
                    // url extra. Any other action value leaves the notification with no content
                    // intent.
                    if (storedString.equals("LAUNCH"))
                    {
                        if (Utils.GetGameActivityClass(context) != null)
                        {
                            Intent notificationIntent = new Intent(context, Utils.GetGameActivityClass(context));
                            // CLEAR_TOP with SINGLE_TOP reuses a running game activity instead of
                            // stacking a new one, and the whole push bundle goes along under the
                            // package name plus ".msdk_PN".
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            notificationIntent.putExtra(context.getPackageName() + ".msdk_PN", returnBundle);

                            String pn_id = returnBundle.getString(MSDK_PN_ID);
                            if (pn_id != null) {

                                notificationIntent.putExtra(context.getPackageName() + ".msdk_PN_id", pn_id);
                            }

                            // The request code is the push's notification id, so each
                            // notification keeps its own push's extras.
                            PendingIntent pi = PendingIntent.getActivity(context, context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(PROPERTY_PN_ID, 0), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            mBuilder.setContentIntent(pi);
                        }
                    }
                    else
                    {
                        if (storedString.equals("URL"))
                        {
                            storedString = returnBundle.getString(MSDK_PN_URL);
                            if (storedString != null) {

                                Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storedString));
                                notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                                // Component and selector stay unset, so the system picks a handler
                                // for the URL from its action, data and category.
                                notificationIntent.setComponent(null);
                                notificationIntent.setSelector(null);

                                // Request code 0 with no flags is shared by every URL push;
                                // different URLs still give distinct PendingIntents because their
                                // intent data differ.
                                PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                                mBuilder.setContentIntent(pi);

                            } else
                            {
                                // With action URL but no url extra, the notification just opens
                                // the game activity.
                                Intent notificationIntent = new Intent(context, Utils.GetGameActivityClass(context));

                                PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, 0);

                                mBuilder.setContentIntent(pi);
                            }
                        }
                    }
                }
                else
                {
                    // With no action extra, the push gets the same launch intent as LAUNCH.
                    if (Utils.GetGameActivityClass(context) != null)
                    {
                        Intent notificationIntent = new Intent(context, Utils.GetGameActivityClass(context));
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        notificationIntent.putExtra(context.getPackageName() + ".msdk_PN", returnBundle);

                        String pn_id = returnBundle.getString(MSDK_PN_ID);

                        if (pn_id != null) {

                            notificationIntent.putExtra(context.getPackageName() + ".msdk_PN_id", pn_id);

                        }

                        PendingIntent pi = PendingIntent.getActivity(context, context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(PROPERTY_PN_ID, 0), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(pi);
                    }
                }
            } else {

                // A push with no extras gets only the app label as title, an empty body and the
                // default sound.
                int stringId = context.getApplicationInfo().labelRes;
                mBuilder.setContentTitle(context.getString(stringId));
                mBuilder.setContentText("");
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            }

            // Tapping the notification also dismisses it.
            mBuilder.setAutoCancel(true);

            // Gets an instance of the NotificationManager service
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            SharedPreferences prefs =  context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            // pnId is the counter's value before this push; it becomes the notification id and
            // equals the request code used for the launch intents above.
            int pnId = prefs.getInt(PROPERTY_PN_ID, 0);
            SharedPreferences.Editor ed = prefs.edit();
            // A push that goes straight to native code uses up no id, so the ids of the stored
            // pushes stay the latest ones, which GetPushes cancels.
            ed.putInt(PROPERTY_PN_ID, Utils.msdkState == Utils.MsdkState.MSDK_RUNNING ? pnId : (pnId + 1));
            ed.apply();

            // Every extra is copied as is; a put that throws JSONException is logged and only that
            // key is skipped.
            JSONObject jsonObj = new JSONObject();

            Set<String> keys = returnBundle.keySet();

            for (String key: keys) {

                try {

                    jsonObj.put(key, returnBundle.get(key));

                } catch (JSONException e) {

                    Utils.LogT(TAG, 4, "Can't insert key-value: " + key);
                }

            }

            if (returnBundle.get(MSDK_IS_LOCAL) == null) {

                try {

                    jsonObj.put("IsLocalPn", "0");

                } catch (JSONException e) {

                    Utils.LogT(TAG, 4, "Can't insert key-value: IsLocalPn");
                }

            }

            // The notification is shown only in MSDK_PAUSED. In MSDK_RUNNING the push goes to
            // native code instead, and in any other state it is stored but not shown.
            if (Utils.msdkState == Utils.MsdkState.MSDK_PAUSED)
            {
                mNotificationManager.notify(pnId, mBuilder.build());
            }

            if (Utils.msdkState == Utils.MsdkState.MSDK_RUNNING)
            {
                // UnsatisfiedLinkError is caught, so when the native method is not linked the push
                // is logged and dropped, and it is neither shown nor stored.
                try {

                    PushNotificationCallback(jsonObj.toString());

                } catch (UnsatisfiedLinkError e) {

                    Utils.LogT(TAG, 4, "onReceive UnsatisfiedLinkError " + e.getMessage());

                }

            }
            else {

                // Keep the push in the first free slot until the game asks for it
                for (int i = 0; i < 10; i++) {

                    // apply() updates the in-memory preferences at once, so contains sees a push
                    // stored moments earlier even before it reaches disk.
                    SharedPreferences prefs2 =  context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);


                    // When all ten slots are taken, the push is not stored at all.
                    if (!prefs2.contains(PROPERTY_PN + i)) {

                        ed = prefs2.edit();

                        ed.putString(PROPERTY_PN + i, jsonObj.toString());

                        ed.apply();

                        break;
                    }
                }

            }
        }

    }
}
