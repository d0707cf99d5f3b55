/*
 * Handles incoming Google Cloud Messaging intents on a worker thread. onHandleIntent asks
 * GoogleCloudMessaging for the message type and passes the extras of a non-empty ordinary message
 * to sendNotification. sendNotification reads the target activity and the icon resource IDs from
 * this service's manifest meta-data, wraps that activity in a PendingIntent, and posts a
 * notification titled from the "title" extra with text from the "message" extra. Each post uses
 * the same NOTIFICATION_ID, so a new message replaces the one shown before. Any exception while
 * building or posting is logged and the message is dropped.
 */
package com.brareto;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    /**
     * Id used for every post; because it is static and not final, changing it affects all later
     * notifications.
     */
    public static int NOTIFICATION_ID = 1;
    public static final String TAG = "WasabiiGCMService";
    /**
     * Assigned on each sendNotification call rather than in the constructor.
     */
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        // IntentService uses this name for its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("IntentService","Get GCM Message");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Send-error and deleted types are recognised but post nothing; only MESSAGE_TYPE_MESSAGE
        // reaches sendNotification.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.i("IntentService","Get GCM Message2");
                sendNotification(extras);
            }
        }
        // Reached after every branch, so the wakeful intent is completed whether or not a
        // notification was posted.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(Bundle msgs) {
        try {
            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent ni = new Intent();

            // The activity to open is read from this service's manifest meta-data
            ComponentName cn = new ComponentName(this, GcmIntentService.class);
            // GET_META_DATA is needed, or info.metaData is left null and every lookup below throws
            // into the catch.
            ServiceInfo info = getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);

            Log.i("IntentService","Get GCM Message3");

            // Both names come from meta-data; if either key is absent the component is invalid and
            // its constructor throws, so the catch below logs it and drops the message.
            ComponentName comp = new ComponentName(
                    info.metaData.getString("com.GamePackageName"),
                    info.metaData.getString("com.GameActivityClass"));

            ni.setComponent(comp);
            // Request code 0 with no flags, so later calls get back the matching existing
            // PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, ni, 0);
            Notification noti;

            // From Lollipop on, the small icon comes from com.GameIcon; on older releases both
            // icons use com.GameLargeIcon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.i("IntentService","Get GCM Message4");
                // The last setAutoCancel(true) takes effect, so tapping the notification dismisses
                // it.
                noti =  new NotificationCompat.Builder(this)
                        .setSmallIcon(info.metaData.getInt("com.GameIcon"))
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),info.metaData.getInt("com.GameLargeIcon")))
                        .setTicker(msgs.getString("message"))
                        .setContentTitle(msgs.getString("title"))
                        .setContentText(msgs.getString("message"))
                        .setColor(Color.parseColor("#EAA935")).setContentIntent(contentIntent)
                        .setAutoCancel(false)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .build();
                mNotificationManager.notify(NOTIFICATION_ID, noti);
            } else {
                Log.i("IntentService","Get GCM Message");
                noti = new NotificationCompat.Builder(this)
                        .setSmallIcon(info.metaData.getInt("com.GameLargeIcon"))
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), info.metaData.getInt("com.GameLargeIcon")))
                        .setTicker(msgs.getString("message"))
                        .setContentTitle(msgs.getString("title"))
                        .setContentText(msgs.getString("message"))
                        .setColor(Color.parseColor("#EAA935"))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(false)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .build();
                mNotificationManager.notify(NOTIFICATION_ID, noti);
            }
        } catch (Exception e) {
            // Missing meta-data or bad resource ids end here, so the failure is logged instead of
            // stopping the worker.
            Log.e("GCMService", e.toString());
        }
    }
}
